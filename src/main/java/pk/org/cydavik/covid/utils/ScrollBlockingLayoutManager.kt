/*
 * Wraps LinearLayoutManager so vertical scrolling follows the adapter's enableRecyclerView flag. A
 * flag is set in onLayoutChildren and cleared in onLayoutCompleted, which lets each layout pass
 * scroll regardless of that flag.
 */
package pk.org.cydavik.covid.utils

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import pk.org.cydavik.covid.ui.home.adapter.SubCategoryAdapter

/** Allows vertical scrolling only while laying out or when the adapter enables it. **/
class ScrollBlockingLayoutManager(
    context: Context?,
    var subCategoryAdapter: SubCategoryAdapter
) : LinearLayoutManager(context) {

    private var isInLayout = false
    /**
     * During layout this returns true even when the adapter disables scrolling, so layout passes
     * are not blocked.
     */
    override fun canScrollVertically() = isInLayout || (subCategoryAdapter.enableRecyclerView && super.canScrollVertically())

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        isInLayout = true
        super.onLayoutChildren(recycler, state)
    }

    override fun onLayoutCompleted(state: RecyclerView.State) {
        super.onLayoutCompleted(state)
        isInLayout = false
    }
}
