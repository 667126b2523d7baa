/*
 * Keeps the inflated view across view recreations, so setupView runs once per fragment instance.
 * Disposables and EventBus registration follow the same lifecycle as BaseActivity. onAttach stores
 * the host when it is a BaseActivity or a FragmentNavigation. openFragment then goes through that
 * activity's container, while openFragmentInHome goes through the navigation host.
 */
package pk.org.cydavik.covid.ui.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus
import pk.org.cydavik.covid.utils.Utils

abstract class BaseFragment : Fragment() {

	public val disposables = CompositeDisposable()
	/**
	 * This view is reused on later onCreateView calls, so the view hierarchy and its state survive
	 * a return from the back stack.
	 */
	var cachedView: View? = null
	private var inited = false

	private var isEventsSubscriber = false
	private var baseActivity: BaseActivity? = null
	var mFragmentNavigation: FragmentNavigation? = null

	public interface FragmentNavigation {
		public fun pushFragment(fragment: Fragment)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		if (cachedView == null) {
			val view = inflater.inflate(layoutId(), container, false)

			this.activity?.apply {
				Utils.setClearFocusTouchListener(this, view, view)
			}
			cachedView = view
		} else {
			// A reused view may still be attached to its previous container. It is detached first
			// because a view can have only one parent.
			try {
				if (cachedView?.parent != null)
					(cachedView?.parent as ViewGroup).removeView(cachedView)
			} catch (e: Exception) {
				e.printStackTrace()
			}
		}

		return cachedView ?: View(this.context)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// inited stops setupView from running again when the cached view is shown once more.
		if (!inited) {
			this.activity?.apply {
				Utils.hideKeyboard(this)
			}
			setupView()
			inited = true
		}
	}

	abstract fun layoutId(): Int
	abstract public fun setupView()

	public fun openFragment(fragment: Fragment, addToBackStack: Boolean = true) {
		baseActivity?.openFragment(this, fragment, addToBackStack)
	}

	/**
	 * This does nothing when the host does not implement FragmentNavigation.
	 */
	public fun openFragmentInHome(fragment: Fragment, tag: String = fragment::class.java.simpleName) {
		mFragmentNavigation?.pushFragment(fragment)
	}

	/**
	 * First Attach call
	 */
	override fun onAttach(context: Context) {
		super.onAttach(context)
		// A host that is neither type leaves both references null, so both open methods become
		// no-ops.
		if (context is BaseActivity) {
			baseActivity = context
		}

		if (context is FragmentNavigation) {
			mFragmentNavigation = context
		}
	}

	override fun onDestroy() {
		super.onDestroy()
		this.activity?.apply {
			Utils.hideKeyboard(this)
		}
		disposables.clear()

		if (isEventsSubscriber) {
			EventBus.getDefault().unregister(this)
		}
	}

	override fun onDetach() {
		// Clearing the activity reference makes openFragment do nothing while the fragment is
		// detached.
		baseActivity = null
		super.onDetach()
	}

	override fun onStart() {
		super.onStart()

		// The same two-level annotation check as BaseActivity; registration is skipped if the
		// fragment is already registered.
		isEventsSubscriber = this::class.java.isAnnotationPresent(EventsSubscriber::class.java) || this::class.java.superclass!!.isAnnotationPresent(EventsSubscriber::class.java)
		if (isEventsSubscriber) {
			if (!EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().register(this)
			}
		}
	}
}
