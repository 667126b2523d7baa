/*
 * Lets the user choose between English and Urdu as the app language. onCreate first reads the
 * stored language into selectedLanguage, then draws a check marker for it. Row taps change only
 * that pending field and redraw the markers. The toolbar's Done action either just closes the
 * screen or saves the choice and applies it through Utils.changeLanguage.
 */
package pk.org.cydavik.covid.ui.home.slidingmenu

import android.os.Bundle
import kotlinx.android.synthetic.main.activity_settings.*
import pk.org.cydavik.covid.R
import pk.org.cydavik.covid.data.AppSharedPreferences
import pk.org.cydavik.covid.data.model.Language
import pk.org.cydavik.covid.ui.base.BaseActivity
import pk.org.cydavik.covid.utils.setVisibleInvisibility
import pk.org.cydavik.covid.utils.Utils

class SettingsActivity : BaseActivity() {

    /**
     * This holds the pending choice. It starts as English until getSettings loads the stored
     * value, and it is written to preferences only from Done.
     */
    private var selectedLanguage = Language.ENGLISH

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        setHeader()
        // This must run before setUI so the first markers show the stored language rather than the
        // English default.
        getSettings()
        setUI()
        setListeners()
    }

    private fun getSettings() {
        val language = AppSharedPreferences.language
        // This matches the stored text against each Language's text. A missing or unknown value
        // falls back to English.
        selectedLanguage = Language.values().find { it.text == language } ?: Language.ENGLISH

    }


    private fun setListeners() {
        relativeLayoutEnglishContainer?.setOnClickListener {
            selectedLanguage = Language.ENGLISH
            // Each tap redraws both markers, so the previous selection's marker is hidden at once.
            setUI()
        }

        relativeLayoutUrduContainer?.setOnClickListener {
            selectedLanguage = Language.URDU
            setUI()
        }
    }

    private fun setUI() {
        // Each marker is visible only while its own language is the pending selection.
        imageViewEnglishSelected.setVisibleInvisibility(selectedLanguage == Language.ENGLISH)

        imageViewUrduSelected.setVisibleInvisibility(selectedLanguage == Language.URDU)
    }

    private fun setHeader() {
        customToolbar?.initHeaderText(null, null, null, null, getString(R.string.settings))

        // The second call fills a different slot (the third), adding the Done label beside the
        // title set by the first call.
        customToolbar?.initHeaderText(null, null, getString(R.string.done), null, null)
        // "Done" just closes when the language is unchanged, otherwise saves it and applies it
        customToolbar?.setHeaderTextListener(null, null, {
            if (AppSharedPreferences.language == selectedLanguage.text) {
                onBackPressed()
            } else {
                AppSharedPreferences.language = selectedLanguage.text
                Utils.changeLanguage(this)
            }
        }, null, null)
    }

    override fun finish() {
        super.finish()

        // Every finish, including the one reached through onBackPressed from Done, exits with a
        // slide-down animation.
        overridePendingTransition(R.anim.no_anim, R.anim.slidedown_anim)
    }
}
