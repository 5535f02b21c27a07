/*
 * Shows the stored quote history newest first, capped at eight entries for non-premium users, and
 * runs share, copy, delete and collection actions on it. refreshQuotes is the single path that
 * reloads `quotes` from QuotesRepository, reverses and trims it, toggles the empty view and
 * submits built items to the adapter. Adapter events, dialog choices and the two result launchers
 * all index into `quotes` by position or call refreshQuotes again, so `quotes` must always match
 * what was last submitted. onCreate must call setupList before refreshQuotes, because
 * refreshQuotes uses the lateinit adapter.
 */
package com.velmerel.view.menu.past

import app.common.util.logScreenEvent
import android.app.AlertDialog
import android.os.Bundle
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import app.base.BaseActivity
import com.velmerel.model.Quote
import com.velmerel.motivation.R
import com.velmerel.utils.attachDecorationToLifecycle
import com.velmerel.utils.hide
import com.velmerel.utils.show
import jg.ActivityExitHelper
import jg.AudioUtils
import app.util.IntentExtras
import jg.LazyFactory
import jh.QuoteEvent
import jh.QuotesAdapter
import lg.SpacingItemDecoration
import databinding.ActivityPastQuotesBinding
import com.velmerel.managers.Analytics
import zf.AppConfig
import com.velmerel.managers.AppSettings
import zf.CollectionsManager
import zf.HistoryIntents
import zf.QuoteActions
import zf.QuotesRepository
import zf.ShareHelper
import java.util.Locale

