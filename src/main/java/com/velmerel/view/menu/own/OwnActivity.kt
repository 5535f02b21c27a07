/*
 * Shows the user's own quotes from OwnQuotes and lets them search, sort, add, edit, delete, copy,
 * share and file quotes into collections. onCreate wires the listeners and the adapter. Every
 * later change goes through refreshList, which rebuilds `quotes` from a fresh OwnQuotes snapshot
 * (or from searchQuotes when a search is active), sorts it by sortMode, switches between the list
 * and the empty view, and hands it to the adapter. Adapter events carry positions into `quotes`,
 * so that field must stay the list last given to the adapter. Both result launchers end in
 * refreshList when child screens return.
 */
package com.velmerel.view.menu.own

import app.common.util.logScreenEvent
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import app.base.BaseActivity
import com.velmerel.motivation.R
import com.velmerel.utils.attachDecorationToLifecycle
import com.velmerel.utils.hide
import com.velmerel.utils.show
import java.util.Locale
import app.util.IntentExtras
import jg.KeyboardUtils
import jg.ListUtils
import jg.launchFrom
import jg.lazyInit
import jh.QuoteEvent
import jh.QuotesAdapter
import lg.SpacingItemDecoration
import databinding.ActivityOwnBinding
import com.velmerel.managers.SettingsManager as AppConfig
import app.collections.CollectionsManager
import com.velmerel.managers.OwnQuotesManager as OwnQuotes
import zf.copyQuote
import zf.copyQuoteText
import zf.deleteOwnQuote
import zf.logEvent
import zf.logEventWithParams
import zf.shareQuote
import zf.toItems

class OwnActivity : BaseActivity() {

    private val binding: ActivityOwnBinding by lazyInit {
        ActivityOwnBinding.inflate(layoutInflater)
    }

    private lateinit var mQuotesListAdapter: QuotesAdapter

    /**
     * showSortDialog sets this, and it maps dialog item 0 to mode 1 and item 1 to mode 0, so the
     * dialog order is not the mode order.
     */
    private var sortMode = 0 // 0 = Date, 1 = Alphabetical
    private var searchActive = false

    /**
     * Adapter event positions index this list, so refreshList must call setItems with whatever it
     * puts here.
     */
    private var quotes: ArrayList<String> = ArrayList()
    private var searchText = ""
    private var filteredQuotes: ArrayList<String> = ArrayList()
    private var source: String? = "fromMenu"

