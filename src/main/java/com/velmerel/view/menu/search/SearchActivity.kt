/*
 * A search screen that first shows a fixed list of suggestions and runs a query only for premium
 * users; other users get the paywall instead. A query comes from the keyboard search action or a
 * suggestion tap, and performSearch stores its hits in results. Quote rows map by position onto
 * that list, so every quote event indexes results with event.position. The paywall launcher hides
 * the unlock prompt on RESULT_OK, and the collection launcher rebuilds the rows from results on
 * any return. onCreate sets up listeners, suggestions and the quotes adapter before any of these
 * callbacks can use the lateinit adapter.
 */
package com.velmerel.view.menu.search

import app.common.util.logScreenEvent
import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import com.velmerel.motivation.R
import com.velmerel.utils.attachDecorationToLifecycle
import com.velmerel.utils.hide
import com.velmerel.utils.hideAll
import com.velmerel.utils.show
import com.velmerel.utils.showAll
import app.base.BaseActivity
import jg.ActivityExitHelper
import jg.AudioUtils
import app.util.IntentExtras
import jg.KeyboardUtils
import jg.unsafeLazy
import jh.QuoteEvent
import jh.QuotesAdapter
import lg.SpacingItemDecoration
import databinding.ActivitySearchBinding
import yh.SuggestionsAdapter
import com.velmerel.managers.Analytics
import com.velmerel.managers.AppSettings
import zf.CollectionsManager
import zf.HistoryIntents
import zf.QuoteActions
import zf.SearchRepository
import zf.ShareHelper

class SearchActivity : BaseActivity(), SuggestionsAdapter.OnSuggestionClickListener {
    private var suggestionsAdapter: SuggestionsAdapter? = null
    private lateinit var quotesAdapter: QuotesAdapter
    private val binding by unsafeLazy { ActivitySearchBinding.inflate(layoutInflater) }
    /**
     * Source of truth for the quote rows: each search replaces it, and a delete shrinks it, so
     * adapter positions must stay aligned with it.
     */
    private var results: List<String> = listOf()
    private val suggestions = arrayListOf<String>()

