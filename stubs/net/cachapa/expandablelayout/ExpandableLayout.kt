/*
 * The listener only ever gets fraction 0 with COLLAPSED or fraction 1 with EXPANDED, whereas the
 * library also reports the fractions in between and the EXPANDING and COLLAPSING states.
 */
package net.cachapa.expandablelayout

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Stand-in for net.cachapa:expandablelayout, which no registry serves: shows or hides its content
 * at once, with no animation, and reports each change to the listener.
 */
class ExpandableLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    interface OnExpansionUpdateListener {
        fun onExpansionUpdate(expansionFraction: Float, state: Int)
    }

    object State {
        const val COLLAPSED = 0
        const val EXPANDED = 3
    }

    private var listener: OnExpansionUpdateListener? = null
    private var expanded = false

    init {
        visibility = GONE
    }

    fun setOnExpansionUpdateListener(listener: OnExpansionUpdateListener?) {
        this.listener = listener
    }

    fun expand(animate: Boolean) = setExpanded(true)

    fun collapse(animate: Boolean) = setExpanded(false)

    fun toggle() = setExpanded(!expanded)

    private fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
        visibility = if (expanded) VISIBLE else GONE
        listener?.onExpansionUpdate(if (expanded) 1f else 0f, if (expanded) State.EXPANDED else State.COLLAPSED)
    }
}