    /**
     * Only an OK result shows the toolbar icons and refreshes; a cancelled add or edit leaves the
     * screen as it was.
     */
    private val addOwnLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            showToolbarIcons()
        }
    }

    /**
     * Refreshes whatever the result code is, because the picker may have changed collection
     * membership.
     */
    private val pickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        refreshList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        logEvent("Add Your Own View")

        // Without the extra, source stays "fromMenu"; an extra holding null gives null, which
        // exitScreen treats like the menu case.
        if (intent.hasExtra(IntentExtras.EXTRA_SOURCE)) {
            source = intent.getStringExtra(IntentExtras.EXTRA_SOURCE)
        }

        // setupAdapter must run before refreshList, because refreshList calls setItems on the
        // lateinit adapter and would throw if it were not yet assigned.
        setupListeners()
        hideIconsIfEmpty()
        setupAdapter()
        refreshList()
    }

    private fun exitScreen() {
        if (source == "fromSelector") {
            finishToSelector()
        } else {
            closeScreen()
        }
    }

    private fun setupListeners() = binding.apply {
        // The system back gesture and the toolbar back button both run the exit helper first, then
        // the same exitScreen branch.
        onBackPressedDispatcher.addCallback {
            this@OwnActivity.logScreenEvent()
            exitScreen()
        }

        btnBack.setOnClickListener {
            this@OwnActivity.logScreenEvent()
            exitScreen()
        }

        btnAdd.setOnClickListener {
            addOwnLauncher.launch(
                Intent(this@OwnActivity, AddOwnActivity::class.java)
            )
            applyOpenTransition()
        }

        listOwnQuotes.attachDecorationToLifecycle(lifecycle, linearDivider)

        imgOptions.setOnClickListener { showSortDialog() }
        relativeSearch.setOnClearClick { resetSearchUi() }
        relativeSearch.setOnSearchText { searchText ->
            this@OwnActivity.searchText = searchText
            // An empty query turns searching off, so refreshList goes back to the full list.
            searchActive = searchText.isNotEmpty()
            refreshList()
        }
        // Opening the bar does not filter; filtering starts when the search callback gets text.
        imgSearch.setOnClickListener {
            relativeSearch.show()
            txtSection.hide()
            imgSearch.hide()
            relativeSearch.showKeyboard()
        }
    }

    private fun setupAdapter() = binding.apply {
        mQuotesListAdapter = QuotesAdapter({ event ->
            when (event) {
                is QuoteEvent.ShareEvent -> shareQuote(this@OwnActivity, quotes[event.position], AppConfig.getLanguage(this@OwnActivity))
                is QuoteEvent.AddToCollectionEvent -> openAddToCollection(event.position)
                is QuoteEvent.RemoveFromCollectionEvent -> removeQuoteFromCollection(event.position)
                is QuoteEvent.CopyEvent -> copyQuote(this@OwnActivity, quotes[event.position])
                is QuoteEvent.OptionsEvent -> showItemOptions(event.position) // edit or remove
                is QuoteEvent.DeleteEvent -> {
                    // The quote is looked up by its position in the shown list, then refreshList
                    // rebuilds the list so positions match again.
                    quotes[event.position].deleteOwnQuote()
                    refreshList()
                }
                is QuoteEvent.CopyQuoteEvent -> {
                    quotes[event.position].copyQuoteText()
                    refreshList()
                }
            }
        }, 4)

        listOwnQuotes.addItemDecoration(SpacingItemDecoration(space = resources.getDimensionPixelOffset(R.dimen.size_03)))
        listOwnQuotes.adapter = mQuotesListAdapter

        if (source == "fromSelector") {
            btnBack.setImageResource(R.drawable.ic_close)
        }
    }

    private fun refreshList() = binding.apply {
        linearEmpty.setTextMessage(getString(R.string.empty_own_message, getString(R.string.quotes)))

        if (searchActive) {
            searchQuotes()
        } else {
            // toList gives a new list, so the reverse and sort below never reorder OwnQuotes
            // itself.
            quotes = ListUtils.copy(OwnQuotes.quotes.toList())
        }

        when (sortMode) {
            0 -> {
                // sortWith is stable, so reversing first leaves quotes that the comparator ranks
                // equal in reverse stored order; for example, tied [a, b, c] come out as [c, b,
                // a].
                quotes.reverse()
                quotes.sortWith(KeyboardUtils.AdditionDateComparator())
            }
            1 -> {
                quotes.sortWith(KeyboardUtils.AlphabeticalComparator())
            }
        }

        if (quotes.isEmpty()) {
            linearEmpty.show()
            listOwnQuotes.hide()

            // Tells "no quotes at all" apart from "the search matched nothing" and picks the
            // matching image and text.
            if(ListUtils.copy(OwnQuotes.quotes.toList()).isEmpty()) {
                linearEmpty.setup(R.drawable.img_empty_own, R.string.empty_added, null)
            } else {
                linearEmpty.setup(R.drawable.img_empty_search, R.string.no_results_found, null)
            }
        } else {
            linearEmpty.hide()
            listOwnQuotes.show()
        }

        // The open search bar takes the icon's place, so the icon stays hidden after each search
        // refresh.
        if (searchActive) {
            imgSearch.hide()
        }

        mQuotesListAdapter.setItems(quotes.toItems())
    }

    private fun showItemOptions(position: Int) { // only edit or remove quote
        AlertDialog.Builder(this, R.style.DialogStyleSmall)
            .setItems(R.array.options_list_quotes_edit) { _, i ->
                when (i) {
                    0 -> {
                        val addEdit = Intent(this@OwnActivity, AddOwnActivity::class.java).apply {
                            // Sends the whole shown list, which may be filtered and sorted,
                            // together with the position in it, so the edit screen gets the same
                            // indexing the adapter used.
                            putExtra(IntentExtras.EXTRA_QUOTES, quotes)
                            putExtra(IntentExtras.EXTRA_POSITION, position)
                        }

                        addOwnLauncher.launch(addEdit)
                        applyOpenTransition()
                    }

                    1 -> {
                        // Removal is by text, so the position is used only to fetch the string
                        // from the shown list.
                        OwnQuotes.remove(quotes[position])
                        // Once the last quote is gone, search and sort have nothing to act on, so
                        // their icons are hidden.
                        if (OwnQuotes.quotes.isEmpty()) {
                            binding.apply {
                                imgSearch.hide()
                                imgOptions.hide()
                            }
                        }
                        refreshList()
                    }
                }
            }.create().show()
    }

    private fun showSortDialog() {
        AlertDialog.Builder(this, R.style.DialogStyleSmall)
            .setItems(R.array.options_sort) { _, i ->
                when (i) {
                    0 -> { // alphabetically
                        logEvent("Add Your Own - Sort Alphabetically")
                        sortMode = 1
                        refreshList()
                    }
                    1 -> { // addition dates
                        logEvent("Add Your Own - Sort Addition Date")
                        sortMode = 0
                        refreshList()
                    }
                }
            }.create().show()
    }

    private fun searchQuotes() = binding.apply {
        logEvent("Add Your Own - Search Start")

        filteredQuotes = ArrayList()
        quotes = ListUtils.copy(OwnQuotes.quotes.toList())
        // Matching is a case-insensitive substring test in the default locale; identical quotes
        // are kept once, so two stored "Be kind" entries give one row.
        quotes.forEach { quote ->
            if (quote.lowercase(Locale.getDefault()).contains(searchText.lowercase(Locale.getDefault()))
                && !filteredQuotes.contains(quote)) {
                filteredQuotes.add(quote)
            }
        }

        // The result replaces `quotes`, and refreshList then sorts it and hands it to the adapter.
        quotes = ArrayList<String>().apply { addAll(filteredQuotes) }
        logEventWithParams("Searched Own", mapOf("Text" to searchText.lowercase(Locale.getDefault())))
    }

    /**
     * Called only after an add or edit returns OK, when at least one quote exists, so both icons
     * can come back before the list is rebuilt.
     */
    private fun showToolbarIcons() {
        binding.apply {
            imgSearch.show()
            imgOptions.show()
        }
        refreshList()
    }

    private fun hideIconsIfEmpty() {
        quotes = ListUtils.copy(OwnQuotes.quotes.toList())
        if (quotes.isEmpty()) {
            binding.apply {
                imgSearch.hide()
                imgOptions.hide()
            }
        }
    }

    private fun resetSearchUi() {
        binding.apply {
            relativeSearch.hide()
            txtSection.show()
            linearEmpty.hide()
            imgSearch.show()
            relativeSearch.clearSearch()
        }
        // Clearing both fields means the next refreshList shows every quote again.
        searchText = ""
        searchActive = false

        // Hides the search icon just shown if no quotes remain.
        hideIconsIfEmpty()
        refreshList()
    }

    private fun openAddToCollection(position: Int) {
        // The collection screen opens in picker mode, and pickerLauncher refreshes the list when
        // it returns.
        pickerLauncher.launchFrom(
            this,
            CollectionsManager.addToCollectionIntent(this, quotes[position]).apply {
                putExtra("is_picker", true)
            }
        )
    }

    private fun removeQuoteFromCollection(position: Int) {
        pickerLauncher.launchFrom(
            this,
            CollectionsManager.removeFromCollectionIntent(this, quotes[position]).apply {
                putExtra("is_picker", true)
            }
        )
    }
}