    /**
     * Registered as a property initializer so the launcher exists before the activity starts, as
     * the Activity Result API requires.
     */
    private val paywallLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                binding.txtUnlockAll.hide()
            }
        }

    private val collectionLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Runs whatever the result code is, reloading every row's state from the current
            // results.
            quotesAdapter.updateQuotes(QuoteActions.toQuoteState(results))
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        Analytics.logEvent("Search View")

        setupListeners()
        setupSuggestions()
        setupQuotesList()

        // Premium users never see the unlock prompt, so it is removed from layout at startup.
        if (AppSettings.isPremium()) {
            binding.txtUnlockAll.visibility = View.GONE
        }
    }

    /**
     * The position indexes suggestions, the same list handed to the adapter in setupSuggestions.
     * For non-premium users the text is filled in and the clear button appears, but no search runs
     * and the suggestions stay visible.
     */
    override fun onSuggestionClick(position: Int) {
        binding.editSearch.setText(suggestions[position])
        Analytics.logEvent("Search Suggestion Touched")
        Analytics.logEvent("Search Screen - Suggestion Cell Tapped", "Value" to suggestions[position])
        if (AppSettings.isPremium()) {
            performSearch(suggestions[position])
        } else {
            binding.imgClearSearch.show()
            launchPaywall()
        }
    }

    private fun openAddToCollection(position: Int) {
        val intent = CollectionsManager.addToCollection(this, results[position])
            .putExtra("is_picker", true)
        AudioUtils.launchForResult(collectionLauncher, this, intent)
    }

    private fun removeFromCollectionAt(position: Int) {
        val intent = CollectionsManager.removeFromCollection(this, results[position])
            .putExtra("is_picker", true)
        AudioUtils.launchForResult(collectionLauncher, this, intent)
    }

    private fun performSearch(query: String) {
        KeyboardUtils.hideKeyboard(this, binding.editSearch)
        Analytics.logEvent("Searched")
        // Replaces the previous results wholesale, so any earlier positions are no longer valid.
        results = SearchRepository.search(query)
        hideAll(binding.listSuggestions, binding.txtsuggestions)
        showAll(binding.imgClearSearch)

        // On no hits the adapter is not updated; it keeps the previous rows, but the list is
        // hidden behind the empty view.
        if (results.isEmpty()) {
            binding.linearEmpty.show()
            binding.listSearch.hide()
        } else {
            binding.listSearch.show()
            binding.linearEmpty.hide()
            quotesAdapter.updateQuotes(QuoteActions.toQuoteState(results))
        }
    }

    private fun launchPaywall() {
        val intentPaywall = HistoryIntents.paywall(this)
        intentPaywall.putExtra(IntentExtras.EXTRA_SOURCE, "Search")
        paywallLauncher.launch(intentPaywall)
    }

    private fun setupQuotesList() {
        quotesAdapter = QuotesAdapter({ event ->
            when (event) {
                is QuoteEvent.ShareEvent -> QuoteActions.shareQuote(this, results[event.position], null)

                is QuoteEvent.AddToCollectionEvent -> openAddToCollection(event.position)

                is QuoteEvent.RemoveFromCollectionEvent -> removeFromCollectionAt(event.position)

                is QuoteEvent.DeleteEvent -> {
                    // The quote is deleted before results is filtered, so results[event.position]
                    // still refers to the tapped item.
                    QuoteActions.deleteQuote(results[event.position])
                    // Drops only the tapped index. For example, results [a, b, c] with position 1
                    // becomes [a, c], keeping later positions aligned with the shrunk list.
                    results = results.filterIndexed { index, _ -> index != event.position }
                    quotesAdapter.submitList(QuoteActions.toQuoteState(results))
                }

                is QuoteEvent.CopyQuoteEvent -> {
                    QuoteActions.copyQuote(results[event.position])
                    // results is unchanged here; the row state is rebuilt so the copy action shows
                    // in the list.
                    quotesAdapter.submitList(QuoteActions.toQuoteState(results))
                }

                is QuoteEvent.CopyEvent -> ShareHelper.shareText(this, results[event.position])

                else -> {}
            }
        }, 3)

        binding.listSearch.addItemDecoration(
            SpacingItemDecoration(
                verticalSpacing = resources.getDimensionPixelOffset(R.dimen.size_03)
            )
        )

        binding.listSearch.adapter = quotesAdapter
    }

    private fun setupSuggestions() {
        // Clearing first keeps repeated calls from the clear button from duplicating entries.
        suggestions.clear()
        suggestions.addAll(resources.getStringArray(R.array.suggestions).toList())
        suggestionsAdapter = SuggestionsAdapter(this).also { adapter ->
            adapter.setItems(suggestions)
            binding.listSuggestions.adapter = adapter
        }
    }

    private fun setupListeners() {
        // The system back action runs the exit animation before closing; the toolbar back button
        // logs a screen event instead.
        onBackPressedDispatcher.addCallback {
            ActivityExitHelper.finishWithAnimation(this@SearchActivity)
            closeScreen()
        }

        binding.btnBack.setOnClickListener {
            this.logScreenEvent()
            closeScreen()
        }

        binding.txtUnlockAll.setOnClickListener {
            launchPaywall()
        }

        binding.imgClearSearch.setOnClickListener {
            // Restores the suggestion view but leaves results as it was; the hidden quote list
            // keeps its last rows.
            binding.editSearch.setText("")
            showAll(binding.listSuggestions, binding.txtsuggestions)
            hideAll(binding.listSearch, binding.imgClearSearch)
            setupSuggestions()
        }

        binding.editSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // An empty query does nothing, yet the action is still reported as handled below.
                if (binding.editSearch.text.toString().isNotEmpty()) {
                    if (AppSettings.isPremium()) {
                        performSearch(binding.editSearch.text.toString())
                    } else {
                        launchPaywall()
                    }
                }
                return@setOnEditorActionListener true
            }
            // Any other IME action is left to the default handling.
            return@setOnEditorActionListener false
        }

        // Both lists share the same divider view, each tied to the activity lifecycle.
        binding.listSearch.attachDecorationToLifecycle(lifecycle, binding.linearDivider)
        binding.listSuggestions.attachDecorationToLifecycle(lifecycle, binding.linearDivider)
    }
}
