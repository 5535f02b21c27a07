/*
 * Lists saved collections and, depending on the intent extras, browses them, adds a quote to one,
 * or removes a quote from the collections that hold it. onCreate reads the quote, list mode,
 * origin and picker flag, then wires the listeners, sets up the RecyclerView, loads data and
 * adjusts the header, in that order. listMode picks the data: 0 and 2 load every collection, and 1
 * loads only those containing quoteText. Taps arrive through the CollectionsAdapter.Listener
 * callbacks. With a quote present, a tap rewrites that collection in CollectionRepository and
 * leaves the screen. Without one, it opens the collection either as the home category or in
 * CollectionsQuotesActivity. Results from either launched screen reload the list through
 * updateData.
 */
package com.velmerel.view.menu.collections

import app.common.util.logScreenEvent
import app.common.util.logScreenAction
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import com.velmerel.model.Category
import com.velmerel.model.Collection
import com.velmerel.motivation.R
import com.velmerel.utils.attachDecorationToLifecycle
import com.velmerel.utils.hide
import com.velmerel.utils.hideAll
import com.velmerel.utils.show
import com.velmerel.utils.showAll
import com.velmerel.view.quotes.QuotesHomeActivity
import app.base.BaseActivity
import fh.CollectionsAdapter
import java.util.Date
import jg.ActivityExitHelper
import app.common.util.DateUtils
import app.util.IntentExtras
import jg.ListUtils
import jg.extractQuote
import lg.DividerDecoration
import databinding.ActivityCollectionsBinding
import com.velmerel.managers.Analytics
import zf.AppConfig
import zf.CollectionRepository

class CollectionsActivity : BaseActivity(), CollectionsAdapter.Listener {

    private val binding by lazy { ActivityCollectionsBinding.inflate(layoutInflater) }

    /**
     * Holds the list last given to the adapter; adapter positions index into it, so it is
     * reassigned only in updateData next to submitList.
     */
    private var collections = mutableListOf<Collection>()
    private var origin: String? = "fromMenu"
    /**
     * Defaults to 2; only 0, 1 and 2 change the loaded data, and any other value keeps the
     * previous list.
     */
    private var listMode: Int = 2
    /**
     * Read from the "is_picker" extra, defaulting to false; it makes back use dismissScreen and
     * shows the close icon.
     */
    private var isPicker = false

    private var adapter: CollectionsAdapter? = null
    private var quoteText: String? = null

