/*
 * Checks BaseFragment's two ways of showing a screen from a home tab. openFragment adds the screen
 * in homeContainer over the whole home screen. openFragmentInHome pushes it onto the current tab's
 * content and hides the tab fragment. In both cases back removes the new fragment and the category
 * fragment shows again.
 */
package pk.org.cydavik.covid

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pk.org.cydavik.covid.AppDriver.idle
import pk.org.cydavik.covid.ui.base.BaseFragment
import pk.org.cydavik.covid.ui.home.CategoryFragment
import pk.org.cydavik.covid.ui.home.HomeActivity
import pk.org.cydavik.covid.ui.home.slidingmenu.ProjectTeamFragment
import pk.org.cydavik.covid.ui.home.slidingmenu.ReferencesFragment

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class BaseScreensTest {

    private lateinit var home: HomeActivity
    private lateinit var category: BaseFragment

    @Before
    fun setUp() {
        AppDriver.newUser(languageChosen = true)
        home = AppDriver.start().single() as HomeActivity
        // single throws unless exactly one added fragment is a visible CategoryFragment, which is
        // the current tab's.
        category = home.supportFragmentManager.fragments.single { it is CategoryFragment && it.isVisible } as BaseFragment
    }

    private fun back() {
        home.onBackPressed()
        // The fragment pop from back is applied on the looper, so the checks must wait for it.
        idle(500)
    }

    @Test
    fun openFragmentShowsItOverHomeAndBackReturns() {
        val references = ReferencesFragment()
        category.openFragment(references)
        idle(500)
        assertTrue(references.requireView().isShown)
        // A fragment's id is the id of the container it was added to.
        assertEquals(R.id.homeContainer, references.id)
        back()
        assertFalse(references.isAdded)
        assertTrue(category.requireView().isShown)
    }

    @Test
    fun openFragmentInHomePushesItOnTheTabAndBackReturns() {
        val team = ProjectTeamFragment()
        category.openFragmentInHome(team)
        idle(500)
        assertTrue(team.requireView().isShown)
        assertEquals(R.id.layoutContent, team.id)
        assertFalse(category.requireView().isShown)
        back()
        assertFalse(team.isAdded)
        assertTrue(category.requireView().isShown)
    }
}
