/*
 * Named subcategory holding its list of content items, both defaulting to empty.
 */
package pk.org.cydavik.covid.data.model

data class SubCategory(var subcategory: String = "", var subCategoryItems: ArrayList<SubCategoryItem> = arrayListOf())
