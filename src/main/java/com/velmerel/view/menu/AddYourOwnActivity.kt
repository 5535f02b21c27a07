/*
 * Shows the user's own added quotes in a list that can be searched, sorted, edited, deleted,
 * liked, shared, copied and passed to other screens. Every refresh goes through showQuotes, which
 * reloads from OwnQuotesManager (filtered by searchQuotes while a search is active), orders the
 * list by sortMode, switches between the list and the empty view, and submits the result to the
 * adapter. quotesCleared is the shared list behind the adapter, so positions from adapter actions
 * and option dialogs index into it. Dialogs and launched screens call back into showQuotes so the
 * list shows their changes.
 */
package com.velmerel.view.menu

import adapter.QuoteItemAction
import adapter.QuotesListAdapter
import android.app.AlertDialog
import android.os.Bundle
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.DividerItemDecoration
import app.base.BaseActivity
import com.velmerel.motivation.R
import com.velmerel.utils.hide
import com.velmerel.utils.setupDivider
import com.velmerel.utils.show
import core.IntentFactory
import core.OwnQuotesManager
import core.copyQuote
import core.currentTheme
import core.likeQuote
import core.logEvent
import core.logEventWithProperties
import core.shareQuote
import core.showAddQuoteDialog
import core.showAddWordDialog
import core.toQuoteItems
import core.unlikeQuote
import databinding.ActivityAddYourOwnBinding
import decoration.SpaceItemDecoration
import java.util.Collections
import java.util.Locale
import tools.ExtraKeys
import tools.QuoteComparators
import tools.backPressFeedback
import tools.clickFeedback
import app.common.util.toArrayList
import vk.q_2

class AddYourOwnActivity : BaseActivity() {

    /**
     * Assigned in setupRecycler and used by showQuotes, so setupRecycler must run before any
     * showQuotes call.
     */
    private lateinit var mQuotesListAdapter: QuotesListAdapter

    private val binding: ActivityAddYourOwnBinding by lazy { ActivityAddYourOwnBinding.inflate(layoutInflater) }

    /**
     * The list currently on screen. Adapter positions index into it, so it must always match the
     * last submitted list. Reloads replace it, and sorting reorders it in place.
     */
    private var quotesCleared: ArrayList<String> = arrayListOf()
    /**
     * 0 means q_2.H and then order of addition, and 1 means alphabetical. Any other value keeps
     * the loaded order.
     */
    private var sortMode = 0
    private var searchText = ""
    /**
     * Scratch list for searchQuotes only. It is rebuilt on every search.
     */
    private var filteredQuotes: ArrayList<String> = arrayListOf()
    /**
     * Defaults to "fromMenu". Only "fromSelector" changes behaviour: the back icon and the way the
     * screen closes.
     */
    private var source: String? = "fromMenu"
    /**
     * True whenever the search text is non-empty. It makes showQuotes take the filtered path.
     */
    private var isSearching = false
    /**
     * Registered as a field so it exists before the activity starts, as the Activity Result API
     * requires. Any result, including a cancel, just reloads the list, because the launched
     * screens may have changed quotes.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { showQuotes() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        logEvent("Add Your Own View")
        // If FROM is present but holds no string, source becomes null, and goBack then uses
        // closeScreen.
        intent.apply {
            if (hasExtra(ExtraKeys.FROM)) {
                source = getStringExtra(ExtraKeys.FROM)
            }
        }
        // updateEmptyState hides the search and sort icons when the store is empty. setupRecycler
        // creates the adapter before showQuotes submits to it.
        setupListeners()
        updateEmptyState()
        setupRecycler()
        showQuotes()
    }

    private fun setupListeners() {
        binding.run {
            // The system back and the back icon both end in goBack. Only the feedback call
            // differs.
            onBackPressedDispatcher.addCallback {
                backPressFeedback(this@AddYourOwnActivity)
                goBack()
            }
            imgBack.setOnClickListener {
                onCloseClicked()
            }
            btnAddQuote.setOnClickListener {
                onAddClicked()
            }
            listOwnQuotes.setupDivider(lifecycle, binding.linearDivider)
            imgOptions.setOnClickListener {
                showSortDialog()
            }
            relativeSearch.setOnClearClick(::resetSearchUi)
            // Each text change re-runs showQuotes. Clearing the text to "" turns isSearching off
            // and restores the full list.
            relativeSearch.setOnSearchText {
                searchText = it
                isSearching = it.isNotEmpty()
                showQuotes()
            }
            // Swaps the section title and the search icon for the open search bar.
            imgSearch.setOnClickListener {
                relativeSearch.show()
                txtSection.hide()
                imgSearch.hide()
                relativeSearch.openSearch()
            }
        }
    }

    /**
     * updateEmptyState reloads quotesCleared and hides the icons if the store is now empty, and
     * then showQuotes redraws with search off.
     */
    private fun resetSearchUi() {
        binding.run {
            relativeSearch.hide()
            txtSection.show()
            linearEmpty.hide()
            imgSearch.show()
            relativeSearch.closeSearch()
            searchText = ""
            isSearching = false
            updateEmptyState()
            showQuotes()
        }
    }

