/*
 * Drives the app under Robolectric. newUser sets the stored preferences and tracks the last
 * resumed activity. start launches SplashActivity and opens whatever it started. The other helpers
 * advance the paused main looper, tap views and search the view tree. Robolectric only records the
 * activities the app starts, so each must be run through open before it can be checked.
 */
package pk.org.cydavik.covid

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pk.org.cydavik.covid.data.AppSharedPreferences
import pk.org.cydavik.covid.data.model.Language
import pk.org.cydavik.covid.ui.splash.SplashActivity
import pk.org.cydavik.covid.utils.Constants

/**
 * Starts the app the way Android does, through its launcher activity, and opens each activity that
 * the app starts.
 */
object AppDriver {

    /** The activity that resumed last: after a recreation, the new instance. */
    lateinit var resumed: Activity

    /** A user with this language stored, who has or has not yet been shown the language choice. */
    fun newUser(language: Language = Language.ENGLISH, languageChosen: Boolean = false) {
        AppSharedPreferences.language = language.text
        // Both preferences are written before anything launches, since the splash reads the shown
        // flag when its delay ends.
        AppSharedPreferences.languageSelectionScreenShown = languageChosen
        // Each call registers one more callback. Each of them sets resumed to the activity just
        // resumed, which is how a test finds the instance that recreate made.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                resumed = activity
            }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    fun idle(millis: Long = 0) {
        // Runs the main looper's tasks that fall due within millis. With 0, only the tasks already
        // due run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    /**
     * Lets time pass frame by frame, drawing the activity's window as a device does; the views
     * that animate while drawn (DrawerLayout) need it.
     */
    fun frames(activity: Activity, millis: Long = 1000) {
        // A 1x1 bitmap is enough, because the draw pass is what moves the drawer's animation on,
        // not the pixels.
        val canvas = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        // One draw every 16 ms, so the default 1000 ms gives 62 frames.
        repeat((millis / 16).toInt()) {
            idle(16)
            activity.window.decorView.draw(canvas)
        }
    }

    /** The next intent that the app started, or null. */
    fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> open(intent: Intent): T {
        // The intent needs an explicit component, as the intents from gotoActivity have. An intent
        // without one throws here.
        val cls = Class.forName(intent.component!!.className) as Class<T>
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        // Half a second lets work posted during setup, such as fragment commits, finish.
        idle(500)
        return activity
    }

    /** Launches SplashActivity, lets the splash delay pass and opens the screens that it starts. */
    fun start(): List<Activity> {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName(RuntimeEnvironment.getApplication(), SplashActivity::class.java.name)
        Robolectric.buildActivity(SplashActivity::class.java, launcher).setup()
        // After this the splash's delayed runnable has run and the intents it started are queued.
        idle(Constants.SPLASH_DELAY)
        // nextStarted gives the latest first: open them in the order that they were started.
        return generateSequence { nextStarted() }.toList().reversed().map { open<Activity>(it) }
    }

    /** The texts of the views with this id under view, in layout order, that are shown. */
    fun shownTexts(view: View, id: Int): List<String> {
        // isShown checks every ancestor, so a hidden parent leaves out all texts beneath it.
        if (!view.isShown) return emptyList()
        if (view.id == id && view is TextView) return listOf(view.text.toString())
        if (view !is ViewGroup) return emptyList()
        return (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it), id) }
    }

    /** Taps the view and lets what it starts run. */
    fun tap(view: View) {
        // performClick runs the click listener at once. The idle lets the work and fragment
        // transactions it posted complete.
        view.performClick()
        idle(500)
    }

    /**
     * Returns the first shown RecyclerView in tree order, and throws NoSuchElementException if
     * none is shown.
     */
    fun recyclerView(root: View): RecyclerView = allViews(root).filterIsInstance<RecyclerView>().first { it.isShown }

    /**
     * Preorder: the view itself, then each child's subtree in child order, so the result follows
     * layout order.
     */
    fun allViews(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { allViews(view.getChildAt(it)) } else emptyList()
}
