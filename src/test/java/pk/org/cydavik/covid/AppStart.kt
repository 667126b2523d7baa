/*
 * Runs the app under Robolectric on a tall 400 by 2000 dp screen and prints each activity it
 * reaches. For each one it prints the class, the toolbar header and, on screens with bottom tabs,
 * the tab titles and the section headers and item titles of the home list.
 */
package pk.org.cydavik.covid

import android.app.Activity
import com.google.android.material.tabs.TabLayout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pk.org.cydavik.covid.customviews.CustomToolbar

/**
 * Not a test: the start command. Launches the app through SplashActivity and prints each screen
 * it reaches.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class AppStart {

    @Test
    fun start() {
        AppDriver.start().forEach { print(it) }
    }

    private fun print(activity: Activity) {
        println("== " + activity::class.java.simpleName)
        val root = activity.window.decorView
        // Only the first CustomToolbar in the tree is read, and a screen without one prints no
        // header line.
        AppDriver.allViews(root).filterIsInstance<CustomToolbar>().firstOrNull()?.let {
            println("header: " + it.textViewCenter.text)
        }
        activity.findViewById<TabLayout>(R.id.bottomTabs)?.let { tabs ->
            println("tabs: " + (0 until tabs.tabCount).joinToString(" | ") { tabs.getTabAt(it)!!.text.toString() })
            // Headers are indented by two spaces and titles by four, so each title appears under
            // its section in list order.
            AppDriver.allViews(AppDriver.recyclerView(activity.window.decorView)).forEach { view ->
                when (view.id) {
                    R.id.textViewSubCategoryHeader -> println("  [" + AppDriver.shownTexts(view, view.id).joinToString() + "]")
                    R.id.textViewTitle -> println("    - " + AppDriver.shownTexts(view, view.id).joinToString())
                }
            }
        }
    }
}
