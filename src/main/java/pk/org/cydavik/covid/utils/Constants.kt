/*
 * Holds shared string key constants and a Long SPLASH_DELAY of 1500 in a companion object, so
 * callers read them without an instance.
 */
package pk.org.cydavik.covid.utils

class Constants {
    companion object {
 const val POSITION="position"
    const val SUB_CATEGORY_ITEM="subCategoryItem"
    const val VIDEO="video"
    const val IS_LOCAL="isLocal"
    const val IMAGES="images"
    const val SPLASH_DELAY = 1500L
    const val CATEGORY_NAME="categoryName"
    const val CATEGORY_INDEX="categoryIndex"
    const val LANDSCAPE="landscape"
    }
}
