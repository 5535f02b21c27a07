/*
 * Shows the quotes that match a search term in a list, and sends the list's share, copy, delete
 * and collection actions back to the matching quote. onCreate reads the term and the quote list
 * from saved state or the launching intent, runs the search when no saved list exists, and caps
 * the list before it builds the views. The adapter is filled from the quotes field through
 * QuoteActions.toQuoteState. Adapter positions are used as indexes into that same field, so the
 * two must stay in the same order. Adding to or removing from a collection opens another screen
 * through pickerLauncher, and its return refreshes the list; onSaveInstanceState writes the term
 * and the list back for recreation.
 */
package com.velmerel.view.categories

import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import app.base.BaseActivity
import com.velmerel.motivation.R
import com.velmerel.utils.attachDecorationToLifecycle
import com.velmerel.view.menu.favorites.adapters.QuoteAdapterAction
import com.velmerel.view.menu.favorites.adapters.QuotesAdapter
import databinding.ActivityQuotesSearchBinding
import decorations.SpacingItemDecoration
import com.velmerel.managers.Analytics
import managers.CollectionsManager
import managers.QuoteActions
import managers.QuotesRepository
import managers.SubscriptionHelper
import utils.ActivityExitHelper
import utils.AudioUtils
import app.util.IntentExtras
import utils.LazyUtils
import utils.ListUtils

class QuotesSearchActivity : BaseActivity() {
    /**
     * Inflated on first read, which is the setContentView call in onCreate, so every later binding
     * access sees the same views.
     */
    private val binding by LazyUtils.unsafeLazy { ActivityQuotesSearchBinding.inflate(layoutInflater) }
    private var searchTerm: String? = null
    private var quotes: List<String> = emptyList()
    private var adapter: QuotesAdapter? = null

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity starts. The result code and data are ignored, so any return from the collection
     * screen rebuilds the rows.
     */
    private val pickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        adapter?.submitList(QuoteActions.toQuoteState(quotes))
    }

    companion object

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Saved state wins over the intent, so a recreated screen keeps its term. Both may be
        // null, and the search then runs on an empty string.
        searchTerm = savedInstanceState?.getString(IntentExtras.EXTRA_SEARCH_TERM) ?: intent.getStringExtra(IntentExtras.EXTRA_SEARCH_TERM)
        // A saved list is reused only when it is non-empty; an empty saved list runs the search
        // again.
        quotes = restoreQuotes(savedInstanceState, IntentExtras.EXTRA_QUOTES) {
            ListUtils.toArrayList(QuotesRepository.searchQuotes(searchTerm.orEmpty()))
        }

        // Limit the list to 1000 quotes
        if (quotes.size > 1000) {
            quotes = cm.p_2.f(quotes).take(1000)
        }

        Analytics.logEvent("Search View")

        setupListeners()
        initViews()
    }

    private fun setupListeners() {
        onBackPressedDispatcher.addCallback {
            ActivityExitHelper.exitWithAnimation(this@QuotesSearchActivity)
            closeScreen()
        }

        binding.closeButton.setOnClickListener { onCloseClick(it) }
        binding.listCategories.attachDecorationToLifecycle(lifecycle, binding.linearDivider)
    }

    private fun onCloseClick(view: View) {
        ActivityExitHelper.exitWithTransition(this)
        closeScreen()
    }

    private fun initViews() {
        setupRecyclerView()
        binding.title.text = searchTerm
        // Created after the spacing decoration is added and before refreshAdapter, which does
        // nothing while adapter is null.
        adapter = QuotesAdapter(::handleQuoteAction, 3).also {
            binding.listCategories.adapter = it
        }
        refreshAdapter()
    }

    private fun setupRecyclerView() {
        binding.listCategories.apply {
            addItemDecoration(SpacingItemDecoration(verticalSpacing = resources.getDimensionPixelOffset(R.dimen.size_03)))
        }
    }

    /**
     * Every branch indexes quotes by adapter position, which is correct only while the adapter's
     * items were built from this same list in the same order.
     */
    private fun handleQuoteAction(action: QuoteAdapterAction) {
        when (action) {
            is QuoteAdapterAction.ShareEvent -> {
                val quote = quotes[action.position]
                SubscriptionHelper.shareQuote(this, quote)
            }
            is QuoteAdapterAction.AddToCollectionEvent -> {
                addToCollection(action.position)
            }
            is QuoteAdapterAction.RemoveFromCollectionEvent -> {
                val quote = quotes[action.position]
                val intent = CollectionsManager.removeFrom(this, quote)
                AudioUtils.launch(pickerLauncher, this, intent)
            }
            is QuoteAdapterAction.CopyEvent -> QuoteActions.copy(this, quotes[action.position])
            is QuoteAdapterAction.CopyQuoteEvent -> {
                QuoteActions.copyQuote(quotes[action.position])
                // Copy and delete leave quotes itself unchanged; the refresh only re-runs
                // toQuoteState over it, so the rows pick up the new state.
                refreshAdapter()
            }
            is QuoteAdapterAction.DeleteEvent -> {
                QuoteActions.delete(quotes[action.position])
                refreshAdapter()
            }
        }
    }

    private fun addToCollection(position: Int) {
        val quote = quotes[position]
        // The picker flag is added on top of whatever intent CollectionsManager builds, and
        // pickerLauncher handles the return.
        val intent = CollectionsManager.addTo(this, quote).putExtra("is_picker", true)
        AudioUtils.launch(pickerLauncher, this, intent)
    }

    private fun refreshAdapter() {
        adapter?.submitList(QuoteActions.toQuoteState(quotes))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val quotes = this.quotes
        val searchTerm = this.searchTerm
        outState.run {
            putString(IntentExtras.EXTRA_SEARCH_TERM, searchTerm)
            // The stored list is the capped one, so a restored screen skips the search unless this
            // list was empty.
            putStringArrayList(IntentExtras.EXTRA_QUOTES, ListUtils.toArrayList(quotes))
        }
    }

    private fun restoreQuotes(
        savedInstanceState: Bundle?,
        key: String,
        fallback: () -> List<String>
    ): java.util.ArrayList<String> {
        // A missing bundle or key becomes an empty list, which sends control to fallback.
        val source = savedInstanceState?.getStringArrayList(key).orEmpty()
        val quotes = if (source.isNotEmpty()) source else fallback()
        return ListUtils.toArrayList(quotes)
    }
}
