/*
 * Shows the project team as a sectioned list. Each ProjectTeam becomes one section, with its
 * designation as the header and one row per team member's name. SectionsAdapter asks
 * numberOfSections and numberOfRows for counts, then passes section and row indexes to the bind
 * methods. The holders look those indexes up in projectTeams at bind time, so the counts and the
 * list being read must agree.
 */
package pk.org.cydavik.covid.ui.home.slidingmenu.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.item_project_team_header.view.*
import kotlinx.android.synthetic.main.item_project_team_item.view.*
import pk.org.cydavik.covid.R
import pk.org.cydavik.covid.data.model.ProjectTeam
import pk.org.cydavik.covid.ui.base.SectionsAdapter

class ProjectTeamAdapter(private val activity: FragmentActivity, var projectTeams: ArrayList<ProjectTeam>) : SectionsAdapter<ProjectTeamAdapter.HeaderViewHolder, ProjectTeamAdapter.ItemViewHolder>() {

    override fun numberOfRows(section: Int): Int {
        // The section index selects a ProjectTeam, and its member count is the row count. For
        // example, a team with three members yields rows 0 to 2, and a team with none yields 0
        // rows.
        return projectTeams[section].teamMember.size
    }

    override fun numberOfSections(): Int {
        return projectTeams.size
    }

    override fun headerViewHolder(viewGroup: ViewGroup): HeaderViewHolder {
        // The view is inflated against the parent for its layout params but not attached, because
        // RecyclerView attaches it itself.
        val v = LayoutInflater.from(activity).inflate(R.layout.item_project_team_header, viewGroup, false)
        return HeaderViewHolder(v)
    }

    override fun onBindHeaderViewHolder(holder: HeaderViewHolder, section: Int) {
        holder.bind(section)
    }

    override fun itemViewHolder(viewGroup: ViewGroup): ItemViewHolder {
        val v = LayoutInflater.from(activity).inflate(R.layout.item_project_team_item, viewGroup, false)
        return ItemViewHolder(v)
    }

    override fun onBindItemViewHolder(holder: ItemViewHolder, row: Int, section: Int) {
        holder.bind(row, section)
    }

    /**
     * Both holders are inner so they can read the adapter's projectTeams.
     */
    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(section: Int) {
            val projectTeam = projectTeams[section]

            itemView.textViewDesignation.text = projectTeam.designation
        }
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(row: Int, section: Int) {
            val projectTeam = projectTeams[section]
            // The row is an index within this section's teamMember list, not a position in the
            // whole list.
            val member = projectTeam.teamMember[row]

            itemView.textViewMember.text = member.name
        }
    }
}
