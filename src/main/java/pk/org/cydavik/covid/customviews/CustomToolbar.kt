/*
 * Builds a header bar by inflating header_layout into this RelativeLayout and exposing five slots
 * (left, left1, right, right1, center), each with an image and a text. Every constructor calls
 * setUpViews, which looks up the slot views and stores them in lateinit fields, so the other
 * methods can be used once construction has finished. The fill and listener methods touch only
 * slots whose argument is non-null, so earlier content and listeners persist across calls, and
 * resetViews is the only method here that hides slots again.
 */
package pk.org.cydavik.covid.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import pk.org.cydavik.covid.R
import pk.org.cydavik.covid.utils.hide
import pk.org.cydavik.covid.utils.show

/**
 * Extends RelativeLayout so it can be declared in XML layouts, which use the AttributeSet
 * constructors, or created in code with the one-argument constructor; all four paths run the same
 * setup.
 */
class CustomToolbar : RelativeLayout {
    
    /**
     * Each lateinit field is assigned once in setUpViews; reading one earlier would throw
     * UninitializedPropertyAccessException, which cannot happen after any constructor returns.
     */
    lateinit var relativeLayoutHeaderContainer : RelativeLayout
    lateinit var relativeLayoutLeft : RelativeLayout
    lateinit var relativeLayoutLeft1 : RelativeLayout
    lateinit var relativeLayoutRight : RelativeLayout
    lateinit var relativeLayoutRight1 : RelativeLayout
    lateinit var imageViewLeftNotificationIndicator : TextView
    lateinit var imageViewLeft : ImageView
    lateinit var imageViewLeft1 : ImageView
    lateinit var imageViewCenter : ImageView
    lateinit var textViewLeft : TextView
    lateinit var textViewLeft1 : TextView
    lateinit var textViewCenter : TextView
    lateinit var imageViewRight : ImageView
    lateinit var imageViewRight1 : ImageView
    lateinit var textViewRight : TextView
    lateinit var textViewRight1 : TextView
    lateinit var viewSeparator : View

