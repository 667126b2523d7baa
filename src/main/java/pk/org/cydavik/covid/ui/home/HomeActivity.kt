/*
 * Hosts the home screen: a bottom TabLayout with one CategoryFragment per Category value, a
 * toolbar whose title follows the selected tab, and a sliding menu toggled from the toolbar icon.
 * A FragNavController owns the tab fragments. Tab position i maps to root fragment i and to
 * Category.values()[i]. Selecting a tab disables the whole tab bar for 400 ms, guarded by
 * transactionLocked, so rapid taps cannot start overlapping tab switches.
 */
package pk.org.cydavik.covid.ui.home

import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.ncapdevi.fragnav.FragNavController
import pk.org.cydavik.covid.R
import pk.org.cydavik.covid.customviews.CustomToolbar
import pk.org.cydavik.covid.data.model.Category
import pk.org.cydavik.covid.ui.base.BaseActivity
import pk.org.cydavik.covid.ui.base.BaseFragment
import pk.org.cydavik.covid.ui.home.slidingmenu.CustomSlidingMenu
import pk.org.cydavik.covid.utils.Constants
import pk.org.cydavik.covid.utils.Utils
import pk.org.cydavik.covid.utils.getChild

class HomeActivity : BaseActivity(), BaseFragment.FragmentNavigation {

    /**
     * Assigned in onCreate after setHeader; the toolbar listener reads it only on click, so it is
     * set before it is used.
     */
    private lateinit var customSlidingMenu: CustomSlidingMenu

    var fragNavController: FragNavController? = null
    /**
     * True during the 400 ms window after a tab selection; selections arriving in that window are
     * ignored.
     */
    var transactionLocked: Boolean = false

    /**
     * Looked up on every access rather than cached.
     */
    private val bottomTabs: TabLayout
        get() = findViewById(R.id.bottomTabs)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initTabs needs the inflated layout for bottomTabs and for the R.id.layoutContent
        // container.
        setContentView(R.layout.activity_home)
        initTabs(savedInstanceState)
        setHeader()
        initSlidingMenu()
    }

    private fun initSlidingMenu() {
        customSlidingMenu = CustomSlidingMenu(this)
    }

    private fun setHeader() {
        findViewById<CustomToolbar>(R.id.customToolbar)?.initHeaderText(
                textCenter = getString(R.string.home))

        findViewById<CustomToolbar>(R.id.customToolbar)?.initHeaderImages(R.drawable.sliding_menu_icon)
        findViewById<CustomToolbar>(R.id.customToolbar)?.setHeaderImageListener({
            customSlidingMenu.toggle()
        })

    }

    private fun initTabs(savedInstanceState: Bundle?) {
        /** Fragment Nav Controller, Tab bar selection, listeners **/
        fragNavController = FragNavController(supportFragmentManager, R.id.layoutContent)
        val fragments = ArrayList<CategoryFragment>()
        var index = 0
        // index counts in enum order, so each fragment's index equals its value's ordinal, and
        // that is also the JSON key CategoryFragment reads.
        Category.values().forEach {
            val tabFragment = CategoryFragment()
            val bundle = Bundle()
            bundle.putInt(Constants.CATEGORY_INDEX, index)
            bundle.putString(Constants.CATEGORY_NAME, getString(it.resource))
            tabFragment.arguments = bundle
            fragments.add(tabFragment)
            index++
        }
        fragNavController?.rootFragments = fragments
        bottomTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (!transactionLocked) {
                    transactionLocked = true
                    triggerBar(false)
                    // Handler() binds to the current thread's looper, here the main thread, so the
                    // unlock and re-enable run on the UI thread after 400 ms.
                    Handler().postDelayed({
                        transactionLocked = false
                        triggerBar(true)
                    }, 400L)
                    // Both the toolbar title and the fragment shown for position i come from the
                    // i-th Category value.
                    tab?.position?.let { position ->
                        findViewById<CustomToolbar>(R.id.customToolbar)?.textViewCenter?.setText(getString(Category.values()[position].resource))
                        fragNavController?.switchTab(position)
                        setTabFont(position)
                    }
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
        })

        // Transaction options and root fragments are set before initialize, which starts on tab 0
        // or restores the state saved in onSaveInstanceState.
        fragNavController?.defaultTransactionOptions = Utils.slideAnim()
        fragNavController?.initialize(0, savedInstanceState)

        // Matches the initial tab 0 chosen above; passing null instead would dim every tab.
        setTabFont(0)
    }


    ///Trigger tab bar on/off to avoid UI continuous selection through/out of tabs.
    fun triggerBar(enabled: Boolean) {
        enableDisableView(bottomTabs, enabled)
    }

    //Recursively enables or disables a view and all of its children.
    private fun enableDisableView(view: View, enabled: Boolean) {
        view.isEnabled = enabled
        if (view is ViewGroup) {
            for (idx in 0 until view.childCount) {
                enableDisableView(view.getChildAt(idx), enabled)
            }
        }
    }

    //Modify tab bar item font styles
    internal fun setTabFont(selectedPos: Int? = null) {
        // Walks the tab views held in the bar's first child. Each tab's icon and label are read by
        // position and cast to ImageView and TextView, so a tab laid out differently makes these
        // casts throw.
        for (i in 0 until (bottomTabs.getChildAt(0) as ViewGroup).childCount) {
            var imageViewTab = (bottomTabs.getChild()?.getChild(i)?.getChild() as ImageView)
            var textViewTab = (bottomTabs.getChild()?.getChild(i)?.getChild(1) as TextView)
            var tabView = bottomTabs.getChild()?.getChild(i)
            var root: LinearLayout? = tabView as? LinearLayout
            root?.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL)
            tabView?.setPadding(0, 0, 0, 0)
            textViewTab.setTypeface(null, Typeface.NORMAL)
            // The selected tab is fully opaque and all others are drawn at 70% alpha; with three
            // tabs and selectedPos 1, the alphas are .7, 1 and .7.
            if (selectedPos == null || selectedPos != i)
                tabView?.setAlpha(.7f)
            else {
                tabView?.setAlpha(1f)
            }

            var layoutParams : LinearLayout.LayoutParams = imageViewTab.layoutParams as LinearLayout.LayoutParams
            layoutParams.bottomMargin = 0
            imageViewTab.setLayoutParams(layoutParams)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the tab stacks so initialize can restore them from savedInstanceState when the
        // activity is re-created.
        fragNavController?.onSaveInstanceState(outState)
    }

    override fun pushFragment(fragment: Fragment) {
        fragNavController?.pushFragment(fragment)
    }

    fun switchTab(index: Int) {
        // Selecting the tab also fires onTabSelected, which switches again unless the bar is
        // locked; the direct switchTab call below runs in either case.
        bottomTabs.getTabAt(index)?.select()
        fragNavController?.switchTab(index)
    }

    override fun onResume() {
        super.onResume()
        Utils.verifyAndChangeLanguage(this)
    }
}
