/*
 * Shows a subcategory's images as pager pages and opens a full-screen viewer when one is tapped.
 * Each bound page loads its image as a drawable resource or from its string, depending on
 * subCategoryItem.isLocal, and shows the loader only for the string case until a load callback
 * hides it. A tap is throttled through the adapter-wide lastClickTime. It then sends the whole
 * image list, the tapped position and subCategoryItem to ImagesActivity, and on Lollipop and later
 * it runs a shared-element transition keyed by the image's transitionName.
 */
package pk.org.cydavik.covid.ui.home.adapter

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList
import kotlinx.android.synthetic.main.item_image.view.*
import pk.org.cydavik.covid.R
import pk.org.cydavik.covid.data.model.SubCategoryItem
import pk.org.cydavik.covid.ui.home.ImagesActivity
import pk.org.cydavik.covid.utils.Constants
import pk.org.cydavik.covid.utils.hide
import pk.org.cydavik.covid.utils.loadImage
import pk.org.cydavik.covid.utils.setVisibleGone

class ViewPagerAdapter (private val activity: Activity, private val images: ArrayList<String>, private val subCategoryItem: SubCategoryItem) :
    RecyclerView.Adapter<ViewPagerAdapter.ItemViewHolder>() {

    override fun getItemCount(): Int {
        return images.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val itemView = LayoutInflater.from(activity).inflate(
            R.layout.item_image,
            parent,
            false
        )
        return ItemViewHolder(itemView)
    }

    override fun onBindViewHolder(viewHolder: ItemViewHolder, position: Int) {
        viewHolder.bind()
    }

    /**
     * This field is shared by all holders, so the 1000 ms throttle spans the whole pager. A tap at
     * 5000 ms followed by one at 5600 ms on any page drops the second tap. Starting at 0 lets the
     * first tap through once device uptime passes one second.
     */
    private var lastClickTime = 0L

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        fun bind() {
            val image = images[adapterPosition]
            itemView.apply {
                // Local drawables get no loader. For remote images the loader stays visible until
                // either the failed callback or the success callback hides it.
                setVisibleGone(loader, !subCategoryItem.isLocal)
                if (subCategoryItem.isLocal){
                    // Uses the same name-before-the-first-dot lookup as the full-screen adapter,
                    // and an unmatched name yields resource id 0.
                    val res = context.resources.getIdentifier(
                        image.split(".")[0],
                        "drawable",
                        context.packageName
                    )
                    imageViewImage.loadImage(res, 0, 0, failed = {
                        loader.hide()
                    }){
                        loader.hide()
                    }
                }else{
                    imageViewImage.loadImage(image, failed = {
                        loader.hide()
                    }){
                        loader.hide()
                    }
                }

                imageViewImage.setOnClickListener {
                    val currentTime = SystemClock.elapsedRealtime()
                    if (currentTime - lastClickTime < 1000) {
                        return@setOnClickListener
                    }
                    // Reads the clock again rather than reusing currentTime. Either value starts
                    // the next 1000 ms window from this tap.
                    lastClickTime = SystemClock.elapsedRealtime()
                    val options: Bundle?
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Must be set before the pairs are built, because the image's pair reads
                        // this name. Embedding the position gives pages that show the same string
                        // distinct names.
                        imageViewImage.transitionName = "$image$adapterPosition"
                    }
                    val intent = Intent(context, ImagesActivity::class.java)
                    // Carries the whole list together with the tapped index, not only this one
                    // image.
                    intent.putExtra(Constants.IMAGES, images)
                    intent.putExtra(Constants.POSITION, adapterPosition)
                    intent.putExtra(Constants.SUB_CATEGORY_ITEM, subCategoryItem)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        val activityWindow = activity.window
                        val decor = activityWindow.decorView
                        val statusBackground = decor.findViewById<View>(android.R.id.statusBarBackground)
                        val navigationBarBackground = decor.findViewById<View>(android.R.id.navigationBarBackground)
                        val tabLayout = decor.findViewById<View>(R.id.bottomTabs)

                        val toolbar = decor.findViewById<View>(R.id.customToolbar)

                        // The status bar, navigation bar, tab layout and toolbar join the shared
                        // elements, so they stay in place instead of fading with the rest of the
                        // window during the transition. A window without one of them (hardware
                        // keys or gesture navigation) shares the rest.
                        val pairs = arrayOf<Pair<View, String>>(
                            Pair.create<View, String>(
                                statusBackground,
                                Window.STATUS_BAR_BACKGROUND_TRANSITION_NAME
                            ),
                            Pair.create<View, String>(navigationBarBackground, Window.NAVIGATION_BAR_BACKGROUND_TRANSITION_NAME),
                            Pair.create<View, String>(tabLayout, "TabLayout"),
                            Pair.create<View, String>(toolbar, "CustomToolbar"),
                            Pair.create<View, String>(imageViewImage, imageViewImage.transitionName)
                        ).filter { it.first != null }.toTypedArray()
                        // makeSceneTransitionAnimation takes the filtered pairs as varargs, and
                        // the spread operator unpacks the array into them.
                        val transitionActivityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, *pairs)
                        options = transitionActivityOptions.toBundle()
                    } else {
                        // Before Lollipop, an empty Bundle starts ImagesActivity with no scene
                        // transition.
                        options = Bundle()
                    }
                    context.startActivity(intent, options)
                }
            }

        }


    }

}