    constructor(context: Context) : super(context) {
        setUpViews()
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setUpViews()
    }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setUpViews()
    }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        setUpViews()
    }
    private fun setUpViews() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating with this as parent but attachToRoot false gives the header this layout's
        // LayoutParams, yet returns the header itself rather than the parent; that is why lookups
        // run on headerView and addView is done by hand below.
        val headerView = inflater.inflate(R.layout.header_layout, this, false)

        relativeLayoutHeaderContainer = headerView.findViewById(R.id.relativeLayoutHeaderContainer)
        relativeLayoutLeft = headerView.findViewById(R.id.relativeLayoutLeft)
        relativeLayoutLeft1 = headerView.findViewById(R.id.relativeLayoutLeft1)
        relativeLayoutRight = headerView.findViewById(R.id.relativeLayoutRight)
        relativeLayoutRight1 = headerView.findViewById(R.id.relativeLayoutRight1)
        imageViewLeftNotificationIndicator = headerView.findViewById(R.id.imageViewLeftNotificationIndicator)
        imageViewLeft = headerView.findViewById(R.id.imageViewLeft)
        imageViewLeft1 = headerView.findViewById(R.id.imageViewLeft1)
        imageViewCenter = headerView.findViewById(R.id.imageViewCenter)
        textViewLeft = headerView.findViewById(R.id.textViewLeft)
        textViewLeft1 = headerView.findViewById(R.id.textViewLeft1)
        textViewCenter = headerView.findViewById(R.id.textViewCenter)
        imageViewRight = headerView.findViewById(R.id.imageViewRight)
        imageViewRight1 = headerView.findViewById(R.id.imageViewRight1)
        textViewRight = headerView.findViewById(R.id.textViewRight)
        textViewRight1 = headerView.findViewById(R.id.textViewRight1)
        viewSeparator = headerView.findViewById(R.id.viewSeparator)



        // The lookups above already work before attaching, because the slot views are children of
        // headerView.
        addView(headerView)
    }
    /**
     * Only the container background and the center text colour change; the other texts, images and
     * the separator keep their colours, and no method here restores the previous look.
     */
    fun setLightTheme() {
        relativeLayoutHeaderContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        textViewCenter.setTextColor(ContextCompat.getColor(context, R.color.headerSecondaryTextColor))
    }


    /**
     * For each non-null resource id, the matching image is set. For the four side slots the
     * enclosing container is shown, while for the center the ImageView itself is shown because it
     * has no container field. The id is also stored as the view's tag, since ImageView does not
     * report which resource it displays. For example, passing only imageLeft with some drawable id
     * shows relativeLayoutLeft, sets imageViewLeft.tag to that id and leaves the other four slots
     * as they were.
     */
    fun initHeaderImages(imageLeft: Int? = null,
                         imageLeft1: Int? = null,
                         imageRight: Int? = null,
                         imageRight1: Int? = null,
                         imageCenter: Int? = null) {
        imageLeft?.run {
            relativeLayoutLeft.show()
            imageViewLeft.setImageResource(imageLeft)
            imageViewLeft.tag = imageLeft
        }
        imageLeft1?.run {
            relativeLayoutLeft1.show()
            imageViewLeft1.setImageResource(imageLeft1)
            imageViewLeft1.tag = imageLeft1
        }
        imageRight?.run {
            relativeLayoutRight.show()
            imageViewRight.setImageResource(imageRight)
            imageViewRight.tag = imageRight
        }
        imageRight1?.run {
            relativeLayoutRight1.show()
            imageViewRight1.setImageResource(imageRight1)
            imageViewRight1.tag = imageRight1
        }
        imageCenter?.run {
            imageViewCenter.show()
            imageViewCenter.setImageResource(imageCenter)
            imageViewCenter.tag = imageCenter
        }
    }

    /**
     * Each non-null string shows its TextView directly and sets its text. An empty string is still
     * non-null, so it shows an empty label; only null skips the slot.
     */
    fun initHeaderText(textLeft: String? = null,
                       textLeft1: String? = null,
                       textRight: String? = null,
                       textRight1: String? = null,
                       textCenter: String? = null) {
        textLeft?.run {
            textViewLeft.show()
            textViewLeft.text = textLeft
        }
        textLeft1?.run {
            textViewLeft1.show()
            textViewLeft1.text = textLeft1
        }
        textRight?.run {
            textViewRight.show()
            textViewRight.text = textRight
        }
        textRight1?.run {
            textViewRight1.show()
            textViewRight1.text = textRight1
        }
        textCenter?.run {
            textViewCenter.show()
            textViewCenter.text = textCenter
        }
    }

    /**
     * Side callbacks are attached to the containers, so the whole slot area is clickable, while
     * the center callback goes on imageViewCenter. A null callback keeps whatever listener the
     * slot already had rather than removing it.
     */
    fun setHeaderImageListener(onLeftTap: ((view : View) -> Unit)? = null,
                               onLeft1Tap: ((view : View) -> Unit)? = null,
                               onRightTap: ((view : View) -> Unit)? = null,
                               onRight1Tap: ((view : View) -> Unit)? = null,
                               onCenterTap: ((view : View) -> Unit)? = null) {
        onLeftTap?.run {
            relativeLayoutLeft.setOnClickListener {
                // Inside run, this is the callback itself, not the toolbar, so the clicked View is
                // forwarded to it.
                this.invoke(it)
            }
        }
        onLeft1Tap?.run {
            relativeLayoutLeft1.setOnClickListener {
                this.invoke(it)
            }
        }
        onRightTap?.run {
            relativeLayoutRight.setOnClickListener {
                this.invoke(it)
            }
        }
        onRight1Tap?.run {
            relativeLayoutRight1.setOnClickListener {
                this.invoke(it)
            }
        }
        onCenterTap?.run {
            imageViewCenter.setOnClickListener {
                this.invoke(it)
            }
        }
    }


    /**
     * Unlike setHeaderImageListener, these listeners go on the TextViews themselves, so a slot's
     * text and its container can each carry a separate callback.
     */
    fun setHeaderTextListener(onLeftTap: ((view : View) -> Unit)? = null,
                              onLeft1Tap: ((view : View) -> Unit)? = null,
                              onRightTap: ((view : View) -> Unit)? = null,
                              onRight1Tap: ((view : View) -> Unit)? = null,
                              onCenterTap: ((view : View) -> Unit)? = null) {
        onLeftTap?.run {
            textViewLeft.setOnClickListener {
                this.invoke(it)
            }
        }
        onLeft1Tap?.run {
            textViewLeft1.setOnClickListener {
                this.invoke(it)
            }
        }
        onRightTap?.run {
            textViewRight.setOnClickListener {
                this.invoke(it)
            }
        }
        onRight1Tap?.run {
            textViewRight1.setOnClickListener {
                this.invoke(it)
            }
        }
        onCenterTap?.run {
            textViewCenter.setOnClickListener {
                this.invoke(it)
            }
        }
    }

    /**
     * Hides the four side containers, the four side TextViews and both center views. The
     * notification indicator and separator are not touched, and image tags, texts and click
     * listeners remain, so re-showing a slot through initHeaderImages or initHeaderText brings
     * back its old listener unless a new one is set.
     */
    fun resetViews() {
        relativeLayoutLeft.hide()
        relativeLayoutLeft1.hide()
        textViewLeft.hide()
        textViewLeft1.hide()

        relativeLayoutRight.hide()
        relativeLayoutRight1.hide()
        textViewRight.hide()
        textViewRight1.hide()

        imageViewCenter.hide()
        textViewCenter.hide()


    }

}