    private fun onCloseClicked() {
        clickFeedback(this)
        goBack()
    }

    /**
     * A null position means a new entry. The callback shows the icons and reloads, because the
     * store may have gone from empty to non-empty.
     */
    private fun onAddClicked() {
        if ("motivation" != "vocabulary") {
            showAddQuoteDialog(this, R.style.DialogStyle, null, isFinishing, quotesCleared) { showSearchControls() }
        } else {
            showAddWordDialog(this, R.style.DialogStyle, null, isFinishing, quotesCleared) { showSearchControls() }
        }
    }

    private fun showQuotes() {
        binding.run {
            // searchQuotes assigns quotesCleared itself, so this branch just yields that value.
            quotesCleared = if (isSearching) {
                searchQuotes()
                quotesCleared
            } else {
                toArrayList(q_2.L(OwnQuotesManager.getQuotes()))
            }
            when (sortMode) {
                0 -> {
                    q_2.H(quotesCleared)
                    Collections.sort(quotesCleared, QuoteComparators.ByAdditionDate())
                }
                1 -> {
                    Collections.sort(quotesCleared, QuoteComparators.Alphabetical())
                }
            }
            // Tells apart an empty store from a search with no match. For example, with 3 stored
            // quotes, searching "xyz" shows the no-results content and not the empty-store
            // content.
            if (quotesCleared.isEmpty()) {
                linearEmpty.show()
                listOwnQuotes.hide()
                if (toArrayList(q_2.L(OwnQuotesManager.getQuotes())).isEmpty()) {
                    linearEmpty.setContent(R.drawable.img_empty_own, R.string.empty_added)
                } else {
                    linearEmpty.setContent(R.drawable.img_empty_search, R.string.no_results_found)
                }
            } else {
                linearEmpty.hide()
                listOwnQuotes.show()
            }
            // showQuotes runs on every keystroke, so this keeps the search icon hidden while the
            // search bar is open.
            if (isSearching) {
                imgSearch.hide()
            }
            mQuotesListAdapter.submitList(toQuoteItems(quotesCleared))
        }
    }

    /**
     * position refers to quotesCleared as currently filtered and sorted, not to the store's order.
     */
    private fun showItemOptions(position: Int) {
        binding.run {
            AlertDialog.Builder(this@AddYourOwnActivity, R.style.DialogStyleSmall).apply {
                setItems(R.array.options_list_quotes_edit) { _, which ->
                    when (which) {
                        0 -> {
                            if ("motivation" != "vocabulary") {
                                showAddQuoteDialog(this@AddYourOwnActivity, R.style.DialogStyle, position, isFinishing, quotesCleared) {
                                    showSearchControls()
                                }
                            } else {
                                showAddWordDialog(this@AddYourOwnActivity, R.style.DialogStyle, position, isFinishing, quotesCleared) {
                                    showSearchControls()
                                }
                            }
                        }
                        1 -> {
                            // Removal is by quote text, looked up through the shown position.
                            OwnQuotesManager.removeQuote(quotesCleared.get(position))
                            // Once nothing is left, searching and sorting have nothing to act on,
                            // so their icons are hidden.
                            if (OwnQuotesManager.getQuotes().isEmpty()) {
                                imgSearch.hide()
                                imgOptions.hide()
                            }
                            showQuotes()
                        }
                    }
                }
            }.create().show()
        }
    }

