/*
 * Shows the user's favorite quotes from FavoritesRepository as a searchable, sortable list with
 * per-item share, copy, collection and delete actions. refreshList drives the screen: it reloads
 * the strings from the repository (or the filtered subset from searchQuotes), sorts them by
 * sortMode, switches between list and empty state, and submits the result to the adapter. The
 * quotes field holds exactly the order shown, so every position coming from the adapter or the
 * options dialog indexes into it. Collection screens are started through resultLauncher, and
 * returning from them refreshes the list.
 */
package com.velmerel.view.menu.favorites

import app.common.util.logScreenEvent
import app.common.util.logScreenAction
import android.app.AlertDialog
import android.os.Bundle
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import app.base.BaseActivity
import com.velmerel.motivation.R
import com.velmerel.utils.attachDecorationToLifecycle
import com.velmerel.utils.hide
import com.velmerel.utils.hideAll
import com.velmerel.utils.show
import com.velmerel.utils.showAll
import databinding.FavoritesBinding
import decoration.SpacingItemDecoration
import helpers.AudioUtils
import app.util.IntentExtras
import helpers.KeyboardUtils
import app.common.util.toArrayList
import com.velmerel.managers.Analytics
import managers.AppConfig
import managers.CollectionRepository
import managers.FavoritesRepository
import managers.QuoteActions
import managers.ShareHelper
import quotelist.QuoteEvent
import quotelist.QuotesAdapter

