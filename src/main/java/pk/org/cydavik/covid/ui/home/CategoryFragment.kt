/*
 * Shows one category's content as a list of grouped sub-categories. setupView reads the category
 * index and display name from the fragment arguments. getData then loads the language-specific
 * JSON asset, takes the entry for that index, groups its items by sub-category and hands the
 * groups to a SubCategoryAdapter through setRecyclerView. Any failure while loading or parsing
 * replaces the list with an empty view, whose retry button goes back to SplashActivity.
 */
package pk.org.cydavik.covid.ui.home

import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject
import pk.org.cydavik.covid.R
import pk.org.cydavik.covid.data.AppSharedPreferences
import pk.org.cydavik.covid.data.model.Language
import pk.org.cydavik.covid.data.model.SubCategory
import pk.org.cydavik.covid.data.model.SubCategoryItem
import pk.org.cydavik.covid.ui.base.BaseFragment
import pk.org.cydavik.covid.ui.home.adapter.SubCategoryAdapter
import pk.org.cydavik.covid.ui.splash.SplashActivity
import pk.org.cydavik.covid.utils.Constants
import pk.org.cydavik.covid.utils.ScrollBlockingLayoutManager
import pk.org.cydavik.covid.utils.Utils
import pk.org.cydavik.covid.utils.gotoActivity
import pk.org.cydavik.covid.utils.setVisibleGone

/***
 * CategoryFragment
 */
class CategoryFragment : BaseFragment() {

    private var subCategoryAdapter: SubCategoryAdapter? = null
    private var categoryIndex = 0
    private var categoryName = "Home"
    /**
     * Filled by getData with one entry per sub-category that still has titled items, then passed
     * to the adapter.
     */
    private var subCategories : ArrayList<SubCategory> = arrayListOf()

    override fun layoutId(): Int {
        return R.layout.fragment_category
    }

    override fun setupView() {
        activity?.let {
            // Missing arguments fall back to the first category and the name "Home".
            categoryIndex = arguments?.getInt(Constants.CATEGORY_INDEX) ?: 0
            categoryName = arguments?.getString(Constants.CATEGORY_NAME) ?: "Home"
            Utils.verifyAndChangeLanguage(it)
            getData()
            setListeners()
        }
    }

    private fun setListeners() {
        requireView().findViewById<AppCompatButton>(R.id.buttonRetry)
                ?.setOnClickListener {
                    // Hides the empty view again before leaving for SplashActivity.
                    setEmptyView(false)
                    activity?.gotoActivity(SplashActivity::class.java, true, true)
                }
    }

    private fun setEmptyView(visible: Boolean) {
        setVisibleGone(requireView().findViewById<LinearLayout>(R.id.linearLayoutEmptyContainer), visible)
        setVisibleGone(requireView().findViewById<RecyclerView>(R.id.recyclerViewSubCategories), !visible)
    }

    private fun getData() {
        context?.let {
            try {
                // Only an exact match with Language.URDU.text selects the Urdu asset; any other
                // language value loads the English one.
                val fileName = if(AppSharedPreferences.language == Language.URDU.text) "urdu_data.json" else "english_data.json"
                val data = Utils.getJsonDataFromAsset(it, fileName)
                val map = JSONObject(data)
                // The JSON object is keyed by the category index as a string, so index 2 reads key
                // "2"; a missing key makes JSONObject throw, which the catch below handles.
                val subCatJson = map[categoryIndex.toString()]
                val items : ArrayList<SubCategoryItem> = Gson().fromJson(subCatJson.toString(), object: TypeToken<ArrayList<SubCategoryItem>>(){}.type)
                // distinct keeps first-seen order, so groups appear in the order their
                // sub-category first occurs; subcategories A, B, A give group A with two items,
                // then group B with one.
                val subCatsNames = items.map { it.subcategory }.distinct()
                for (catName in subCatsNames) {
                   // Items with a null or empty title are dropped, and a group left with no items
                   // is skipped entirely.
                   val subCategoryItems =  items.filter{ it.subcategory == catName && !it.title.isNullOrEmpty()}
                    if(subCategoryItems.isNotEmpty()) {
                        subCategories.add(SubCategory(catName, ArrayList(subCategoryItems)))
                    }
                }
                setRecyclerView()
            } catch (ex: Exception) {
                // Reports the error, then shows the empty view with the retry button instead of
                // the list.
                FirebaseCrashlytics.getInstance().recordException(ex)
                setEmptyView(true)
                ex.printStackTrace()
            }
        }
    }

    private fun setRecyclerView() {
        activity?.let {
            // The adapter also receives the RecyclerView itself, and the layout manager set below
            // receives the adapter, so the two are linked to each other.
            subCategoryAdapter = SubCategoryAdapter(it, categoryName, subCategories, requireView().findViewById(R.id.recyclerViewSubCategories))
            subCategoryAdapter?.let { subCatAdapter ->
                requireView().findViewById<RecyclerView>(R.id.recyclerViewSubCategories)?.layoutManager = ScrollBlockingLayoutManager(
                        it, subCatAdapter)
                requireView().findViewById<RecyclerView>(R.id.recyclerViewSubCategories)?.adapter = subCatAdapter
            }
        }
    }
}
