/*
 * Wires up the home screen's left drawer. It looks up the DrawerLayout and the three menu entries
 * in the activity's layout, so it must be built after the activity's content view is set. Each
 * entry closes the drawer first and then opens its screen: SettingsActivity with a slide-up
 * animation, or a menu list fragment through the activity's openFragment. toggle opens the drawer
 * when it is shut and shuts it when it is open.
 */
package pk.org.cydavik.covid.ui.home.slidingmenu

import android.content.Intent
import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import pk.org.cydavik.covid.R
import pk.org.cydavik.covid.ui.base.BaseActivity

/**
 * The home screen's side menu: Settings, Project team and References.
 */
class CustomSlidingMenu(private val activity: BaseActivity) {

    /**
     * This is looked up once, at construction, and a layout without drawerLayout fails here.
     */
    private val drawerLayout: DrawerLayout = activity.findViewById(R.id.drawerLayout)

    init {
        activity.findViewById<View>(R.id.textViewSettings).setOnClickListener {
            drawerLayout.closeDrawer(GravityCompat.START)
            activity.startActivity(Intent(activity, SettingsActivity::class.java))
            // The no_anim exit keeps the home screen still while settings slides up over it.
            activity.overridePendingTransition(R.anim.slideup_anim, R.anim.no_anim)
        }
        activity.findViewById<View>(R.id.textViewProjectTeam).setOnClickListener {
            drawerLayout.closeDrawer(GravityCompat.START)
            activity.openFragment(null, ProjectTeamFragment())
        }
        activity.findViewById<View>(R.id.textViewReferences).setOnClickListener {
            drawerLayout.closeDrawer(GravityCompat.START)
            activity.openFragment(null, ReferencesFragment())
        }
    }

    fun toggle() {
        // Only the START drawer is checked and moved, so a drawer on the other side plays no part.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            drawerLayout.openDrawer(GravityCompat.START)
        }
    }
}
