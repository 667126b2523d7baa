/*
 * App-wide helpers for reading asset text, keeping the UI language in step with the one stored in
 * AppSharedPreferences, keyboard and focus handling, a fragment slide animation and taking a video
 * id out of a link. Language changes go through storedLocale into applyStoredLanguage. From there
 * they either recreate the one activity (verifyAndChangeLanguage) or restart the task at
 * HomeActivity (changeLanguage).
 */
package pk.org.cydavik.covid.utils

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.os.ConfigurationCompat
import com.ncapdevi.fragnav.FragNavTransactionOptions
import java.util.Locale
import pk.org.cydavik.covid.data.AppSharedPreferences
import pk.org.cydavik.covid.data.model.Language
import pk.org.cydavik.covid.ui.home.HomeActivity

object Utils {

    fun getJsonDataFromAsset(context: Context, fileName: String): String {
        // Reads the whole asset as UTF-8 text, and a missing file throws from open.
        return context.assets.open(fileName).bufferedReader().use { it.readText() }
    }

    /**
     * The locale of the stored language: "ur" for Urdu, "en" for anything else.
     */
    private fun storedLocale(): Locale {
        return Locale(if (AppSharedPreferences.language == Language.URDU.text) "ur" else "en")
    }

    /**
     * Puts the stored language into the activity's resources and the application's, from which the
     * app's next screens take theirs.
     */
    private fun applyStoredLanguage(activity: Activity) {
        val locale = storedLocale()
        // Setting the JVM default as well makes locale-sensitive formatting follow the choice.
        Locale.setDefault(locale)
        for (resources in listOf(activity.resources, activity.applicationContext.resources)) {
            // A copy is edited, so the live configuration does not change until
            // updateConfiguration applies it.
            val configuration = Configuration(resources.configuration)
            configuration.setLocale(locale)
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
    }

    /**
     * Recreates the activity only when its locale differs from the stored language.
     */
    fun verifyAndChangeLanguage(activity: Activity) {
        // Compares language codes only. If Urdu is stored and the current locale is English, ur
        // differs from en and the activity is recreated. Once the locale is applied, the recreated
        // instance matches and is left alone.
        val current = ConfigurationCompat.getLocales(activity.resources.configuration)[0]
        if (current.language != storedLocale().language) {
            applyStoredLanguage(activity)
            activity.recreate()
        }
    }

    /**
     * Applies the stored language and starts the app's screens again in it.
     */
    fun changeLanguage(activity: Activity) {
        applyStoredLanguage(activity)
        // finish and clearTask are both true, so every open screen is dropped and HomeActivity
        // starts on a fresh task with the updated resources.
        activity.gotoActivity(HomeActivity::class.java, true, true)
    }

    fun hideKeyboard(activity: Activity) {
        val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // When nothing has focus, a fresh View stands in so that the call always has a view to
        // take a window token from.
        val view = activity.currentFocus ?: View(activity)
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * A touch on any view under view that is not a text field hides the keyboard and clears the
     * focus held inside rootView.
     */
    fun setClearFocusTouchListener(activity: Activity, view: View, rootView: View) {
        // Text fields get no listener, so touching one still focuses it. Returning false passes
        // the touch on to the view's own handling, so clicks and scrolling still work.
        if (view !is EditText) {
            view.setOnTouchListener { _, _ ->
                hideKeyboard(activity)
                rootView.findFocus()?.clearFocus()
                false
            }
        }
        // Walks the whole tree once, so it must run after the layout is inflated. Views added
        // later get no listener.
        if (view is ViewGroup) {
            for (index in 0 until view.childCount) {
                setClearFocusTouchListener(activity, view.getChildAt(index), rootView)
            }
        }
    }

    fun slideAnim(): FragNavTransactionOptions {
        return FragNavTransactionOptions.newBuilder()
            .customAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
            .build()
    }

    /**
     * The YouTube id of a watch?v=, youtu.be/ or embed/ link; empty when none is found.
     */
    fun getVideoId(link: String): String {
        // The first match wins. For a link with ?v=abc123&list=x the group is abc123, because
        // [\\w-] stops at ?, & or # and any other character outside letters, digits, underscore
        // and hyphen.
        return Regex("(?:[?&]v=|youtu\\.be/|embed/)([\\w-]+)").find(link)?.groupValues?.get(1) ?: ""
    }
}
