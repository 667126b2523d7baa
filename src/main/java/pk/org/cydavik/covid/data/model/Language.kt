/*
 * Supported languages, each with a plain label and a display string resource.
 */
package pk.org.cydavik.covid.data.model

import pk.org.cydavik.covid.R

enum class Language(var text: String, var resource: Int) {
    ENGLISH("English", R.string.english),
    URDU("Urdu", R.string.urdu);
}
