/*
 * Tests the side menu and what it opens. It covers toggling the drawer, the language settings
 * screen and its effect on the whole app, and recreating a screen whose language no longer matches
 * the stored one. It also checks the Project team and References lists that are read from assets.
 * Each test starts from home, with English stored and the language choice already made.
 */
package pk.org.cydavik.covid

import android.content.Intent
import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.test.platform.app.InstrumentationRegistry
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pk.org.cydavik.covid.AppDriver.shownTexts
import pk.org.cydavik.covid.AppDriver.tap
import pk.org.cydavik.covid.customviews.CustomToolbar
import pk.org.cydavik.covid.data.AppSharedPreferences
import pk.org.cydavik.covid.data.model.Language
import pk.org.cydavik.covid.ui.home.HomeActivity
import pk.org.cydavik.covid.ui.home.slidingmenu.SettingsActivity

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class MenuTest {

    private lateinit var home: HomeActivity

    @Before
    fun setUp() {
        AppDriver.newUser(languageChosen = true)
        home = AppDriver.start().single() as HomeActivity
    }

    private fun menu(entry: Int) {
        // The drawer slides open only as frames are drawn, so frames runs before the entry can be
        // tapped.
        tap(home.findViewById(R.id.relativeLayoutLeft))
        AppDriver.frames(home)
        tap(home.findViewById(entry))
    }

    private fun settings(): SettingsActivity {
        menu(R.id.textViewSettings)
        // The tap only records that Settings was started, and open makes it run.
        return AppDriver.open(AppDriver.nextStarted()!!)
    }

    /**
     * One check mark per language, English first and then Urdu. A visible mark means that language
     * is selected.
     */
    private fun checked(settings: SettingsActivity) = listOf(R.id.imageViewEnglishSelected, R.id.imageViewUrduSelected)
        .map { settings.findViewById<View>(it).visibility == View.VISIBLE }

    @Test
    fun menuIconOpensAndClosesTheSlidingMenu() {
        val drawer = home.findViewById<DrawerLayout>(R.id.drawerLayout)
        tap(home.findViewById(R.id.relativeLayoutLeft))
        AppDriver.frames(home)
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        tap(home.findViewById(R.id.relativeLayoutLeft))
        AppDriver.frames(home)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
    }

    @Test
    fun settingsMovesTheMarkAndDoneWithoutChangeJustCloses() {
        val settings = settings()
        // English is stored, so only its mark shows at first.
        assertEquals(listOf(true, false), checked(settings))
        tap(settings.findViewById(R.id.relativeLayoutUrduContainer))
        assertEquals(listOf(false, true), checked(settings))
        tap(settings.findViewById(R.id.relativeLayoutEnglishContainer))
        // Done is pressed after going back to English. The stored language is unchanged, so
        // settings just closes and starts nothing.
        tap(settings.findViewById(R.id.textViewRight))
        assertTrue(settings.isFinishing)
        assertNull(AppDriver.nextStarted())
        assertEquals(Language.ENGLISH.text, AppSharedPreferences.language)
    }

    @Test
    fun choosingUrduBringsTheAppBackInUrdu() {
        val settings = settings()
        tap(settings.findViewById(R.id.relativeLayoutUrduContainer))
        tap(settings.findViewById(R.id.textViewRight))
        assertEquals(Language.URDU.text, AppSharedPreferences.language)
        // Done with Urdu stores it and restarts the app on a new, cleared task.
        val restart = AppDriver.nextStarted()!!
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.flags)
        // The restarted home takes its labels from the Urdu resources.
        val urduHome = AppDriver.open<HomeActivity>(restart)
        assertEquals("ہوم", urduHome.findViewById<CustomToolbar>(R.id.customToolbar).textViewCenter.text.toString())
        assertEquals("بچاؤ", urduHome.findViewById<TabLayout>(R.id.bottomTabs).getTabAt(1)!!.text.toString())
        assertEquals(listOf("کووڈ-19 کے بارے میں", "علامات"), shownTexts(urduHome.window.decorView, R.id.textViewSubCategoryHeader))
        // The right-to-left direction follows from the Urdu locale set on the resources.
        assertEquals(View.LAYOUT_DIRECTION_RTL, urduHome.window.decorView.layoutDirection)
    }

    @Test
    fun aScreenInAnotherLanguageIsBroughtInLineOnResume() {
        // The preference is changed under a running activity. The pause and resume cycle then
        // makes the screen compare its locale with the stored one.
        AppSharedPreferences.language = Language.URDU.text
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home)
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home)
        AppDriver.idle(500)
        // Recreated in Urdu, with the new tab fragment only.
        val again = AppDriver.resumed as HomeActivity
        // recreate destroys the old instance, and AppDriver.resumed now holds the new one.
        assertTrue(home.isDestroyed && !again.isDestroyed)
        assertEquals("ہوم", again.findViewById<CustomToolbar>(R.id.customToolbar).textViewCenter.text.toString())
        assertEquals(listOf("کووڈ-19 کے بارے میں", "علامات"), shownTexts(again.window.decorView, R.id.textViewSubCategoryHeader))
        assertEquals(1, again.supportFragmentManager.fragments.count { it.id == R.id.layoutContent })
    }

    @Test
    fun projectTeamListsEachDesignationWithItsMembers() {
        menu(R.id.textViewProjectTeam)
        val list = AppDriver.recyclerView(home.findViewById(R.id.homeContainer))
        // Each designation row is followed by its members, but the two ids are collected
        // separately here, each in asset order.
        assertEquals(listOf("Project lead", "Content team", "Development"), shownTexts(list, R.id.textViewDesignation))
        assertEquals(listOf("Team lead", "Medical writer", "Urdu translator", "Android developer"), shownTexts(list, R.id.textViewMember))
        home.onBackPressed()
        AppDriver.idle(500)
        // The list's fragment is removed by back, so its view is no longer shown.
        assertFalse(list.isShown)
    }

    @Test
    fun referencesAreNumberedFromOne() {
        menu(R.id.textViewReferences)
        val list = AppDriver.recyclerView(home.findViewById(R.id.homeContainer))
        // Rows at positions 0 to 2 are numbered 1. to 3.
        assertEquals(listOf("1.", "2.", "3."), shownTexts(list, R.id.textViewNumber))
        assertEquals("https://www.who.int/emergencies/diseases/novel-coronavirus-2019", shownTexts(list, R.id.textViewReferenceLink).first())
    }
}
