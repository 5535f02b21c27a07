/*
 * Shows the quotes of one collection, received as a serialized extra, and lets the user search,
 * sort, remove, share, edit or delete it. The collection field is the source of truth: refreshList
 * rebuilds the displayed quotes list from it, filtering when a search is active, then sorts it,
 * picks the empty-state view and submits it to the adapter. Adapter events and item menus pass
 * positions that index into that displayed list, so they assume it matches what was last
 * submitted. onCreate must read the collection before the recycler and list are set up, because
 * almost every method dereferences it with !!.
 */
package com.velmerel.view.menu.collections

import app.common.util.logScreenEvent
import app.common.util.logScreenAction
import android.app.AlertDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import app.base.BaseActivity
import com.velmerel.model.Category
import com.velmerel.model.Collection
import com.velmerel.motivation.R
import com.velmerel.utils.attachDecorationToLifecycle
import com.velmerel.utils.hide
import com.velmerel.utils.hideAll
import com.velmerel.utils.show
import com.velmerel.utils.showAll
import databinding.CollectionQuotesBinding
import decorations.SpacingItemDecoration
import helpers.AppLogger
import app.util.IntentExtras
import helpers.KeyboardUtils
import helpers.ListUtils
import helpers.lazyInit
import java.util.Locale
import com.velmerel.managers.Analytics
import managers.CollectionRepository
import managers.QuoteActions
import quotelist.QuoteEvent
import quotelist.QuotesAdapter

class CollectionsQuotesActivity : BaseActivity() {

    /**
     * Assigned only in setupRecycler; refreshList calls submit on it, so setupRecycler has to run
     * before the first refresh.
     */
    private lateinit var mQuotesListAdapter: QuotesAdapter

    /**
     * Inflated on first access, which is setContentView in onCreate, so every later use shares the
     * same view tree.
     */
    private val binding: CollectionQuotesBinding by lazyInit {
        CollectionQuotesBinding.inflate(layoutInflater)
    }

    /**
     * Null until onCreate reads the intent extra; most methods use !!, so the screen needs that
     * extra to hold a Collection.
     */
    private var collection: Collection? = null
    /**
     * The list currently shown, possibly filtered and sorted; adapter positions refer to this
     * list, not to the stored collection order.
     */
    private var quotes: ArrayList<String> = arrayListOf()

    // 1 = alphabetical order, 0 = addition date
    private var sortBy: Int = 1
    /**
     * Only read by filterQuotes, which runs only while isSearching is true.
     */
    private var searchQuery: String = ""
    /**
     * Scratch list that filterQuotes fills and then copies into quotes.
     */
    private var searchResult: ArrayList<String> = arrayListOf()
    /**
     * True while the search text is non-empty; refreshList uses it to choose between filtering and
     * the full list.
     */
    private var isSearching: Boolean = false