    /**
     * On RESULT_OK with a quote, the new collection already holds that quote, so this screen
     * leaves instead of reloading; a cancelled result does nothing.
     */
    private val addCollectionLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                if (quoteText != null) handleBackNavigation() else updateData()
            }
        }

    /**
     * Reloads whatever the result code, because the quotes screen may have changed or renamed the
     * collection.
     */
    private val editCollectionLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { updateData() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        Analytics.logEvent("Collections View")

        intent.apply {
            if (hasExtra(IntentExtras.EXTRA_QUOTE)) quoteText = getStringExtra(IntentExtras.EXTRA_QUOTE)
            if (hasExtra(IntentExtras.EXTRA_LIST_MODE)) {
                listMode = getIntExtra(IntentExtras.EXTRA_LIST_MODE, 2)
            }
            if (hasExtra(IntentExtras.EXTRA_FROM)) origin = getStringExtra(IntentExtras.EXTRA_FROM)
            // Inside apply, intent is the same object as the receiver; a missing key gives false.
            isPicker = intent.getBooleanExtra("is_picker", false)
        }

        setupListeners()
        setupRecyclerView()
        updateData()
        updateHeaderAndButtons()
    }

    private fun setupRecyclerView() {
        binding.listCollections.addItemDecoration(DividerDecoration(this, 0))
        adapter = CollectionsAdapter(this)
        binding.listCollections.attachDecorationToLifecycle(
            lifecycle,
            binding.linearDivider
        )

        binding.listCollections.adapter = adapter
    }

    private fun setupListeners() {
        onBackPressedDispatcher.addCallback {
            this@CollectionsActivity.logScreenEvent()
            handleBackNavigation()
        }

        binding.btnClose.setOnClickListener {
            this.logScreenAction()
            handleBackNavigation()
        }

        binding.btnCreateCollection.setOnClickListener { openAddCollection() }

        // This replaces the listener set above, so it logs the screen action and runs
        // handleBackNavigation.
        binding.btnClose.setOnClickListener {
            this.logScreenAction()
            handleBackNavigation()
        }
        binding.txtAdd.setOnClickListener { openAddCollection() }

        binding.listCollections.attachDecorationToLifecycle(
            lifecycle,
            binding.linearDivider
        )
    }

    private fun updateHeaderAndButtons() {
        // "fromCategories" hides the add link and the button row; "fromHome" and "fromFavorites"
        // only swap the icon; other origins keep the layout as inflated.
        when (origin) {
            "fromCategories" -> {
                binding.btnClose.setImageResource(R.drawable.ic_close)
                hideAll(binding.txtAdd, binding.linearButtons)
            }

            "fromHome", "fromFavorites" -> {
                binding.btnClose.setImageResource(R.drawable.ic_close)
            }
        }

        if (isPicker) {
            binding.btnClose.setImageResource(R.drawable.ic_close)
        }

        // Mode 1 removes the quote from collections, so the add link is hidden.
        if (listMode == 1) {
            binding.txtAdd.hide()
        }
    }

    private fun handleBackNavigation() {
        // A picker always dismisses whatever its origin; a null origin goes to closeScreen.
        if (origin == "fromHome" || isPicker) {
            dismissScreen()
        } else {
            closeScreen()
        }
    }

    private fun openAddCollection() {
        Intent(this, AddCollectionActivity::class.java).apply {
            // Forwards the quote and origin so the new collection is seeded with the quote and
            // AddCollectionActivity leaves the same way this screen would.
            putExtra(IntentExtras.EXTRA_QUOTE, quoteText)
            putExtra(IntentExtras.EXTRA_FROM, origin)
        }.also { addCollectionLauncher.launch(it) }

        onScreenOpened()
    }

    override fun onItemClick(position: Int) {
        // A var because each branch below replaces it with an updated copy before it is saved.
        var collection = collections[position]

        when {
            quoteText != null -> {
                when (listMode) {
                    2, 0 -> {
                        // A quote that already contains the %% separator is passed through
                        // extractQuote first, and then given the current date prefix.
                        if (quoteText!!.contains("%%")) {
                            quoteText = quoteText!!.extractQuote()
                        }
                        val date = Date()
                        val dateStr = DateUtils.formatDate(date, "EEE, d MMMM yyyy")
                        // The field itself is overwritten, so any later use in this activity sees
                        // the dated form.
                        quoteText = "${dateStr} %% ${quoteText}"
                        Log.d("CollectionsActivity", "Adding to collection: $quoteText")
                        // quoteText was just assigned a non-null string, so the fallback to the
                        // unchanged collection is not reached here.
                        collection = quoteText?.let { collection.plusQuote(it) } ?: collection
                        Analytics.logQuoteEvent(
                            "Added to Collection",
                            quoteText,
                            null,
                            null,
                            collection.name
                        )
                    }

                    1 -> {
                        // Removing the only quote from a collection that isCollectionInUse reports
                        // as in use is refused with a toast, but the unchanged collection is still
                        // written and the screen still leaves.
                        if (CollectionRepository.isCollectionInUse(collection.id) && collection.quotes.size == 1) {
                            ActivityExitHelper.showToast(
                                this,
                                getString(R.string.empty_using_collection),
                            )
                        } else {
                            Log.d(
                                "CollectionsActivity",
                                "Removing from collection: ${quoteText?.extractQuote()}"
                            )
                            // Every entry whose extracted text matches the extracted quoteText is
                            // dropped, so copies saved under different dates all go at once.
                            collection = collection.copy(
                                quotes = ListUtils.toArrayList(collection.quotes.toList())
                                    .filterNot { it.extractQuote() == quoteText?.extractQuote() }
                            )
                        }
                    }
                }

                CollectionRepository.updateCollection(collection)
                handleBackNavigation()
            }

            // Without a quote, a non-empty collection opened from anywhere but the menu becomes
            // the current category. CLEAR_TOP with SINGLE_TOP brings an existing
            // QuotesHomeActivity forward and drops the activities above it. Empty collections and
            // menu visits open the quotes screen instead.
            collection.quotes.isNotEmpty() && origin != "fromMenu" -> {
                AppConfig.setCategory(Category.fromCollection(collection))
                val intent = Intent(this, QuotesHomeActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                }
                startActivity(intent)
            }

            else -> openCollectionQuotes(collection)
        }
    }

    override fun onItemLongClick(position: Int) {
        showOptionsDialog(position)
    }

    private fun showOptionsDialog(position: Int) {
        AlertDialog.Builder(this, R.style.DialogStyleSmall).run {
            // Only option index 0 does anything: it deletes the collection unless it is in use,
            // and the list is reloaded in both cases.
            setItems(R.array.options_list_collection) { _, which ->
                if (which == 0) {
                    if (CollectionRepository.isCollectionInUse(collections[position].id)) {
                        Toast.makeText(
                            this@CollectionsActivity,
                            getString(R.string.delete_using_collection),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        CollectionRepository.deleteCollection(collections[position])
                    }
                    updateData()
                }
            }
            create().show()
        }
    }

    private fun openCollectionQuotes(collection: Collection) {
        Intent(this, CollectionsQuotesActivity::class.java).apply {
            putExtra(IntentExtras.EXTRA_COLLECTION, collection)
        }.also { editCollectionLauncher.launch(it) }

        onScreenOpened()
    }

    private fun updateData() {
        binding.btnCreateCollection.show()

        collections = when (listMode) {
            0 -> ListUtils.toArrayList(CollectionRepository.getCollections())
            1 -> ListUtils.toArrayList(CollectionRepository.getCollectionsContaining(quoteText))
            2 -> ListUtils.toArrayList(CollectionRepository.getCollections())
            else -> collections
        }

        // An empty list shows the empty view together with the button row; a non-empty one hides
        // both and shows the list.
        if (collections.isEmpty()) {
            showAll(binding.linearEmpty, binding.linearButtons)
            binding.listCollections.hide()
        } else {
            hideAll(binding.linearButtons, binding.linearEmpty)
            binding.listCollections.show()
        }

        // toList hands the adapter a copy, so a later reassignment of collections does not change
        // its data; the lambda is passed as submitList's second argument.
        adapter?.submitList(collections.toList()) { binding.listCollections.C0() }
    }
}
