/*
 * Supplies full-screen image pages to a RecyclerView-backed pager, one page per string in images.
 * Each bound page loads its image as a drawable resource when isLocal is set, or from the string
 * itself otherwise. The page at initialPosition then names its image view and resumes the
 * activity's postponed enter transition from the load callback. A touch listener on each image
 * only decides whether the parent may intercept gestures, and it leaves zoom and pan handling to
 * the image view.
 */
package pk.org.cydavik.covid.ui.home.adapter

import android.app.Activity
import android.os.Build
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView
import com.ortiz.touchview.TouchImageView
import java.util.ArrayList
import kotlinx.android.synthetic.main.item_full_screen_image.view.*
import pk.org.cydavik.covid.R
import pk.org.cydavik.covid.utils.loadImage

/**
 * isLocal applies to every entry in images. initialPosition is compared with each holder's
 * adapterPosition to pick the single page that resumes the postponed transition.
 */
class FullScreenViewPagerAdapter (private val activity: Activity, private val images: ArrayList<String>, private val initialPosition: Int, private val isLocal: Boolean) :
    RecyclerView.Adapter<FullScreenViewPagerAdapter.ItemViewHolder>() {

    override fun getItemCount(): Int {
        return images.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val itemView = LayoutInflater.from(activity).inflate(
            R.layout.item_full_screen_image,
            parent,
            false
        )
        return ItemViewHolder(itemView)
    }

    override fun onBindViewHolder(viewHolder: ItemViewHolder, position: Int) {
        viewHolder.bind()

    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        fun bind() {
            val image = images[adapterPosition]
            itemView.apply {
                if (isLocal){
                    // Looks up the drawable by the part of the name before the first dot, so
                    // "chart.png" resolves to R.drawable.chart in this package. getIdentifier
                    // returns 0 when no such drawable exists.
                    val res = context.resources.getIdentifier(
                        image.split(".")[0],
                        "drawable",
                        context.packageName
                    )
                    // Only the initial page resumes the transition, and it does so from inside the
                    // ready callback, so the enter transition resumes when loadImage calls ready
                    // rather than at bind time.
                    imageViewImage.loadImage(res, ready = {
                        if (adapterPosition == initialPosition) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                // The name follows the same image-plus-position pattern that
                                // ViewPagerAdapter sets on click. The shared element therefore
                                // pairs up when initialPosition equals the position that was
                                // clicked.
                                findViewById<TouchImageView>(R.id.imageViewImage).transitionName = "${image}$initialPosition"
                            }
                            ActivityCompat.startPostponedEnterTransition(activity)
                        }
                    })
                }else{
                    imageViewImage.loadImage(image, ready = {
                        if (adapterPosition == initialPosition) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                findViewById<TouchImageView>(R.id.imageViewImage).transitionName = "${image}$initialPosition"
                            }
                            ActivityCompat.startPostponedEnterTransition(activity)
                        }
                    })
                }
                imageViewImage.setOnTouchListener(object: View.OnTouchListener{
                    // Returning true would consume the event before TouchImageView's own handling.
                    // Returning false lets it zoom and pan; this listener only steers the pager.
                    override fun onTouch(view: View, event: MotionEvent): Boolean {
                        // With two or more pointers, as in a pinch, the parent is told not to
                        // intercept, so the pager does not change page mid-zoom. ACTION_UP hands
                        // interception back to the parent.
                        if (event.pointerCount >= 2
                            || view.canScrollHorizontally(1) && this@apply.canScrollHorizontally(-1)
                        ) { //check have more than one finger
                            when (event.action) {
                                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_DOWN -> { //disallow scroll parent recyclerview
                                    // Disallow ScrollView to intercept touch events.
                                    imageViewImage.parent.requestDisallowInterceptTouchEvent(true)
                                }

                                MotionEvent.ACTION_UP -> {
                                    // Allow ScrollView to intercept touch events.
                                    imageViewImage.parent.requestDisallowInterceptTouchEvent(false)
                                }
                            }
                        }
                        return false

                    }

                })

            }

        }


    }

}
