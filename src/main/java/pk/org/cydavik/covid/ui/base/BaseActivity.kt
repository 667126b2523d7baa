/*
 * Keeps a shared disposable container and optional EventBus registration in step with the activity
 * lifecycle. onStart registers the activity when it or its direct superclass carries
 * EventsSubscriber, and onDestroy clears the disposables and unregisters it. Fragments opened here
 * are placed into the homeContainer view.
 */
package pk.org.cydavik.covid.ui.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus
import pk.org.cydavik.covid.R
import pk.org.cydavik.covid.utils.performTransactions
import pk.org.cydavik.covid.utils.Utils

abstract class BaseActivity : AppCompatActivity() {

	public val disposables = CompositeDisposable()
	private var isEventsSubscriber = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

	override fun onStart() {
		super.onStart()

		// Only the class and its immediate superclass are checked; an annotation further up the
		// hierarchy is ignored.
		isEventsSubscriber = this::class.java.isAnnotationPresent(EventsSubscriber::class.java) || this::class.java.superclass!!.isAnnotationPresent(EventsSubscriber::class.java)
		if (isEventsSubscriber) {
			if (!EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().register(this)
			}
		}
	}


	override fun onDestroy() {
		disposables.clear()
		super.onDestroy()

		// The flag is only set in onStart, so an activity destroyed before it starts skips
		// unregistering.
		if (isEventsSubscriber) {
			EventBus.getDefault().unregister(this)
		}
	}

	override fun finish() {
		Utils.hideKeyboard(this)
		super.finish()
	}

	public fun openFragment(sourceFragment: Fragment?, fragment: Fragment, addToBackStack: Boolean = true) {
		// The fragment's simple class name becomes the transaction tag.
		performTransactions(sourceFragment, fragment, R.id.homeContainer, addToBackStack, fragment::class.java.simpleName)
	}
}