class PastQuotesActivity : BaseActivity() {
    private val binding by LazyFactory.unsafeLazy { ActivityPastQuotesBinding.inflate(layoutInflater) }
    /**
     * Assigned in setupList; any refreshQuotes call before that would throw because the property
     * is still uninitialized.
     */
    private lateinit var quotesAdapter: QuotesAdapter
    /**
     * Registered as a field initializer so registration happens before the activity starts; the
     * list reloads only when the history screen returns RESULT_OK.
     */
    private val historyLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            refreshQuotes()
        }
    }
    /**
     * Unlike historyLauncher, this reloads on every result code, including a cancelled picker.
     */
    private val collectionLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            refreshQuotes()
        }

    /**
     * Replaced, not mutated in place, on each refresh; adapter positions are indexes into this
     * reversed and possibly trimmed list.
     */
    private var quotes: MutableList<String> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        Analytics.logEvent("History View")

        setupListeners()
        setupList()
        refreshQuotes()
    }

    private fun setupListeners() {
        // Back press logs the screen event and closes, while the close button calls
        // ActivityExitHelper.exitHome before closing.
        onBackPressedDispatcher.addCallback {
            this@PastQuotesActivity.logScreenEvent()
            closeScreen()
        }

        binding.btnClose.setOnClickListener {
            ActivityExitHelper.exitHome(this)
            closeScreen()
        }

        binding.listCategories.attachDecorationToLifecycle(lifecycle, binding.linearDivider)

        binding.btnSeeOlderQuotes.setOnClickListener {
            // The history screen is tagged with source "History"; a RESULT_OK return refreshes
            // this list through historyLauncher.
            historyLauncher.launch(HistoryIntents.create(this).apply {
                putExtra(
                    IntentExtras.EXTRA_SOURCE,
                    "History"
                )
            })
            overridePendingTransition(R.anim.slide_enter_bottom_to_top, R.anim.empty_animation)
        }
    }

    private fun setupList() {
        // Every event carries an adapter position used directly as an index into `quotes`, which
        // holds because refreshQuotes builds the submitted items from that same list.
        quotesAdapter = QuotesAdapter(
            { event ->
                when (event) {
                    is QuoteEvent.ShareEvent -> {
                        QuoteActions.share(this,
                            quotes[event.position],
                            AppConfig.getAppLink(this@PastQuotesActivity)
                        )
                    }

                    is QuoteEvent.AddToCollectionEvent -> {
                        addToCollection(event.position)
                    }

                    is QuoteEvent.RemoveFromCollectionEvent -> {
                        removeFromCollection(event.position)
                    }

                    is QuoteEvent.CopyEvent -> {
                        QuoteActions.copy(this, quotes[event.position])
                    }

                    is QuoteEvent.DeleteEvent -> {
                        // Deleting and then refreshing rebuilds `quotes`, so later positions line
                        // up with the shortened list.
                        QuoteActions.delete(quotes[event.position])
                        refreshQuotes()
                    }

                    is QuoteEvent.CopyQuoteEvent -> {
                        QuoteActions.copyQuote(quotes[event.position])
                        refreshQuotes()
                    }

                    is QuoteEvent.OptionsEvent -> {
                        showOptionsDialog(event.position)
                    }
                }
            },
            2
        )
        val decoration = SpacingItemDecoration(
            bottomSpacing = resources.getDimensionPixelOffset(R.dimen.size_03)
        )
        binding.listCategories.addItemDecoration(decoration)
        binding.listCategories.adapter = quotesAdapter
    }

    /**
     * Both collection actions open the picker with is_picker set to true through
     * collectionLauncher, so the list reloads whenever the picker returns.
     */
    private fun addToCollection(position: Int) {
        val intent = CollectionsManager.addToCollectionIntent(this, quotes[position])
            .putExtra("is_picker", true)
        AudioUtils.launch(collectionLauncher, this, intent)
    }

    private fun removeFromCollection(position: Int) {
        val intent = CollectionsManager.removeFromCollectionIntent(this, quotes[position])
            .putExtra("is_picker", true)
        AudioUtils.launch(collectionLauncher, this, intent)
    }

    /**
     * Falls back to sharing only the text when the author is null or empty.
     */
    private fun shareQuote(quote: Quote) {
        val author = quote.author
        if (author.isNullOrEmpty()) {
            ShareHelper.shareText(this, quote.text)
        } else {
            ShareHelper.shareTextWithAuthor(this, quote.text, author)
        }
    }

    /**
     * Item indexes follow the order of options_list_past_quotes: 0 adds to a collection, 1 deletes
     * and refreshes, 2 shares; any other index does nothing.
     */
    private fun showOptionsDialog(position: Int) {
        val dialog = AlertDialog.Builder(this, R.style.DialogStyleSmall)
            .setItems(R.array.options_list_past_quotes) { _, which ->
                when (which) {
                    0 -> addToCollection(position)
                    1 -> {
                        QuoteActions.delete(quotes[position])
                        refreshQuotes()
                    }
                    // Wraps the stored text in a Quote so shareQuote can choose between the plain
                    // and the author variant.
                    2 -> shareQuote(QuoteActions.createQuote(1, quotes[position], true))
                }
            }.create()

        dialog.show()
    }

    private fun refreshQuotes() {
        // Copying to a mutable list before reversing leaves the repository's list untouched and
        // puts its last entry at the top.
        quotes = QuotesRepository.getHistory().toMutableList()
        quotes.reverse()

        // With no history the list is hidden, but an empty item list is still submitted below.
        if (quotes.isEmpty()) {
            binding.linearEmpty.show()
            binding.listCategories.hide()
        } else {
            binding.linearEmpty.hide()
            binding.listCategories.show()

            // Non-premium users only see the most recent quotes
            if (!AppSettings.isPremium()) {
                // The see-older button is only ever shown here, so premium users keep whatever
                // visibility the layout gives it.
                binding.btnSeeOlderQuotes.show()
                binding.btnSeeOlderQuotes.text = getString(
                    R.string.history_table_view_seeolder,
                    getString(R.string.quotes).lowercase(Locale.ROOT)
                )
                binding.btnSeeOlderQuotes.text = getString(
                    R.string.history_table_view_seeolder,
                    getString(R.string.quotes).lowercase(Locale.ROOT)
                )
                // With 12 entries the first 8 after reversal are kept, which are the 8 most
                // recent; with 5 entries all 5 stay.
                quotes = if (quotes.size > 8) {
                    quotes.subList(0, 8)
                } else {
                    quotes.subList(0, quotes.size)
                }
            }
        }

        // Items come from the trimmed list, keeping adapter positions in step with `quotes`.
        quotesAdapter.submitList(QuoteActions.buildItems(quotes))
    }

}
