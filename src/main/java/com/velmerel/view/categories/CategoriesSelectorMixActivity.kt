/*
 * Shows a list of categories and collections and lets the user pick some, then returns the picked
 * ids to the caller as a JSON extra with RESULT_OK. The view model's state flow drives the screen:
 * each emission replaces the adapter's list and, depending on the search flag, attaches either the
 * search callbacks or the navigation button handlers. Item clicks come back from the adapter
 * through invoke, which routes them to onItemClicked. A click either opens a helper screen (for
 * empty favorites, empty own quotes or an empty collection) or passes the item to the view model.
 * Back first clears a non-empty search query and only closes the screen when the query is already
 * empty.
 */
package com.velmerel.view.categories

import adapters.CategoriesAdapter
import adapters.ListItem
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.base.BaseActivity
import com.velmerel.model.Category
import com.velmerel.motivation.R
import com.velmerel.utils.addItemDecorationsArray
import com.velmerel.utils.hide
import com.velmerel.utils.hideAll
import com.velmerel.utils.show
import com.velmerel.utils.showAll
import com.velmerel.view.menu.EmptyContentActivity
import com.velmerel.view.favorites.FavoritesActivity
import databinding.ActivityCategoriesSelectorMixBinding
import lg.DividerDecoration
import lg.SpacingItemDecoration as SpacingDecoration
import app.util.TextUtils2
import app.util.IntentExtras
import jg.ListUtils
import app.common.util.logScreenAction
import app.common.util.logScreenEvent
import jg.lazyInit
import kotlinx.coroutines.launch
import com.velmerel.managers.Analytics
import app.collections.CollectionsManager
import com.velmerel.managers.OwnQuotesManager
import com.velmerel.managers.FavoritesManager
import viewmodels.CategoriesSelectorViewModel

@Suppress("TooManyFunctions")
class CategoriesSelectorMixActivity : BaseActivity(), (Any) -> Unit {

    private val viewModel: CategoriesSelectorViewModel by viewModels()
    private val binding by lazyInit { ActivityCategoriesSelectorMixBinding.inflate(layoutInflater) }
    /**
     * Set in setupRecyclerView and set back to null in onDestroy, so every use goes through a safe
     * call.
     */
    private var categoryAdapter: CategoriesAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupRecyclerView()
        setupBackHandling()
        lifecycleScope.launch {
            // With CREATED, collection keeps running while the activity is stopped and is
            // cancelled only when it is destroyed.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.state.collect { state ->
                    categoryAdapter?.submitList(state.items)
                    // Listeners are re-attached each time the screen switches between search and navigation mode
                    if (state.isSearching) {
                        // Fires on every state emitted while searching, with the lowercased query
                        // and the number of items in that state.
                        Analytics.trackSearch(state.query.lowercase(), state.items.size)
                        setupSearchListeners()
                        // After the new list is submitted, an item count of zero swaps the list
                        // for the empty-results view.
                        updateListVisibility()
                    } else {
                        setupNavigationListeners()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // The listener is detached before the reference is dropped, so the adapter no longer calls
        // back into this activity.
        categoryAdapter?.setListener(null)
        categoryAdapter = null
        super.onDestroy()
    }

    private fun setupNavigationListeners() {
        // Once a non-search state arrives, this handler replaces the one set in setupBackHandling.
        // From then on the button closes the screen without calling logScreenAction.
        binding.btnBack.setOnClickListener {
            this.closeScreen()
        }

        binding.btnDone.setOnClickListener {
            finishWithSelection()
        }

        binding.imgSearch.setOnClickListener {
            viewModel.startSearch()
            show(binding.relativeSearch)
            hide(binding.txtSection)
            hide(binding.imgSearch)
            show(binding.relativeSearch)
            binding.relativeSearch.showKeyboard()
        }
    }

    private fun setupSearchListeners() {
        // Clearing the query also returns the layout to navigation mode. It does this through
        // enterSearchModeView, which blanks these same callbacks.
        binding.relativeSearch.onClearClick = {
            viewModel.clearSearchQuery()
            enterSearchModeView()
        }

        binding.relativeSearch.onSearchText = { text ->
            viewModel.searchCategories(text)
        }

        // Gaining focus hides the empty view. Losing focus leaves it as it is.
        binding.relativeSearch.onFocusChanged = { hasFocus ->
            toggleEmptyView(hasFocus)
        }
    }

    private fun finishWithSelection() {
        val data = Intent().apply {
            // The selection from the view model is serialized with ListUtils.toJson and stored
            // under SELECTED_IDS.
            putExtra(IntentExtras.SELECTED_IDS, ListUtils.toJson(viewModel.selectedIds()))
        }
        setResult(RESULT_OK, data)
        this.closeScreen()
    }

    private fun setupRecyclerView() {
        // The activity itself receives the adapter's item clicks through invoke()
        val adapter = CategoriesAdapter(this)

        binding.listCategories.adapter = adapter

        addItemDecorationsArray(
            binding.listCategories,
            SpacingDecoration(0),
            DividerDecoration(this, 0),
        )

        categoryAdapter = adapter
    }

    private fun handleCategoryClick(category: ListItem.CategoryItem) {
        val clickedCategory = category.category
        // Order matters. An id containing the favorites or own-quotes marker is redirected only
        // while that store is empty; otherwise it falls through to the collection check and then
        // to plain selection.
        if (clickedCategory.id.contains(getString(R.string.favorites_category)) && FavoritesManager.getFavorites().isEmpty()) {
            startActivityWithSource(Intent(this, FavoritesActivity::class.java), "fromSelector")
        } else if (clickedCategory.id.contains(getString(R.string.my_own_category_id)) && OwnQuotesManager.getAllQuotes().isEmpty()) {
            startActivityWithSource(Intent(this, EmptyContentActivity::class.java), "fromMixSelector")
        } else if (TextUtils2.isCollectionId(clickedCategory.id)) {
            openCollectionCategory(clickedCategory)
        } else {
            viewModel.selectItem(category)
        }
    }

    private fun startActivityWithSource(
        intent: Intent,
        source: String,
    ) {
        intent.putExtra(IntentExtras.SOURCE, source)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_enter_bottom_to_top, R.anim.empty_animation)
    }