    private fun setupRecycler() {
        binding.run {
            // Each action reads its quote from quotesCleared by position. Like and Unlike
            // re-render the list so the item's liked state updates.
            mQuotesListAdapter = QuotesListAdapter({
                when (it) {
                    is QuoteItemAction.Share -> {
                        shareQuote(this@AddYourOwnActivity, quotesCleared.get(it.position), currentTheme(this@AddYourOwnActivity))
                    }
                    is QuoteItemAction.AddToCollection -> {
                        resultLauncher.launch(IntentFactory.addToCollectionIntent(this@AddYourOwnActivity, quotesCleared.get(it.position)))
                    }
                    is QuoteItemAction.Customize -> {
                        resultLauncher.launch(IntentFactory.customizeIntent(this@AddYourOwnActivity, quotesCleared.get(it.position)))
                    }
                    is QuoteItemAction.Copy -> {
                        copyQuote(this@AddYourOwnActivity, quotesCleared.get(it.position))
                    }
                    is QuoteItemAction.Options -> {
                        showItemOptions(it.position)
                    }
                    is QuoteItemAction.Like -> {
                        likeQuote(quotesCleared.get(it.position))
                        showQuotes()
                    }
                    is QuoteItemAction.Unlike -> {
                        unlikeQuote(quotesCleared.get(it.position))
                        showQuotes()
                    }
                }
            }, 4)

            if ("motivation" == "iam" ||
                "motivation" == "vocabulary" ||
                "motivation" == "facts") {
                listOwnQuotes.addItemDecoration(SpaceItemDecoration(resources.getDimensionPixelOffset(R.dimen.default_padding)))
            } else {
                listOwnQuotes.addItemDecoration(DividerItemDecoration(this@AddYourOwnActivity, DividerItemDecoration.VERTICAL))
            }
            listOwnQuotes.adapter = mQuotesListAdapter
            // Screens opened from the selector show a close icon in place of the back arrow.
            if (source == "fromSelector") {
                imgBack.setImageResource(R.drawable.ic_close)
            }
        }
    }

    /**
     * Reloads quotesCleared from the store. It only hides the icons and never shows them:
     * showSearchControls does that.
     */
    private fun updateEmptyState() {
        quotesCleared = toArrayList(q_2.L(OwnQuotesManager.getQuotes()))
        if (quotesCleared.isEmpty()) {
            binding.run {
                imgSearch.hide()
                imgOptions.hide()
            }
        }
    }

    private fun showSearchControls() {
        binding.run {
            imgSearch.show()
            imgOptions.show()
            showQuotes()
        }
    }

    /**
     * Case-insensitive substring match in the default locale. Duplicates are dropped and the first
     * one is kept. For example, "sun" matches "Sunrise" and "A sunny day" but not "Moon". The
     * result replaces quotesCleared, and the lowercased query is logged.
     */
    private fun searchQuotes() {
        binding.run {
            logEvent("Add Your Own - Search Start")
            filteredQuotes = arrayListOf()
            quotesCleared = toArrayList(q_2.L(OwnQuotesManager.getQuotes()))

            for (quote in quotesCleared) {
                if (quote.lowercase(Locale.getDefault()).contains(searchText.lowercase(Locale.getDefault()))) {
                    if (!filteredQuotes.contains(quote)) {
                        filteredQuotes.add(quote)
                    }
                }
            }

            quotesCleared = arrayListOf<String>().apply { addAll(filteredQuotes) }
            logEventWithProperties("Searched Own", mapOf("Text" to searchText.lowercase(Locale.getDefault())))
        }
    }

    // Item 0 switches to alphabetical order, item 1 to order of addition.
    private fun showSortDialog() {
        AlertDialog.Builder(this@AddYourOwnActivity, R.style.DialogStyleSmall).apply {
            setItems(R.array.options_sort) { _, which ->
                when (which) {
                    0 -> {
                        logEvent("Add Your Own - Sort Alphabetically")
                        sortMode = 1
                        showQuotes()
                    }
                    1 -> {
                        logEvent("Add Your Own - Sort Addition Date")
                        sortMode = 0
                        showQuotes()
                    }
                }
            }
        }.create().show()
    }

    /**
     * finishFromSelector is used for the selector source, and closeScreen for every other source,
     * including null.
     */
    private fun goBack() {
        if (source == "fromSelector") {
            finishFromSelector()
        } else {
            closeScreen()
        }
    }

}
