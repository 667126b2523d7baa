/*
 * Tests the home screen against the English assets. It covers the first-start language choice, tab
 * titles and category sections in asset order, tab switching with the bar locked mid-switch,
 * pushing category fragments, and the retry view for a category index that cannot be read. Every
 * test starts with the choice already made, except the first, which resets it.
 */
package pk.org.cydavik.covid

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import pk.org.cydavik.covid.AppDriver.idle
import pk.org.cydavik.covid.AppDriver.shownTexts
import pk.org.cydavik.covid.customviews.CustomToolbar
import pk.org.cydavik.covid.ui.home.CategoryFragment
import pk.org.cydavik.covid.ui.home.HomeActivity
import pk.org.cydavik.covid.ui.home.slidingmenu.SettingsActivity
import pk.org.cydavik.covid.ui.splash.SplashActivity
import pk.org.cydavik.covid.utils.Constants

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class HomeTest {

    @Before
    fun setUp() = AppDriver.newUser(languageChosen = true)

    private fun home() = AppDriver.start().single() as HomeActivity

    private fun header(home: HomeActivity) = home.findViewById<CustomToolbar>(R.id.customToolbar).textViewCenter.text.toString()

    private fun content(home: HomeActivity) = home.findViewById<View>(R.id.layoutContent)

    @Test
    fun firstStartOpensLanguageChoiceOverHomeOnce() {
        // Clears the shown flag, so this start opens both screens and stores the flag.
        AppDriver.newUser()
        val first = AppDriver.start()
        assertEquals(listOf(HomeActivity::class.java, SettingsActivity::class.java), first.map { it::class.java })
        // Neither screen is finishing, so settings lies over a live home. The second start sees
        // the stored flag and opens home alone.
        assertTrue(first.all { !it.isFinishing })
        assertEquals(listOf(HomeActivity::class.java), AppDriver.start().map { it::class.java })
    }

    @Test
    fun homeShowsFourTabsAndHomeSectionsInAssetOrder() {
        val home = home()
        val tabs = home.findViewById<TabLayout>(R.id.bottomTabs)
        assertEquals(listOf("Home", "Prevention", "Management", "Recovery"),
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals("Home", header(home))
        // Section headers come in the order of the home category's asset entries.
        assertEquals(listOf("About COVID-19", "Symptoms"), shownTexts(content(home), R.id.textViewSubCategoryHeader))
        // The item without a title is dropped.
        assertEquals(listOf("What is COVID-19?", "How does it spread?", "What are the common symptoms?",
            "How should I wash my hands?", "When should I see a doctor?"), shownTexts(content(home), R.id.textViewTitle))
    }

    @Test
    fun tabSwitchShowsThatCategoryRetitlesAndLocksTheBar() {
        val home = home()
        val tabs = home.findViewById<TabLayout>(R.id.bottomTabs)
        tabs.getTabAt(1)!!.select()
        // A selection locks the tab strip until the new fragment is in place, and the strip reads
        // as disabled meanwhile.
        assertFalse(tabs.getChildAt(0).isEnabled)
        // A selection while the bar is locked is ignored.
        tabs.getTabAt(2)!!.select()
        idle(500)
        assertEquals("Prevention", header(home))
        assertEquals(listOf("Masks", "Distance"), shownTexts(content(home), R.id.textViewSubCategoryHeader))
        // Once the switch completes, the strip is enabled again.
        assertTrue(tabs.getChildAt(0).isEnabled)
        tabs.getTabAt(3)!!.select()
        idle(500)
        assertEquals("Recovery", header(home))
        assertEquals(listOf("After illness", "Wellbeing"), shownTexts(content(home), R.id.textViewSubCategoryHeader))
        val tabViews = tabs.getChildAt(0) as ViewGroup
        // Unselected tabs are drawn at 0.7 alpha and the selected one, here the fourth, at full.
        assertEquals(listOf(.7f, .7f, .7f, 1f), (0 until 4).map { tabViews.getChildAt(it).alpha })
    }

    @Test
    fun switchTabAndPushFragmentShowTheirFragments() {
        val home = home()
        // Index 2 is the third tab, Management.
        home.switchTab(2)
        idle(500)
        assertEquals(listOf("At home", "At the hospital"), shownTexts(content(home), R.id.textViewSubCategoryHeader))
        // CATEGORY_INDEX 3 picks the same category as the fourth tab, Recovery.
        home.pushFragment(CategoryFragment().apply { arguments = Bundle().apply { putInt(Constants.CATEGORY_INDEX, 3) } })
        idle(500)
        assertEquals(listOf("After illness", "Wellbeing"), shownTexts(content(home), R.id.textViewSubCategoryHeader))
        // Back pops the pushed fragment, and the Management sections show again.
        home.onBackPressed()
        idle(500)
        assertEquals(listOf("At home", "At the hospital"), shownTexts(content(home), R.id.textViewSubCategoryHeader))
    }

    @Test
    fun unreadableCategoryShowsEmptyViewAndRetryRestartsAtSplash() {
        val home = home()
        // 9 is past the four categories, so the fragment gets no data and shows its retry view.
        home.pushFragment(CategoryFragment().apply { arguments = Bundle().apply { putInt(Constants.CATEGORY_INDEX, 9) } })
        idle(500)
        val retry = AppDriver.allViews(content(home)).first { it.id == R.id.buttonRetry && it.isShown }
        // The failure is logged under the FirebaseCrashlytics tag.
        assertTrue(ShadowLog.getLogsForTag("FirebaseCrashlytics").isNotEmpty())
        AppDriver.tap(retry)
        val restart = AppDriver.nextStarted()!!
        assertEquals(SplashActivity::class.java.name, restart.component!!.className)
        // Retry restarts at the splash on a new, cleared task and finishes home.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.flags)
        assertTrue(home.isFinishing)
    }
}
