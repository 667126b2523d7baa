/*
 * Binds a sectioned list in which each section header shows a sub-category name, and each row is a
 * collapsible item holding either a swipeable image pager or a video thumbnail, plus an optional
 * description. Section and row counts come from subCategories, and both holder types read that
 * list by index at bind time. Each SubCategoryItem stores its own expanded state, so a recycled
 * holder restores it on bind. The adapter also tracks the last expanded row, so opening one row
 * collapses the previous one. Expanding a row and tapping play log Firebase Analytics events
 * tagged with categoryName.
 */
package pk.org.cydavik.covid.ui.home.adapter

import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.zhpan.indicator.IndicatorView
import net.cachapa.expandablelayout.ExpandableLayout
import pk.org.cydavik.covid.R
import pk.org.cydavik.covid.data.AppSharedPreferences
import pk.org.cydavik.covid.data.model.CategoryItemType
import pk.org.cydavik.covid.data.model.Language
import pk.org.cydavik.covid.data.model.SubCategory
import pk.org.cydavik.covid.data.model.SubCategoryItem
import pk.org.cydavik.covid.ui.base.SectionsAdapter
import pk.org.cydavik.covid.ui.home.VideoPlayerActivity
import pk.org.cydavik.covid.utils.Constants
import pk.org.cydavik.covid.utils.color
import pk.org.cydavik.covid.utils.getDp
import pk.org.cydavik.covid.utils.gotoActivity
import pk.org.cydavik.covid.utils.loadImage
import pk.org.cydavik.covid.utils.setVisibleGone

/**
 * recyclerView must be the list this adapter is attached to. It is used to scroll the last row
 * into view and to find the holder of the previously expanded row.
 */
