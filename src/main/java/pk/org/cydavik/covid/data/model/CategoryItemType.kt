/*
 * Maps each item type to the Type text that the asset data uses for it.
 */
package pk.org.cydavik.covid.data.model

/**
 * The text is what an item's Type field holds in the data assets.
 */
enum class CategoryItemType(var text: String) {
    IMAGE("image"),
    VIDEO("video"),
    NONE("none");
}