class FavoritesActivity : BaseActivity() {
    private val binding by lazy { FavoritesBinding.inflate(layoutInflater) }
    private lateinit var listAdapter: QuotesAdapter
    /**
     * Registered as a field initializer so it exists before the activity starts. Any result,
     * whatever its code, reloads the list so collection changes show up.
     */
    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            refreshList()
        }

    // 0 = addition date, 1 = alphabetical
    private var sortMode = 0
    /**
     * Replaced on every refresh, and always in the same order as the list given to the adapter.
     * Reading it by position therefore picks the tapped quote.
     */
    private var quotes = arrayListOf<String>()
    /**
     * True only while the search text is non-empty; refreshList then reads filtered results
     * instead of all favorites.
     */
    private var searchActive = false
    private var searchQuery = ""
    private var filteredQuotes = arrayListOf<String>()
    /**
     * Keeps "fromMenu" unless the intent carries the extra. If the extra holds null, navigateBack
     * takes the menu branch.
     */
    private var source: String? = "fromMenu"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        Analytics.logEvent("Favorites View")

        with(intent) {
            if (hasExtra(IntentExtras.EXTRA_SOURCE)) {
                source = getStringExtra(IntentExtras.EXTRA_SOURCE)
            }
        }

        // Order matters: setupAdapter must run before refreshList because listAdapter is lateinit.
        setupListeners()
        setupAdapter()
        updateCloseIcon()
        hideIconsIfEmpty()
        refreshList()
    }

    private fun performOption(option: OptionAction, position: Int) {
        when (option) {
            OptionAction.CopyAction -> {
                val quote = QuoteActions.buildQuote(
                    1, quotes[position], true
                )
                // With an author, the text and author are joined and passed through trimIndent.
                // Without one, only the text is copied.
                if (!quote.author.isNullOrEmpty()) {
                    ShareHelper.copyText(this, (quote.text + quote.author).trimIndent())
                } else {
                    ShareHelper.copyText(this, quote.text)
                }
            }

            OptionAction.AddToCollectionAction -> {
                addToCollection(position)
            }

            OptionAction.DeleteAction -> {
                // Removes by string value, not by index, and then rebuilds the list so positions
                // match again.
                FavoritesRepository.removeFavorite(quotes[position])
                refreshList()
            }
        }
    }


    private fun navigateBack() {
        // Any value other than "fromSelector", including null, finishes as if opened from the
        // menu.
        if (source == "fromSelector") {
            finishFromSelector()
        } else {
            finishFromMenu()
        }
    }

    private fun setupListeners() {
        binding.imgOptions.setOnClickListener {
            showSortDialog()
        }

        // Replaces default back handling, so system back and the close icon share one exit path
        // and differ only in which screen log they record.
        onBackPressedDispatcher.addCallback {
            this@FavoritesActivity.logScreenEvent()
            navigateBack()
        }

        binding.imgClose.setOnClickListener {
            this@FavoritesActivity.logScreenAction()
            navigateBack()
        }

        binding.listFavorites.attachDecorationToLifecycle(
            this@FavoritesActivity.lifecycle,
            binding.linearDivider
        )

        binding.relativeSearch.setOnClearClick {
            resetSearchUi()
        }

        // Runs for each text change. Clearing the text turns search off and reloads all favorites,
        // but the search bar stays visible.
        binding.relativeSearch.setOnSearchText { text ->
            searchQuery = text
            searchActive = text.isNotEmpty()
            refreshList()
        }


        binding.imgSearch.setOnClickListener {
            binding.relativeSearch.show()
            binding.txtSection.hide()
            binding.imgSearch.hide()
            binding.relativeSearch.showKeyboard()
        }
    }

    private fun setupAdapter() {
        listAdapter = QuotesAdapter({ event ->
            when (event) {
                is QuoteEvent.ShareEvent -> {
                    val quote = quotes[event.position]
                    QuoteActions.shareQuote(
                        this,
                        quote,
                        AppConfig.shareConfig(this)
                    )
                }

                is QuoteEvent.AddToCollectionEvent -> addToCollection(event.position)
                is QuoteEvent.RemoveFromCollectionEvent -> removeFromCollection(event.position)
                is QuoteEvent.CopyEvent -> QuoteActions.copyQuote(
                    this,
                    quotes[event.position]
                )

                is QuoteEvent.CopyQuoteEvent -> {
                    // Changes the stored favorite and then refreshes, because the list is rebuilt
                    // from the repository instead of being edited in place.
                    QuoteActions.updateFavorite(quotes[event.position])
                    refreshList()
                }

                is QuoteEvent.OptionsEvent -> showItemOptions(event.position)
            }
        }, 0)

        binding.listFavorites.addItemDecoration(
            SpacingItemDecoration(
                spacing = resources.getDimensionPixelOffset(R.dimen.size_03)
            )
        )

        binding.listFavorites.adapter = listAdapter
    }

    private fun updateCloseIcon() {
        // Otherwise the icon set in the layout is kept.
        if (source == "fromSelector") {
            binding.imgClose.setImageResource(R.drawable.ic_close)
        }
    }

    private fun hideIconsIfEmpty() {
        // Loads quotes as a side effect. It only ever hides the search and sort icons; showing
        // them again is left to resetSearchUi.
        quotes = FavoritesRepository.getFavorites().toList().toArrayList()
        if (quotes.isEmpty()) {
            arrayOf(binding.imgSearch, binding.imgOptions).hideAll()
        }
    }

    private fun refreshList() {
        binding.linearEmpty.setTextMessage(getString(R.string.empty_favorites_message, getString(R.string.quotes)))
        if (searchActive) searchQuotes() else quotes = FavoritesRepository.getFavorites().toList().toArrayList()

        when (sortMode) {
            0 -> {
                // Reversing before the stable sortWith means entries the comparator ranks equal
                // appear in reverse repository order.
                quotes.reverse()
                quotes.sortWith(KeyboardUtils.AdditionDateComparator())
            }

            1 -> {
                quotes.sortWith(KeyboardUtils.AlphabeticalComparator())
            }
        }

        if (quotes.isEmpty()) {
            binding.linearEmpty.show()
            binding.listFavorites.hide()
            // Re-reading the repository separates "no favorites at all" from "search found
            // nothing". For example, 3 favorites and the query "zzz" give an empty quotes list
            // with a non-empty repository, so the no-results state is shown.
            if (FavoritesRepository.getFavorites().toList().toArrayList().isEmpty()) {
                binding.linearEmpty.setState(R.drawable.img_empty_favorites, R.string.empty_favorites, null)
            } else {
                binding.linearEmpty.setState(
                    R.drawable.img_empty_search, R.string.no_results_found, null
                )
            }
        } else {
            binding.linearEmpty.hide()
            binding.listFavorites.show()
        }

        // Keeps the search icon hidden during a search; it is not shown again here when search
        // ends.
        if (searchActive) binding.imgSearch.hide()
        // Items are built from quotes in order, so adapter positions stay aligned with quotes
        // indices.
        listAdapter.submitList(QuoteActions.toQuoteItems(quotes))
    }

    private fun showItemOptions(pos: Int) {
        // pos is captured when the dialog opens, and the tapped row index is mapped to an action
        // by DefaultOptionMapper.
        AlertDialog.Builder(this, R.style.DialogStyleSmall)
            .setItems(R.array.options_list_quotes) { _, option ->
                performOption(DefaultOptionMapper().create(option), pos)
            }
            .create()
            .show()
    }

    private fun showSortDialog() {
        // Dialog indexes and sortMode values are inverted: index 0 sets mode 1 and index 1 sets
        // mode 0. Any other index changes nothing.
        val dialog = androidx.appcompat.app.AlertDialog.Builder(this, R.style.DialogStyleSmall)
            .setItems(R.array.options_sort) { _, sortOption ->
                // The first option sorts alphabetically, the second by addition date
                when (sortOption) {
                    0 -> {
                        Analytics.logEvent("Favorites - Sort Alphabetically")
                        sortMode = 1
                        refreshList()
                    }
                    1 -> {
                        Analytics.logEvent("Favorites - Sort Addition Date")
                        sortMode = 0
                        refreshList()
                    }
                }
            }
        dialog.create().show()
    }

    private fun addToCollection(position: Int) {
        // Passing resultLauncher lets the picker's return trigger refreshList.
        AudioUtils.launchForResult(
            resultLauncher,
            this,
            CollectionRepository.addToCollectionIntent(this, quotes[position])
                .putExtra("is_picker", true)
        )
    }

    private fun removeFromCollection(position: Int) {
        // Same flow as addToCollection, starting the removal picker for the quote at this
        // position.
        AudioUtils.launchForResult(
            resultLauncher,
            this,
            CollectionRepository.removeToCollectionIntent(this, quotes[position])
                .putExtra("is_picker", true)
        )
    }

    private fun resetSearchUi() {
        arrayOf(binding.relativeSearch, binding.linearEmpty).hideAll()
        // The search icon is shown first, and hideIconsIfEmpty may hide it again when there are no
        // favorites. The flags are cleared before refreshList so the full list reloads.
        arrayOf(binding.txtSection, binding.imgSearch).showAll()
        binding.relativeSearch.clearSearch()
        searchQuery = ""
        searchActive = false
        hideIconsIfEmpty()
        refreshList()
    }

    private fun searchQuotes() {
        Analytics.logEvent("Favorites - Search Start")
        filteredQuotes = arrayListOf()
        quotes = FavoritesRepository.getFavorites().toList().toArrayList()
        // Case-insensitive substring match that keeps only the first copy of identical strings.
        // For example, ["Be Kind", "be kind", "Be Kind"] with query "KIND" gives ["Be Kind", "be
        // kind"]. The contains check makes this quadratic in the number of favorites.
        quotes.forEach { quote ->
            if (quote.lowercase().contains(searchQuery.lowercase()) && !filteredQuotes.contains(
                    quote
                )
            ) {
                filteredQuotes.add(quote)
            }
        }
        quotes = ArrayList(filteredQuotes)
        // Runs on every refresh while searching, including after deletes, so each refresh logs one
        // search.
        Analytics.logEvent(
            "Searched Favorites", mapOf(
                "Text" to searchQuery.lowercase(),
                "Results" to quotes.size.toString()
            )
        )
    }

    /** Sealed class para acciones */
    private sealed class OptionAction {
        object CopyAction : OptionAction()
        object AddToCollectionAction : OptionAction()
        object DeleteAction : OptionAction()
    }

    /** Interfaz e implementación */
    private interface OptionActionMapper {
        /**
         * Maps the options row index: 0 is add to collection, 1 is copy, and every other index,
         * such as 2 or an out-of-range value, is delete. Keep this in step with
         * R.array.options_list_quotes.
         */
        fun create(optionPosition: Int): OptionAction = when (optionPosition) {
            0 -> OptionAction.AddToCollectionAction
            1 -> OptionAction.CopyAction
            else -> OptionAction.DeleteAction
        }
    }

    /**
     * Adds nothing of its own and relies entirely on the interface's default create.
     */
    private class DefaultOptionMapper : OptionActionMapper
}
