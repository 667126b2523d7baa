/*
 * Flattens sections into a single RecyclerView list, where each section gives one header position
 * followed by its item positions. Subclasses supply the counts, the view holders and the binding.
 * getIndexPath maps a position to a section and row, and both view-type choice and binding rely on
 * it.
 */
package pk.org.cydavik.covid.ui.base

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class SectionsAdapter<HeaderViewHolder : RecyclerView.ViewHolder, ItemViewHolder : RecyclerView.ViewHolder>: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	private val headerViewType = 1
	private val itemViewType = 2

	abstract fun headerViewHolder(viewGroup: ViewGroup): HeaderViewHolder
	abstract fun itemViewHolder(viewGroup: ViewGroup): ItemViewHolder
	abstract fun numberOfSections(): Int
	abstract fun numberOfRows(section: Int): Int
	abstract fun onBindItemViewHolder(holder: ItemViewHolder, row: Int, section: Int)
	abstract fun onBindHeaderViewHolder(holder: HeaderViewHolder, section: Int)

	override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		return if (viewType == headerViewType) {
			headerViewHolder(viewGroup)
		} else {
			itemViewHolder(viewGroup)
		}
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		val indexPath = getIndexPath(position)
		// A header binds with only its section index.
		if(indexPath.row == -1) {
			@Suppress("UNCHECKED_CAST")
			onBindHeaderViewHolder(holder as HeaderViewHolder, indexPath.section)
		} else if(indexPath.section != -1) {
			@Suppress("UNCHECKED_CAST")
			onBindItemViewHolder(holder as ItemViewHolder, indexPath.row, indexPath.section)
		}
	}

	/**
	 * Walks the sections, each taking numberOfRows+1 positions. For sections of 2 and 3 rows,
	 * position 4 gives 4-3=1 in section 1 and returns row 0. Positions past the end return (-1,
	 * 0), the header of section 0.
	 */
	private fun getIndexPath(position: Int): IndexPath {
		var lastTotal = 0
		for (section in 0 until numberOfSections()) {
			val row = position - lastTotal
			val total = numberOfRows(section) + 1

			if (row in 0 until total) {
				return IndexPath(row - 1, section)
			}

			lastTotal += total
		}

		return IndexPath(-1, 0)
	}

	override fun getItemCount(): Int {
		// This must size each section the same way getIndexPath does: one header plus its rows.
		return (0 until numberOfSections()).sumBy { numberOfRows(it) + 1 }
	}

	override fun getItemViewType(position: Int): Int {
		return if (getIndexPath(position).row != -1) {
			itemViewType
		} else {
			headerViewType
		}
	}
}
