package pk.org.cydavik.covid.data.model

import android.graphics.Bitmap

import androidx.viewpager2.widget.ViewPager2

import java.io.Serializable

import pk.org.cydavik.covid.utils.Utils

class SubCategoryItem(var QID: String = "", var Subcategory: String = "",
                      var Title: String = "", var Description: String = "",
                      var Type: String = "", var FileName: String = "",
                      var Link: String = "", var isExpanded: Boolean = false) : Serializable {

    // Unknown type strings map to NONE
    fun getCategoryItemType() : CategoryItemType {
        return CategoryItemType.values().firstOrNull { it.text == Type } ?: CategoryItemType.NONE
    }

    fun getYoutubeThumbnail() : String {
        var thumbnail = ""
        if (getCategoryItemType() == CategoryItemType.VIDEO && !isLocal()) {
            thumbnail = "http://img.youtube.com/vi/" + Utils.getVideoId(Link) + "/0.jpg"
        }
        return thumbnail
    }

    /**
     * A FileName of only whitespace counts as not local.
     */
    fun isLocal() : Boolean {
        return FileName.isNotBlank()
    }

    /**
     * Java serialization skips these, so a deserialized item has them null until reassigned.
     */
    @Transient
    var localVideoThumbnail: Bitmap? = null

    @Transient
    var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null
}
