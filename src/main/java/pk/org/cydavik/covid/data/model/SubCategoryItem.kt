/*
 * Serializable content item whose Gson-mapped fields hold a title, description, type string, and
 * local file name or link. Derived properties give the item type, whether it is local, and a
 * thumbnail address; youtubeThumbnail depends on both of the other two.
 */
package pk.org.cydavik.covid.data.model

import android.graphics.Bitmap

import androidx.viewpager2.widget.ViewPager2

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import pk.org.cydavik.covid.utils.Utils

class SubCategoryItem(var QID: String = "", @SerializedName("Subcategory") var subcategory: String = "",
                      @SerializedName("Title") var title: String = "", @SerializedName("Description") var description: String = "",
                      @SerializedName("Type") var type: String = "", @SerializedName("FileName") var fileName: String = "",
                      @SerializedName("Link") var link: String = "", var isExpanded: Boolean = false) : Serializable {

    // Unknown type strings map to NONE
    val categoryItemType : CategoryItemType
        get() = CategoryItemType.values().firstOrNull { it.text == type } ?: CategoryItemType.NONE

    /**
     * Returns an empty string unless the item is a VIDEO with a blank fileName; only then is an
     * image address built around Utils.getVideoId(link).
     */
    val youtubeThumbnail : String
        get() {
            var thumbnail = ""
            if (categoryItemType == CategoryItemType.VIDEO && !isLocal) {
                thumbnail = "http://img.youtube.com/vi/" + Utils.getVideoId(link) + "/0.jpg"
            }
            return thumbnail
        }

    /**
     * A fileName of only whitespace counts as not local.
     */
    val isLocal : Boolean
        get() = fileName.isNotBlank()

    /**
     * The bitmap and callback are transient, so serialization skips them and they come back null.
     */
    @Transient
    var localVideoThumbnail: Bitmap? = null

    @Transient
    var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null
}