    private val collectionEditLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            // The edit screen is expected to return data whenever it reports RESULT_OK.
            val data: Intent = result.data!!
            if (data.hasExtra(IntentExtras.EXTRA_EDIT_COLLECTION)) {
                // From API 33 the typed overload is used; older versions use the untyped call with
                // a safe cast, so an extra of another type yields null.
                collection = if (Build.VERSION.SDK_INT >= 33) {
                    data.getSerializableExtra(IntentExtras.EXTRA_EDIT_COLLECTION, Collection::class.java)
                } else {
                    data.getSerializableExtra(IntentExtras.EXTRA_EDIT_COLLECTION) as? Collection
                }
                refreshList()
            }
        }
    }

    /**
     * Keeps every stored quote whose lowercased text contains the query, ignoring case. Identical
     * texts are added once, so a collection holding "Rest" twice searched for "re" shows one
     * entry.
     */
    private fun filterQuotes() {
        Analytics.logEvent("Collection - Search Start")
        searchResult = arrayListOf()
        quotes = ListUtils.toArrayList(collection!!.quotes.toList())

        for (quote: String in quotes) {
            if (quote.lowercase().contains(searchQuery.lowercase(Locale.getDefault())) && !searchResult.contains(
                    quote
                )
            ) {
                searchResult.add(quote)
            }
        }
        // Copied so quotes and searchResult are separate lists after the search.
        quotes = ArrayList(searchResult)
        Analytics.logEvent(
            "Searched Collection",
            mapOf(
                "Text" to searchQuery.lowercase(),
                "Results" to quotes.size
            )
        )
    }

    private fun removeQuote(position: Int) {
        // A collection in use may not lose its last quote. The size checked is that of the
        // stored collection, not the displayed list, which may be filtered by a search.
        if (!CollectionRepository.isCollectionInUse(collection!!.id) || collection!!.quotes.size != 1) {
            // A working copy of the stored quotes; the edited copy becomes the collection's new
            // quote list.
            val quotes: ArrayList<String> = ListUtils.toArrayList(collection!!.quotes.toList())
            for (tmpQuote: String in quotes) {
                // Matches by equality and removes only the first stored entry whose text equals
                // the displayed quote.
                if (tmpQuote == this.quotes.get(position)) {
                    AppLogger.log(
                        "CollectionsQuotesActivi",
                        "removeQuoteFromCollection: " + this.quotes.get(
                            position
                        )
                    )
                    quotes.remove(tmpQuote)
                    break
                }
            }
            // refreshList rebuilds quotes from the saved collection right after, so the displayed
            // list ends up matching the stored one.
            this.quotes.removeAt(position)
            // The collection is replaced rather than changed in place, then persisted and redrawn
            // in that order.
            collection = collection!!.copy(quotes = quotes)
            saveCollection(collection)
            refreshList()
        } else {
            Toast.makeText(
                this,
                getString(R.string.empty_using_collection),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Builds one text of the collection name followed by each quote, with its author on the next
     * line when the author is non-empty. Each trimIndent call removes common leading indentation
     * and blank first or last lines, e.g. "Focus:\n\nBe bold\nAnon".
     */
    private fun shareCollection() {
        var text: String = (collection!!.name + ":").trimIndent()
        for (quoteStr: String in collection!!.quotes) {
            val quote = QuoteActions.getQuote(1, quoteStr, true)
            if (quote!!.author != null && quote!!.author!!.length > 0) {
                text = (text + "\n\n" + quote!!.text + "\n" + quote!!.author).trimIndent()
            } else {
                text = (text + "\n\n" + quote!!.text).trimIndent()
            }
        }
        // Line breaks are stripped from the promo text so it joins the last quote on one line
        // before the app name.
        text = text + Regex("\n").replace(getString(R.string.share_activity_promo_text_from), "") + " " + getString(
            R.string.app_name
        )

        val whatsappIntent = Intent(Intent.ACTION_SEND)
        whatsappIntent.type = "text/plain"
        whatsappIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, text)
        startActivity(Intent.createChooser(whatsappIntent, getString(R.string.share)))
    }

    /**
     * Logs two analytics events, then shares the quote followed by the promo text, app name and
     * share URL through the system chooser.
     */
    private fun shareQuote(quoteText: String) {
        Analytics.logEvent("Share Touched", "Quote" to quoteText)
        Analytics.logEvent(
            "Shared",
            "Quote" to quoteText
        )

        val whatsappIntent = Intent(Intent.ACTION_SEND)
        whatsappIntent.type = "text/plain"
        whatsappIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
        whatsappIntent.putExtra(
            Intent.EXTRA_TEXT,
            quoteText + getString(R.string.share_activity_promo_text_from) + " " + getString(R.string.app_name) + " app: " + getString(
                R.string.share_url
            )
        )
        startActivity(
            Intent.createChooser(
                whatsappIntent,
                getString(R.string.share, "")
            )
        )
    }

    /**
     * A null collection is ignored, so nothing is written.
     */
    private fun saveCollection(collection: Collection?) {
        if (collection != null) {
            CollectionRepository.saveCollection(collection)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        Analytics.logEvent("Collections View")

        val intent: Intent = getIntent()
        collection = if (Build.VERSION.SDK_INT >= 33) {
            intent.getSerializableExtra(
                IntentExtras.EXTRA_COLLECTION,
                Collection::class.java
            )
        } else {
            intent.getSerializableExtra(IntentExtras.EXTRA_COLLECTION) as? Collection
        }

        // Order matters: updateEmptyState and refreshList need the adapter and collection already
        // in place.
        setupListeners()
        setupRecycler()
        updateEmptyState()
        refreshList()
    }

    private fun setupRecycler() {
        // Each event carries a position into quotes; copy-quote and delete events refresh
        // afterwards because they change the underlying data.
        mQuotesListAdapter = QuotesAdapter(
            { e: QuoteEvent ->
                when (e) {
                    is QuoteEvent.ShareEvent -> {
                        QuoteActions.share(
                            this,
                            quotes.get(e.position),
                            Category.fromCollection(collection!!)
                        )
                    }

                    is QuoteEvent.CopyEvent -> {
                        QuoteActions.copy(this, quotes.get(e.position))
                    }

                    is QuoteEvent.CopyQuoteEvent -> {
                        QuoteActions.copyQuote(quotes.get(e.position))
                        refreshList()
                    }

                    is QuoteEvent.OptionsEvent -> {
                        showItemOptions(e.position)
                    }

                    is QuoteEvent.RemoveFromCollectionEvent -> {
                        removeQuote(e.position)
                    }

                    is QuoteEvent.DeleteEvent -> {
                        QuoteActions.delete(quotes.get(e.position))
                        refreshList()
                    }
                }
            },
            1
        )

        val b = binding
        // Adds vertical spacing between list items.
        b.listCollectionQuotes.addItemDecoration(
            SpacingItemDecoration(
                verticalSpacing = resources.getDimensionPixelOffset(
                    R.dimen.size_03
                )
            )
        )
        b.listCollectionQuotes.adapter = mQuotesListAdapter
    }

    private fun setupListeners() {
        val b = binding
        // Each change of search text reruns the refresh; clearing the text ends searching, so the
        // full list returns.
        b.relativeSearch.setOnSearchText { text ->
            searchQuery = text
            isSearching = text.isNotEmpty()
            refreshList()
        }

        b.relativeSearch.setOnClearClick {
            resetSearchUi()
        }

        b.imgOptions.setOnClickListener {
            showOptionsMenu()
        }

        b.linearBack.setOnClickListener {
            this.logScreenAction()
            closeScreen()
        }

        b.listCollectionQuotes.attachDecorationToLifecycle(
            lifecycle,
            b.linearDivider
        )

        // Swaps the title and search icon for the search field and opens the keyboard.
        b.imgSearch.setOnClickListener {
            b.relativeSearch.show()
            b.txtNameCollection.hide()
            b.imgSearch.hide()
            b.relativeSearch.showKeyboard()
        }

        // System back logs the screen event and closes the screen.
        onBackPressedDispatcher.addCallback {
            this@CollectionsQuotesActivity.logScreenEvent()
            closeScreen()
        }
    }

    /**
     * Resyncs quotes with the stored collection and hides search and options for an empty
     * collection; it never shows them again, so resetSearchUi shows them first.
     */
    private fun updateEmptyState() {
        val b = binding
        quotes = ListUtils.toArrayList(collection!!.quotes.toList())
        if (quotes.isEmpty()) {
            hideAll(b.imgSearch, b.imgOptions)
        }
    }

    /**
     * The array depends on the displayed count, so a search narrowed to one result also picks the
     * shorter array. Item indices map to edit, share, delete and sort in that order.
     */
    private fun showOptionsMenu() {
        val optionsArray =
            if (quotes.size > 1) R.array.options_collection else R.array.options_collection_without_sort

        androidx.appcompat.app.AlertDialog.Builder(this, R.style.DialogStyleSmall)
            .setItems(optionsArray) { dialog, which ->
                when (which) {
                    0 -> openEditCollection()
                    1 -> shareCollection()
                    2 -> {
                        // A collection in use cannot be deleted; the user only gets a toast.
                        if (CollectionRepository.isCollectionInUse(collection!!.id)) {
                            Toast.makeText(
                                this,
                                getString(R.string.delete_using_collection),
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            confirmDelete()
                        }
                    }

                    3 -> showSortOptions()
                }
            }
            .create().show()
    }

    /**
     * The edited collection comes back through collectionEditLauncher, which replaces the field
     * and refreshes.
     */
    private fun openEditCollection() {
        collectionEditLauncher.launch(
            Intent(this, AddCollectionActivity::class.java).apply {
                putExtra(IntentExtras.EXTRA_EDIT_COLLECTION, collection)
            }
        )
        afterActivityLaunched()
    }

    /**
     * Confirming deletes the stored collection and closes the screen; cancel just dismisses the
     * dialog.
     */
    private fun confirmDelete() {
        val dialog = AlertDialog.Builder(this, R.style.DialogStyleSmall)
        dialog.setTitle(getString(R.string.delete, collection!!.name))
        dialog.setMessage(getString(R.string.delete_collection_message))
            .setPositiveButton(
                getString(R.string.delete_collection)
            ) { dialogInterface, i ->
                collection?.let {
                    CollectionRepository.deleteCollection(it)
                }
                finish()
            }
            .setNegativeButton(
                getString(R.string.cancel)
            ) { dialogInterface, i ->
            }

        dialog.create().show()
    }

    /**
     * Whichever menu item is picked, the quote at that position is removed and the list is
     * redrawn.
     */
    private fun showItemOptions(position: Int) {
        AlertDialog.Builder(
            this,
            R.style.DialogStyleSmall
        )
            .setItems(
                R.array.options_list_collection
            ) { dialog, which ->
                removeQuote(position)
                refreshList()
            }
            .create().show()
    }

    /**
     * Menu index 0 sets sortBy to 1 and index 1 sets it to 0, matching the meaning of sortBy
     * rather than the menu order.
     */
    private fun showSortOptions() {
        androidx.appcompat.app.AlertDialog.Builder(this, R.style.DialogStyleSmall)
            .setItems(R.array.options_sort) { dialog, which ->
                when (which) {
                    0 -> {
                        Analytics.logEvent("Collection - Sort Alphabetically")
                        sortBy = 1
                        refreshList()
                    }

                    1 -> {
                        Analytics.logEvent("Collection - Sort Addition Date")
                        sortBy = 0
                        refreshList()
                    }
                }
            }
            .create().show()
    }

    /**
     * Rebuilds the whole display from the collection and the search and sort state each time, so
     * callers only need to change state and call it.
     */
    private fun refreshList() {
        val b = binding

        b.txtNameCollection.setText(collection!!.name)

        if (isSearching) {
            filterQuotes()
        } else {
            quotes = ListUtils.toArrayList(collection!!.quotes.toList())
        }

        when (sortBy) {
            1 -> {
                quotes.sortWith(KeyboardUtils.AlphabeticalComparator())
            }

            0 -> {
                // Reversing first changes the starting order, and because the list sort is stable,
                // quotes that compare equal by addition date end up in reversed stored order.
                quotes.reverse()
                quotes.sortWith(KeyboardUtils.AdditionDateComparator())
            }
        }

        // Separates an empty collection from a search with no matches: a collection of three
        // quotes searched for "xyz" shows the no-results image, not the empty-collection one.
        if (quotes.isEmpty()) {
            b.linearEmpty.show()
            b.listCollectionQuotes.hide()
            if (ListUtils.toArrayList(collection!!.quotes.toList()).isEmpty()) {
                b.linearEmpty.setup(
                    R.drawable.img_empty_own,
                    R.string.empty_collection_quotes,
                    null
                )
            } else {
                b.linearEmpty.setup(
                    R.drawable.img_empty_search,
                    R.string.no_results_found,
                    null
                )
            }
        } else {
            b.linearEmpty.hide()
            b.listCollectionQuotes.show()
        }

        // The search icon stays hidden while searching, since the search field is shown in its
        // place.
        if (isSearching) {
            b.imgSearch.hide()
        }
        mQuotesListAdapter.submit(QuoteActions.toListItems(quotes))
    }

    /**
     * Restores the title and search icon, clears the query and search state, then resyncs and
     * redraws the full list.
     */
    private fun resetSearchUi() {
        val b = binding
        hideAll(b.relativeSearch, b.linearEmpty)
        showAll(b.txtNameCollection, b.imgSearch)
        b.relativeSearch.clearSearch()
        searchQuery = ""
        isSearching = false
        updateEmptyState()
        refreshList()
    }
}
