package pk.org.cydavik.covid.ui.home

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder
import kotlinx.android.synthetic.main.activity_images.*
import pk.org.cydavik.covid.R
import pk.org.cydavik.covid.data.AppSharedPreferences
import pk.org.cydavik.covid.data.model.Language
import pk.org.cydavik.covid.data.model.SubCategoryItem
import pk.org.cydavik.covid.ui.base.BaseActivity
import pk.org.cydavik.covid.ui.home.adapter.FullScreenViewPagerAdapter
import pk.org.cydavik.covid.utils.Constants
import pk.org.cydavik.covid.utils.color
import pk.org.cydavik.covid.utils.getDp
import pk.org.cydavik.covid.utils.getUri
import pk.org.cydavik.covid.utils.setVisibleGone

class ImagesActivity:BaseActivity() {
    private var images:ArrayList<String> = arrayListOf()
    private var position:Int = 0
    private var previousPosition:Int = 0
    private var subCategoryItem: SubCategoryItem?=null
    /**
     * @function onCreate
     * Calls functions to setUI, set header and postpone the enter transition
     * @param savedInstanceState Saved instance state
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The enter transition stays paused until startPostponedEnterTransition is called for this
        // activity.
        ActivityCompat.postponeEnterTransition(this)
        setContentView(R.layout.activity_images)
        setUI()
        setHeader()
    }

    /**
     * @function Set the header values
     */
    private fun setHeader(){
        customToolbar?.relativeLayoutHeaderContainer?.setBackgroundColor(color(this, R.color.black_transparent))
        customToolbar?.initHeaderImages(
            R.drawable.close_icon,null,
            R.drawable.ic_share
        )
        customToolbar?.setHeaderImageListener({
            onBackPressed()
        },null,{
            // Read at tap time so the shared image and logged position match the page on screen.
            val currentItem:Int = viewPager.currentItem
            // Each local entry is a file name whose part before the first dot names a drawable in
            // this package, so "mask.png" looks up the drawable "mask".
            val drawableResourceId =this.resources.getIdentifier(images[currentItem].split(".")[0], "drawable", this.packageName)
            val bitmap = if (subCategoryItem?.isLocal != false) BitmapFactory.decodeResource(this.resources, drawableResourceId)
                // A remote image has no drawable in this package: the page's view holds the loaded
                // one, and there is nothing to share before it has loaded.
                else ((viewPager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(currentItem)
                    ?.itemView?.findViewById<ImageView>(R.id.imageViewImage)?.drawable as? BitmapDrawable)?.bitmap
                    ?: return@setHeaderImageListener
            val bmpUri:Uri = getUri(bitmap,this)
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri)
            shareIntent.type = "image/*"
            // Lets the app chosen in the chooser read the image Uri.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(Intent.createChooser(shareIntent, "Share images to.."))
            subCategoryItem?.let {
                FirebaseAnalytics.getInstance(this).logEvent("Image_SharingTapped",
                    ParametersBuilder().apply {
                        param("QID",it.QID)
                        param("POSITION",currentItem.toString())
                    }.bundle)
            }
        })
    }

    /**
     * @function Configuring the UI for the current activity instance.
     * Based on information from intent and app state.
     */
    private fun setUI(){
        images = intent.getSerializableExtra(Constants.IMAGES) as ArrayList<String>
        position = intent.getIntExtra(Constants.POSITION,0)
        // The extra is required: the non-null cast throws if it is absent.
        subCategoryItem = intent.getSerializableExtra(Constants.SUB_CATEGORY_ITEM) as SubCategoryItem
        // A null isLocal is treated as true.
        val adapter = FullScreenViewPagerAdapter(this,images,position,subCategoryItem?.isLocal?:true)

        viewPager?.adapter = adapter
        // Passing false jumps straight to the opened page with no scroll animation.
        viewPager?.setCurrentItem(position,false)
        previousPosition = position

        // The indicator only shows when there is more than one image to page through.
        setVisibleGone(relativeLayoutIndicatorContainer,images.size > 1)
        // For Urdu the indicator is turned 180 degrees so it runs from the right.
        indicatorView.rotation = if(AppSharedPreferences.language == Language.URDU.text) 180f else 0f
        indicatorView?.setSliderColor(
            color(this, R.color.indicator_color),
            color(this, R.color.indicator_color_filled))
            ?.setSliderWidth(10.getDp().toFloat())
            ?.setSliderHeight(3.getDp().toFloat())
            ?.setSlideMode(2)
            ?.setIndicatorStyle(0)
            ?.setupWithViewPager(viewPager)
    }
}
