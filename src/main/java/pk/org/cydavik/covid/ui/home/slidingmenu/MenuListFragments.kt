/*
 * Gives the Project team and References screens one shared body. Each subclass supplies only a
 * title string id and an adapter, and MenuListFragment builds the toolbar and the list in
 * setupView. The list data come from JSON asset files that Gson parses, so changing a list means
 * editing its asset.
 */
package pk.org.cydavik.covid.ui.home.slidingmenu

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import pk.org.cydavik.covid.R
import pk.org.cydavik.covid.customviews.CustomToolbar
import pk.org.cydavik.covid.data.model.ProjectTeam
import pk.org.cydavik.covid.data.model.Reference
import pk.org.cydavik.covid.ui.base.BaseFragment
import pk.org.cydavik.covid.ui.home.slidingmenu.adapter.ProjectTeamAdapter
import pk.org.cydavik.covid.ui.home.slidingmenu.adapter.ReferencesAdapter
import pk.org.cydavik.covid.utils.Utils

/**
 * A sliding menu screen: a header with its title and a close icon over a list.
 */
abstract class MenuListFragment : BaseFragment() {

    abstract fun title(): Int
    abstract fun createAdapter(): RecyclerView.Adapter<*>

    override fun layoutId(): Int {
        return R.layout.fragment_list
    }

    /**
     * requireView throws until the view exists, so this runs only after inflation. The close icon
     * acts as back, which removes the fragment that the menu opened.
     */
    override fun setupView() {
        requireView().findViewById<CustomToolbar>(R.id.customToolbar).apply {
            initHeaderText(textCenter = getString(title()))
            initHeaderImages(R.drawable.close_icon)
            setHeaderImageListener({ activity?.onBackPressed() })
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = createAdapter()
        }
    }

    /**
     * Reified T lets the anonymous TypeToken keep the full generic type, such as
     * ArrayList<Reference>, so Gson builds objects of that class and not plain maps. A missing
     * asset throws when the file is opened.
     */
    protected inline fun <reified T> readAsset(fileName: String): T {
        return Gson().fromJson(Utils.getJsonDataFromAsset(requireContext(), fileName), object : TypeToken<T>() {}.type)
    }
}

class ProjectTeamFragment : MenuListFragment() {
    override fun title() = R.string.project_team
    override fun createAdapter() = ProjectTeamAdapter(requireActivity(), readAsset<ArrayList<ProjectTeam>>("project_team.json"))
}

class ReferencesFragment : MenuListFragment() {
    override fun title() = R.string.references
    override fun createAdapter() = ReferencesAdapter(requireContext(), readAsset<ArrayList<Reference>>("references.json"))
}
