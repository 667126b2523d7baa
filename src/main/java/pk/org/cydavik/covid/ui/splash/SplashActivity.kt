/*
 * Waits Constants.SPLASH_DELAY on the main looper, then starts HomeActivity. If the language
 * choice was never shown, it starts SettingsActivity too. It then finishes itself, so back never
 * returns to the splash.
 */
package pk.org.cydavik.covid.ui.splash

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import pk.org.cydavik.covid.data.AppSharedPreferences
import pk.org.cydavik.covid.ui.base.BaseActivity
import pk.org.cydavik.covid.ui.home.HomeActivity
import pk.org.cydavik.covid.ui.home.slidingmenu.SettingsActivity
import pk.org.cydavik.covid.utils.Constants
import pk.org.cydavik.covid.utils.gotoActivity

/**
 * The launcher: after Constants.SPLASH_DELAY it opens HomeActivity, and on the very first start
 * the language choice over it.
 */
class SplashActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Handler(Looper.getMainLooper()).postDelayed({
            gotoActivity(HomeActivity::class.java)
            // The flag is stored before SettingsActivity opens, so a later start skips the choice
            // even when the user leaves settings without choosing. Settings is started after home
            // so it lies over it.
            if (!AppSharedPreferences.languageSelectionScreenShown) {
                AppSharedPreferences.languageSelectionScreenShown = true
                gotoActivity(SettingsActivity::class.java)
            }
            finish()
        }, Constants.SPLASH_DELAY)
    }
}
