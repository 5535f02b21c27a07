/*
 * Shows a single-field screen that either creates a new collection or renames an existing one,
 * then sets RESULT_OK for the caller. onCreate reads up to three intent extras: a quote that seeds
 * a new collection, an origin string that navigateBack later checks, and a Collection that
 * switches the screen into edit mode. onSaveClicked calls updateCollection when editCollection is
 * set and createCollection otherwise; both write through CollectionRepository before the result is
 * set. The keyboard is raised 200 ms after onCreate.
 */
package com.velmerel.view.menu.collections

import app.common.util.logScreenEvent
import app.common.util.logScreenAction
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.activity.addCallback
import app.base.BaseActivity
import com.velmerel.model.Collection
import com.velmerel.motivation.R
import java.util.Calendar
import java.util.UUID
import app.common.util.DateUtils
import app.util.IntentExtras
import databinding.ActivityAddCollectionBinding
import com.velmerel.managers.Analytics
import zf.CollectionRepository

class AddCollectionActivity : BaseActivity() {

    private val binding by lazy { ActivityAddCollectionBinding.inflate(layoutInflater) }
    /**
     * Non-null only when the caller passed a quote; it becomes the first entry of a new collection
     * and makes onSaveClicked also call navigateBack.
     */
    private var quoteText: String? = null
    /**
     * Stays "fromMenu" unless EXTRA_FROM is present; an extra that is not a String turns it into
     * null, and navigateBack only tests it against "fromHome".
     */
    private var origin: String? = "fromMenu"
    /**
     * When set, saving renames instead of creating; it is replaced by the renamed copy so the
     * result extra carries the new name.
     */
    private var editCollection: Collection? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        Analytics.logEvent("Add Collection Screen - Viewed")

        if (intent.hasExtra(IntentExtras.EXTRA_QUOTE)) {
            // API 33 and later use the typed getSerializableExtra; older versions cast with as?,
            // so a value of the wrong type yields null instead of throwing.
            quoteText = if (Build.VERSION.SDK_INT >= 33) {
                intent.getSerializableExtra(IntentExtras.EXTRA_QUOTE, String::class.java)
            } else {
                intent.getSerializableExtra(IntentExtras.EXTRA_QUOTE) as? String
            }
        }
        if (intent.hasExtra(IntentExtras.EXTRA_FROM)) {
            origin = if (Build.VERSION.SDK_INT >= 33) {
                intent.getSerializableExtra(IntentExtras.EXTRA_FROM, String::class.java)
            } else {
                intent.getSerializableExtra(IntentExtras.EXTRA_FROM) as? String
            }
        }
        if (intent.hasExtra(IntentExtras.EXTRA_EDIT_COLLECTION)) {
            editCollection = if (Build.VERSION.SDK_INT >= 33) {
                intent.getSerializableExtra(IntentExtras.EXTRA_EDIT_COLLECTION, Collection::class.java)
            } else {
                intent.getSerializableExtra(IntentExtras.EXTRA_EDIT_COLLECTION) as? Collection
            }
            // Runs after editCollection is assigned because showEditMode reads its name.
            showEditMode()
        }

        setupListeners()

        Handler(mainLooper).postDelayed({
            focusInputField()
        }, 200)
    }

    private fun setupListeners() {
        // Back logs and closes without saving and without setting a result.
        onBackPressedDispatcher.addCallback {
            this@AddCollectionActivity.logScreenEvent()
            closeScreen()
        }

        binding.closeButton.setOnClickListener {
            this.logScreenAction()
            closeScreen()
        }

        // The keyboard's send action goes through the save button, so it takes the same path as a
        // tap; other actions return false and keep their default handling.
        binding.inputName.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                binding.saveButton.performClick()
                true
            } else false
        }

        binding.saveButton.setOnClickListener { onSaveClicked() }
    }

    private fun onSaveClicked() {
        // The result intent gets an extra only in edit mode, holding editCollection as it stands
        // after updateCollection; creation returns RESULT_OK with no extras.
        Intent().also { resultIntent ->
            if (editCollection != null) {
                updateCollection()
                resultIntent.putExtra(IntentExtras.EXTRA_EDIT_COLLECTION, editCollection)
            } else {
                createCollection()
            }
        }.also { setResult(RESULT_OK, it) }

        closeScreen()

        // A screen opened with a quote also runs navigateBack after closeScreen.
        if (quoteText != null) {
            navigateBack()
        }
    }

    private fun createCollection() {
        // Only an empty field falls back to the new_collection_hint text; whitespace-only input is
        // kept as typed.
        val name = binding.inputName.text.toString().ifEmpty { null }
            ?: getString(R.string.new_collection_hint)

        val quotes = mutableListOf<String>().apply {
            quoteText?.let {
                val date = Calendar.getInstance().time
                val dateStr = DateUtils.formatDate(date, "EEE, d MMMM yyyy")
                // Entries are stored as "<date> %% <quote>", with the date formatted as
                // abbreviated weekday, day, full month name and year, the same layout
                // CollectionsActivity builds when adding a quote.
                add("${dateStr} %% ${it}")

                Analytics.logQuoteEvent("Added to Collection", it, null, null, name)
            }
        }

        // Each save gets a random UUID, so two collections with the same name stay separate.
        val newCollection = Collection(
            id = UUID.randomUUID().toString(),
            name = name,
            quotes = quotes
        )

        Analytics.logEvent("Created Collection")
        CollectionRepository.addCollection(newCollection)
    }

    private fun updateCollection() {
        val newName = binding.inputName.text.toString()
        // With an empty name nothing is written and editCollection keeps its old value; only a
        // toast is shown.
        if (newName.isNotEmpty()) {
            // copy keeps the id and quotes and changes only the name; the !! holds because
            // onSaveClicked calls this only when editCollection is non-null.
            editCollection = editCollection?.copy(name = newName)
            CollectionRepository.updateCollection(editCollection!!)
            Analytics.logEvent("Collection - Edit Name")
        } else {
            Toast.makeText(this, getString(R.string.add_a_name), Toast.LENGTH_SHORT).show()
        }
    }

    private fun showEditMode() {
        binding.titleText.text = getString(R.string.edit_collection)
        binding.subtitleText.text = getString(R.string.edit_collection_info)
        binding.inputName.setText(editCollection?.name)
    }

    private fun focusInputField() {
        binding.inputName.run {
            requestFocus()
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    private fun navigateBack() {
        // Only "fromHome" uses dismissScreen; any other origin, null included, finishes and then
        // runs closeScreen.
        if (origin == "fromHome") {
            dismissScreen()
        } else {
            finish()
            closeScreen()
        }
    }
}
