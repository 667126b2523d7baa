/*
 * Object wrapping the default shared preferences to store the chosen language and whether the
 * language selection screen has been shown.
 */
package pk.org.cydavik.covid.data

import android.content.SharedPreferences

import androidx.preference.PreferenceManager

import pk.org.cydavik.covid.PIMAApplication
import pk.org.cydavik.covid.data.model.Language

object AppSharedPreferences {
    /**
     * Initialized on first access to the object, so PIMAApplication.onCreate must already have set
     * context.
     */
    private val prefs: SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(PIMAApplication.context)

    /**
     * When nothing is stored, this returns the English label.
     */
    var language: String?
        get() = prefs.getString("LANGUAGE", Language.ENGLISH.text)
        set(value) = prefs.edit().putString("LANGUAGE", value).apply()

    var languageSelectionScreenShown: Boolean
        get() = prefs.getBoolean("LANGUAGE_SELECTION_SCREEN_SHOWN", false)
        set(value) = prefs.edit().putBoolean("LANGUAGE_SELECTION_SCREEN_SHOWN", value).apply()
}