class SubCategoryAdapter(
    private val activity: FragmentActivity,
    var categoryName: String,
    var subCategories: ArrayList<SubCategory>,
    var recyclerView: RecyclerView
) : SectionsAdapter<SubCategoryAdapter.HeaderViewHolder, SubCategoryAdapter.ItemViewHolder>() {

    private var lastExpandedLayout: View? = null
    /**
     * Adapter position and item of the row most recently expanded by a tap, both null until the
     * first expansion. A later expansion of a different row reads them to collapse that earlier
     * row.
     */
    private var lastExpandedPosition: Int? = null
    private var lastExpandedItem: SubCategoryItem? = null

    /**
     * Public flag set to false while a row's image pager is being dragged, and back to true when
     * the pager settles or goes idle.
     */
    var enableRecyclerView = true

    /**
     * The section index maps directly into subCategories, and the row index maps into that
     * section's subCategoryItems.
     */
    override fun numberOfRows(section: Int): Int {
        return subCategories[section].subCategoryItems.size
    }

    override fun numberOfSections(): Int {
        return subCategories.size
    }

    override fun headerViewHolder(viewGroup: ViewGroup): HeaderViewHolder {
        return HeaderViewHolder(
            LayoutInflater.from(activity).inflate(
                R.layout.item_sub_category_header,
                viewGroup,
                false
            )
        )
    }

    override fun onBindHeaderViewHolder(holder: HeaderViewHolder, section: Int) {
        holder.bind(section)
    }

    override fun itemViewHolder(viewGroup: ViewGroup): ItemViewHolder {
        return ItemViewHolder(
            LayoutInflater.from(activity).inflate(
                R.layout.item_sub_category_item,
                viewGroup,
                false
            )
        )
    }

    override fun onBindItemViewHolder(holder: ItemViewHolder, row: Int, section: Int) {
        holder.bind(row, section)
    }

    /**
     * Inner so that bind can read the adapter's subCategories list.
     */
    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(section: Int) {
            val subCategory = subCategories[section]
            itemView.findViewById<TextView>(R.id.textViewSubCategoryHeader).text =
                subCategory.subcategory
        }
    }

    /**
     * Inner so the holder can read and write the adapter's expansion tracking, the recyclerView
     * and enableRecyclerView.
     */
    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null

        fun bind(row: Int, section: Int) {
            val item = subCategories[section].subCategoryItems[row]
            itemView.findViewById<View>(R.id.viewTitle).findViewById<TextView>(R.id.textViewTitle).text =
                item.title
            // Both containers are set by type before anything else. A recycled holder that last
            // showed a video therefore hides it when rebound to an image item, and the reverse.
            setVisibleGone(
                itemView.findViewById<View>(R.id.viewContent)
                    .findViewById<LinearLayout>(R.id.linearLayoutImagesContainer),
                item.categoryItemType == CategoryItemType.IMAGE
            )
            setVisibleGone(
                itemView.findViewById<View>(R.id.viewContent)
                    .findViewById<RelativeLayout>(R.id.relativeLayoutVideoContainer),
                item.categoryItemType == CategoryItemType.VIDEO
            )
            if (item.categoryItemType == CategoryItemType.IMAGE) {
                // Local items list asset names in fileName and remote items list URLs in link,
                // comma separated. For example, "a.png,b.png" gives two pages.
                val images = ArrayList(
                    if (item.isLocal)
                        item.fileName.split(",")
                    else
                        item.link.split(",")
                )

                setVisibleGone(
                    itemView.findViewById<View>(R.id.viewContent)
                        .findViewById<LinearLayout>(R.id.linearLayoutImagesContainer), images.size > 0
                )

                // A new pager adapter is built on every bind, so the pages always match the
                // current item and never those of a recycled one.
                val adapter = ViewPagerAdapter(activity, images, item)
                itemView.findViewById<View>(R.id.viewContent)
                    .findViewById<ViewPager2>(R.id.viewPager).adapter = adapter

            // The dots are shown only for more than one image. For example, "a.png,b.png" gives
            // size 2, so the indicator is visible, while a single name hides it.
            setVisibleGone(
                itemView.findViewById<View>(R.id.viewContent)
                    .findViewById<RelativeLayout>(R.id.relativeLayoutIndicatorContainer), images.size > 1
            )
            // The callback is stored on the holder so a rebind, to this or another item, can
            // unregister the old one first; otherwise every bind would add another listener to
            // this pager.
            if (pageChangeCallback != null) {
                itemView.findViewById<View>(R.id.viewContent)
                    .findViewById<ViewPager2>(R.id.viewPager)
                    .unregisterOnPageChangeCallback(pageChangeCallback!!)
            }
            // A fresh callback captures this bind. Dragging clears enableRecyclerView, and
            // settling or idle sets it again.
            pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)
                    when (state) {
                        ViewPager2.SCROLL_STATE_DRAGGING -> enableRecyclerView = false
                        ViewPager2.SCROLL_STATE_SETTLING,
                        ViewPager2.SCROLL_STATE_IDLE -> enableRecyclerView = true
                    }
                }
            }
            itemView.findViewById<View>(R.id.viewContent)
                .findViewById<ViewPager2>(R.id.viewPager)
                .registerOnPageChangeCallback(pageChangeCallback!!)

            //Setting Up Indicator
            itemView.findViewById<View>(R.id.viewContent)
                .findViewById<IndicatorView>(R.id.indicatorView).rotation =
                if (AppSharedPreferences.language == Language.URDU.text)
                    180F
                else
                    0F
            itemView.findViewById<View>(R.id.viewContent)
                .findViewById<IndicatorView>(R.id.indicatorView)
                .setSliderColor(
                    color(activity, R.color.indicator_color),
                    color(activity, R.color.indicator_color_filled)
                )
                .setSliderWidth(10.getDp().toFloat())
                .setSliderHeight(3.getDp().toFloat())
                .setSlideMode(2)
                .setIndicatorStyle(0)
                .setupWithViewPager(itemView.findViewById<ViewPager2>(R.id.viewPager))

            }

            else if (item.categoryItemType == CategoryItemType.VIDEO) {
                // The video container is shown when either fileName or link has text, and hidden
                // only when both are null or blank.
                setVisibleGone(
                    itemView.findViewById<View>(R.id.viewContent)
                        .findViewById<RelativeLayout>(R.id.relativeLayoutVideoContainer), !(item.fileName.isNullOrBlank() && item.link.isNullOrBlank())
                )
                if (item.isLocal) {
                    // The thumbnail of a local video is taken from its asset once and cached on
                    // the item. Later binds, including those on recycled holders, reuse it without
                    // opening the file again.
                    if (item.localVideoThumbnail == null) {
                        val mediaMetaDataRetriever = MediaMetadataRetriever()
                        val afd = activity.assets.openFd(item.fileName)
                        // The asset's offset and length are passed because an asset file
                        // descriptor can point into a larger file.
                        mediaMetaDataRetriever.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                        item.localVideoThumbnail = mediaMetaDataRetriever.frameAtTime
                        // The retriever and descriptor are released as soon as the frame is read.
                        mediaMetaDataRetriever.release()
                        afd.close()
                    }
                    itemView.findViewById<View>(R.id.viewContent).findViewById<ImageView>(R.id.imageViewVideoThumbnail)
                        .loadImage(item.localVideoThumbnail)
                } else
                    itemView.findViewById<View>(R.id.viewContent).findViewById<ImageView>(R.id.imageViewVideoThumbnail)
                        .loadImage(item.youtubeThumbnail)

                // A new listener is set on every bind, replacing the previous one, so a tap always
                // plays the item currently bound.
                itemView.findViewById<View>(R.id.viewContent).findViewById<ImageView>(R.id.imageViewPlayIcon).setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(v: View?) {
                        val bundle = Bundle()
                        // The player receives fileName for local items and link otherwise. The
                        // whole item is passed under Constants.SUB_CATEGORY_ITEM.
                        bundle.putString(Constants.VIDEO, if (item.isLocal) item.fileName else item.link)
                        bundle.putSerializable(Constants.SUB_CATEGORY_ITEM, item)
                        // The player is opened in landscape with the bundle built above.
                        activity.gotoActivity(VideoPlayerActivity::class.java, landscape = true, bundle = bundle)
                        // Logged after the player launch is requested, with the item's identifying
                        // fields and the adapter's categoryName.
                        FirebaseAnalytics.getInstance(activity).logEvent("Video_Played", ParametersBuilder().apply {
                            this.param("QID", item.QID)
                            this.param("Category", categoryName)
                            this.param("Subcategory", item.subcategory)
                            this.param("Title", item.title)
                            this.param("Type", item.categoryItemType.text)
                        }.bundle)
                    }
                })
            }

            // The description view is hidden when the text is null or blank, and its text is set
            // either way.
            setVisibleGone(
                itemView.findViewById<View>(R.id.viewContent).findViewById<TextView>(R.id.textViewDescription),
                !item.description.isNullOrBlank()
            )
            itemView.findViewById<View>(R.id.viewContent).findViewById<TextView>(R.id.textViewDescription).text =
                item.description

            // State is restored without animation, so a recycled holder shows the right state at
            // once. The expanded arrow points to 90 degrees for English and -90 otherwise.
            if (item.isExpanded) {
                itemView.findViewById<ExpandableLayout>(R.id.expandableLayout).expand(false)
                itemView.findViewById<View>(R.id.viewTitle).findViewById<ImageView>(R.id.imageViewArrow).rotation =
                    if (AppSharedPreferences.language == Language.ENGLISH.text)
                        90F
                    else
                        -90F
            } else {
                itemView.findViewById<ExpandableLayout>(R.id.expandableLayout).collapse(false)
                itemView.findViewById<View>(R.id.viewTitle)
                    .findViewById<ImageView>(R.id.imageViewArrow).rotation = 0F
            }

            // Reset listener
            itemView.findViewById<ExpandableLayout>(R.id.expandableLayout)
                .setOnExpansionUpdateListener(null)
            // Tapping the title toggles the row, flips item.isExpanded, animates the arrow, and
            // collapses whichever other row was expanded before.
            itemView.findViewById<View>(R.id.viewTitle).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(view: View) {
                    // The expansion listener is set only here, after the reset above, so it exists
                    // only on a holder whose title was tapped.
                    itemView.findViewById<ExpandableLayout>(R.id.expandableLayout)
                        .setOnExpansionUpdateListener(object : ExpandableLayout.OnExpansionUpdateListener {
                            override fun onExpansionUpdate(
                                expansionFraction: Float,
                                state: Int
                            ) {
                                // When the row at the last adapter position finishes expanding,
                                // the list scrolls to it.
                                if (state == ExpandableLayout.State.EXPANDED && adapterPosition == itemCount - 1) {
                                    recyclerView.smoothScrollToPosition(adapterPosition)
                                }
                            }
                        })
                    itemView.findViewById<ExpandableLayout>(R.id.expandableLayout).toggle()
                    // The flag is flipped after the layout toggles. bind reads it later to restore
                    // this state after recycling.
                    item.isExpanded = !item.isExpanded
                    val arrowFinalRotation: Float
                    if (item.isExpanded) {
                        arrowFinalRotation =
                            if (AppSharedPreferences.language == Language.ENGLISH.text)
                                90F
                            else
                                -90F
                        // Item_Viewed is logged only on expansion, never on collapse.
                        FirebaseAnalytics.getInstance(activity).logEvent("Item_Viewed", ParametersBuilder().apply {
                            this.param("QID", item.QID)
                            this.param("Category", categoryName)
                            this.param("Subcategory", item.subcategory)
                            this.param("Title", item.title)
                            this.param("Type", item.categoryItemType.text)
                        }.bundle)
                    } else {
                        arrowFinalRotation = 0F
                    }
                    itemView.findViewById<View>(R.id.viewTitle).findViewById<ImageView>(R.id.imageViewArrow).animate()
                        .rotation(arrowFinalRotation).setDuration(250).start()

                    if (item.isExpanded) {
                        // This is skipped when the same row is expanded again. In that case only
                        // the tracking fields below are refreshed.
                        if (lastExpandedPosition == null || lastExpandedPosition != adapterPosition) {
                            if (lastExpandedItem?.isExpanded == true) {
                                val lastExpandedItemView =
                                    recyclerView.findViewHolderForAdapterPosition(
                                        lastExpandedPosition ?: -1
                                    )?.itemView
                                lastExpandedItemView?.findViewById<View>(R.id.viewTitle)
                                    ?.findViewById<ImageView>(R.id.imageViewArrow)?.animate()
                                    ?.rotation(0F)
                                    ?.setDuration(250)?.start()
                                // The earlier row is toggled closed, and its arrow is animated
                                // back to 0 degrees.
                                lastExpandedItemView?.findViewById<ExpandableLayout>(R.id.expandableLayout)
                                    ?.toggle()
                                // The flag is cleared even when the earlier row's holder is off
                                // screen. bind then shows that row collapsed the next time it
                                // appears.
                                lastExpandedItem?.isExpanded = false
                            }
                        }
                        // The tapped row becomes the one a later expansion will collapse.
                        lastExpandedLayout = itemView
                        lastExpandedItem = item
                        lastExpandedPosition = adapterPosition
                    }
                }
            })
        }
    }
}