    private fun openCollectionCategory(collectionCategory: Category) {
        // A null title is looked up as "". If no collection matches, the click does nothing.
        CollectionsManager.getCollectionByName(collectionCategory.title ?: "")?.let { collection ->
            if (collection.quotes.isEmpty()) {
                val emptyContentActivityIntent =
                    Intent(this, EmptyContentActivity::class.java).apply {
                        putExtra(IntentExtras.SOURCE, "fromCollection")
                    }
                startActivity(emptyContentActivityIntent)
                applyTransition()
            } else {
                viewModel.openCollection(collectionCategory)
            }
        }
    }

    private fun setupBackHandling() {
        // The search view's text decides the action. If the text is non-empty, back clears the
        // query and restores the list; if it is empty, back closes the screen.
        onBackPressedDispatcher.addCallback {
            this@CategoriesSelectorMixActivity.logScreenEvent()
            if (binding.relativeSearch.searchText.isNotEmpty()) {
                viewModel.clearSearchQuery()
                enterSearchModeView()
            } else {
                closeScreen()
            }
        }
        binding.btnBack.setOnClickListener {
            logScreenAction()
            closeScreen()
        }
    }

    private fun enterSearchModeView() {
        showAll(binding.listCategories, binding.txtSection, binding.imgSearch)
        hideAll(binding.linearEmpty, binding.relativeSearch)
        // Keeps the soft keyboard hidden now that the search field is gone.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        setupSearchView()
        binding.relativeSearch.clearSearch()
    }

    /**
     * Replaces the search callbacks with no-ops. Typing, clearing or focus changes then reach
     * nothing until the next searching state calls setupSearchListeners again.
     */
    private fun setupSearchView() {
        binding.relativeSearch.onClearClick = {}
        binding.relativeSearch.onSearchText = {}
        binding.relativeSearch.onFocusChanged = {}
    }

    private fun updateListVisibility() {
        // A missing adapter counts as zero items, so the empty view is shown.
        if ((categoryAdapter?.itemCount ?: 0) == 0) {
            hide(binding.listCategories)
            show(binding.linearEmpty)
        } else {
            hide(binding.linearEmpty)
            show(binding.listCategories)
        }
    }

    private fun toggleEmptyView(hasFocus: Boolean) {
        if (hasFocus) {
            hide(binding.linearEmpty)
        }
    }

    private fun onItemClicked(itemClicked: Any) {
        // Any other item type is ignored.
        when (itemClicked) {
            is ListItem.CategoryItem -> handleCategoryClick(itemClicked)
            is ListItem.CollectionItem -> {
                viewModel.selectItem(itemClicked)
            }
            is ListItem.Footer -> {
                viewModel.onFooterClick()
            }
        }
    }

    override fun invoke(item: Any) {
        onItemClicked(item)
    }
}
