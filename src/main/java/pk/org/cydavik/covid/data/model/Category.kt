/*
 * Enum of the content categories, each pairing a plain English label with a string resource used
 * for display.
 */
package pk.org.cydavik.covid.data.model

import pk.org.cydavik.covid.R

enum class Category(var text: String, var resource: Int) {
    HOME("Home", R.string.home),
    PREVENTION("Prevention", R.string.prevention),
    MANAGEMENT("Management", R.string.management),
    RECOVERY("Recovery", R.string.recovery);
}
