/*
 * Shows a flat, numbered list of reference links, one row per Reference in references. Each holder
 * reads its entry by its adapter position when bound.
 */
package pk.org.cydavik.covid.ui.home.slidingmenu.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.item_reference.view.*
import pk.org.cydavik.covid.R
import pk.org.cydavik.covid.data.model.Reference
import java.util.Locale

class ReferencesAdapter(private val context: Context, var references: ArrayList<Reference>) : RecyclerView.Adapter<ReferencesAdapter.ItemViewHolder>() {

    override fun getItemCount(): Int {
        return references.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_reference, parent, false))
    }

    override fun onBindViewHolder(viewHolder: ItemViewHolder, position: Int) {
        viewHolder.bind()
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind() {
            // This uses the holder's adapterPosition rather than the position argument passed to
            // onBindViewHolder.
            val reference = references[adapterPosition]

            // Numbering is 1-based, so position 0 shows "1." and position 4 shows "5.".
            itemView.textViewNumber.text = String.format(Locale("en"), "${adapterPosition + 1}.")
            itemView.textViewReferenceLink.text = reference.link
        }
    }
}
