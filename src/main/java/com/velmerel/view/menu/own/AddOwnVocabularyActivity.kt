/*
 * Lets the user add a new vocabulary entry or edit a saved one, storing each entry as a single
 * text line. An external-word intent pre-fills the fields from shared text. Any other launch reads
 * a list of saved entry strings and an index, and fills the fields from the entry at that index.
 * Four toggle buttons and selectedType track the chosen part of speech. Focusing an empty
 * definition field fetches suggestions off the main thread. Save joins word, type label and
 * definition into one string, updates storage, returns RESULT_OK and closes.
 */
package com.velmerel.view.menu.own

import app.common.util.logScreenEvent
import app.common.util.logScreenAction
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import androidx.activity.addCallback
import androidx.lifecycle.lifecycleScope
import app.base.BaseActivity
import extensions.QuoteMapper
import app.content.PartOfSpeech
import com.velmerel.model.Quote
import com.velmerel.motivation.R
import jg.ActivityExitHelper
import app.util.IntentExtras
import jg.KeyboardUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import databinding.AddOwnVocabularyBinding
import com.velmerel.managers.Analytics
import managers.DefinitionSource
import com.velmerel.managers.QuoteActionsManager as QuoteActions
import com.velmerel.managers.OwnQuotesManager as QuoteStorage
import java.util.Locale

class AddOwnVocabularyActivity : BaseActivity() {
    companion object

    /**
     * Inflated on first access, which is the setContentView call in onCreate, so every later
     * binding use sees the same views.
     */
    private val binding by lazy { AddOwnVocabularyBinding.inflate(layoutInflater) }

    // Selected part of speech: 0 verb, 1 noun, 2 adjective, 3 adverb
    private var selectedType: Int = 0

    /**
     * Set only on the non-external launch path. A non-null quoteIndex is what switches the save
     * handler into edit mode.
     */
    private var quotes: ArrayList<String>? = null
    private var quoteIndex: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        Analytics.trackEvent("Add Own Quotes Screen - Viewed")

        if (intent.action == "com.velmerel.view.menu.own.ACTION_ADD_EXTERNAL_WORD") {
            // Keeps only the first line of the shared text. A missing extra becomes an empty
            // string, so both fields end up empty.
            val raw = intent.getStringExtra("word")?.split("\n")?.firstOrNull().orEmpty()
            val definition = capitalizeWord(raw)
            // The word is the first space-separated token of the cleaned text. For example, raw
            // "run fast" becomes "Run fast", which gives the word "Run" and the definition "Run
            // fast".
            binding.wordInput.setText(definition.split(" ").firstOrNull().orEmpty())
            binding.definitionInput.setText(definition)
        } else {
            // API 33 and later use the typed lookup. Older versions use a safe cast, so an extra
            // of another type becomes null.
            quotes = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                @Suppress("UNCHECKED_CAST")
                intent.getSerializableExtra(IntentExtras.EXTRA_QUOTES, ArrayList::class.java) as ArrayList<String>?
            } else {
                @Suppress("UNCHECKED_CAST")
                intent.getSerializableExtra(IntentExtras.EXTRA_QUOTES) as? ArrayList<String>
            }
            // The boxed Integer class is needed because the extra is stored as a boxed value, not
            // a primitive int.
            quoteIndex = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra(IntentExtras.EXTRA_QUOTE, Int::class.javaObjectType)
            } else {
                @Suppress("UNCHECKED_CAST")
                intent.getSerializableExtra(IntentExtras.EXTRA_QUOTE) as? Int
            }
            // Fills nothing if quotes or the index is missing.
            loadSavedQuote()
        }

        setupListeners()
        updateWordHint()
        // Focus and the soft keyboard are requested 200 ms later on the main looper, not during
        // onCreate itself.
        Handler(mainLooper).postDelayed({ focusWordInput() }, 200)
    }

    /**
     * Every toggle change clears all four first, so at most one stays checked.
     */
    private fun clearTypeChecks() {
        listOf(binding.firstType, binding.secondType, binding.thirdType, binding.fourthType)
            .forEach { it.isChecked = false }
    }

    private fun focusWordInput() {
        binding.wordInput.apply {
            requestFocus()
            setSelection(length())
        }
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(binding.wordInput, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Word and definition are overwritten only when asked. Suggestions pass only withDefinition,
     * so the word the user typed is kept. An unrecognized or null part of speech leaves all
     * toggles unchecked and selectedType unchanged.
     */
    private fun fillFields(quote: Quote, withWord: Boolean = false, withDefinition: Boolean = false) {
        val capitalizedWord = getString(R.string.word).replaceFirstChar { it.titlecase() }
        binding.wordInput.hint = capitalizedWord
        clearTypeChecks()
        when (QuoteMapper.partOfSpeech(quote, this)) {
            PartOfSpeech.Adverb -> { binding.fourthType.isChecked = true; selectedType = 3 }
            PartOfSpeech.Verb -> { binding.firstType.isChecked = true; selectedType = 0 }
            PartOfSpeech.Noun -> { binding.secondType.isChecked = true; selectedType = 1 }
            PartOfSpeech.Adjective -> { binding.thirdType.isChecked = true; selectedType = 2 }
            else -> Unit
        }
        if (withWord) binding.wordInput.setText(quote.word)
        if (withDefinition) binding.definitionInput.setText(QuoteMapper.definitionText(quote, this))
    }

    /**
     * One result fills the definition directly, and more than one opens a dropdown. An empty list
     * changes nothing.
     */
    private fun showSuggestions(list: List<Quote>) {
        if (list.size == 1) {
            val sugg = list.first()
            Analytics.logEvent(
                "Add Your Own Popup - Definition Suggestion",
                mapOf(
                    "Quote" to sugg.word.orEmpty(),
                    "Definition" to sugg.text.orEmpty(),
                    "Type" to (QuoteMapper.partOfSpeech(sugg, this)?.name ?: "None"),
                ),
            )
            fillFields(sugg, withDefinition = true)
        } else if (list.size > 1) {
            Analytics.logEvent(
                "Add Your Own Popup - Definition Suggestion List",
                mapOf(
                    "Quote" to list.first().word,
                    "Definition" to list.joinToString { it.text },
                )
            )
            binding.definitionInput.apply {
                // A negative offset of half the field height moves the dropdown up so it overlaps
                // the field.
                dropDownVerticalOffset = -binding.definitionInput.height / 2
                setAdapter(
                    ArrayAdapter(context, R.layout.item_word_suggestion, android.R.id.text1, list.map { it.text })
                )
                setDropDownBackgroundResource(R.drawable.bg_rounded_white)
                // Picking a row refills the toggles and definition from that suggestion, matched
                // by the same position in list.
                setOnItemClickListener { _, _, position, _ ->
                    fillFields(list[position], withDefinition = true)
                }
                showDropDown()
            }
        }
    }

    private fun capitalizeWord(word: String): String {
        // Removes all double and single quotes, then uppercases only the first character with the
        // root locale. For example, "'apple pie'" becomes "Apple pie". Empty input is returned
        // unchanged.
        var formattedWord = word.replace(Regex("[\"']"), "")
        if (formattedWord.isNotEmpty()) {
            formattedWord =
                "${formattedWord.substring(0, 1).uppercase(Locale.ROOT)}${formattedWord.substring(1)}"
        }
        return formattedWord
    }

    private fun setupListeners() {
        // Back press and the close button both log, then close without setting a result. Only a
        // successful save sets RESULT_OK.
        onBackPressedDispatcher.addCallback {
            this@AddOwnVocabularyActivity.logScreenEvent()
            closeScreen()
        }
        binding.apply {
            closeButton.setOnClickListener {
                this@AddOwnVocabularyActivity.logScreenAction()
                closeScreen()
            }

            firstType.setOnClickListener {
                clearTypeChecks()
                selectedType = 0
                firstType.isChecked = true
            }

            secondType.setOnClickListener {
                clearTypeChecks()
                selectedType = 1
                secondType.isChecked = true
            }

            thirdType.setOnClickListener {
                clearTypeChecks()
                selectedType = 2
                thirdType.isChecked = true
            }

            fourthType.setOnClickListener {
                clearTypeChecks()
                selectedType = 3
                fourthType.isChecked = true
            }
            wordInput.setOnFocusChangeListener { _, _ ->
                wordInput.post {
                    val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(wordInput, InputMethodManager.SHOW_IMPLICIT)
                }
            }
            // Suggestions are fetched only when the field gains focus while empty. The old adapter
            // is cleared first so stale rows cannot appear. The fetch runs on the IO dispatcher,
            // and showSuggestions runs back in the lifecycle scope, which is tied to this
            // activity.
            definitionInput.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus && definitionInput.text.isNullOrEmpty()) {
                    lifecycleScope.launch {
                        definitionInput.setAdapter(null)
                        val list = withContext(Dispatchers.IO) {
                            DefinitionSource.fetch(wordInput.text.toString())
                        }
                        showSuggestions(list)
                    }
                }
            }
            saveButton.setOnClickListener {
                val definition = definitionInput.text.toString()
                val word = wordInput.text.toString()
                val type = KeyboardUtils.typeLabel(selectedType, this@AddOwnVocabularyActivity)
                if (definition.isNotEmpty() && word.isNotEmpty()) {
                    // For example, word "Run", type label L and definition "to move fast" give
                    // "Run @ L to move fast".
                    val quoteText = "$word @ $type $definition"
                    // A null index means a new entry, which is also reported to analytics. In edit
                    // mode the old string at that index is removed before the new one is added, so
                    // the entry is replaced, not duplicated.
                    if (quoteIndex == null) {
                        QuoteStorage.add(quoteText)
                        Analytics.trackText("Quote Added", quoteText, null, null, null)
                    } else {
                        QuoteStorage.remove(quotes?.get(quoteIndex!!))
                        QuoteStorage.add(quoteText)
                    }
                    setResult(Activity.RESULT_OK, Intent())
                    closeScreen()
                } else {
                    // Both fields must be non-empty. Otherwise a toast is shown and the screen
                    // stays open.
                    ActivityExitHelper.showToast(this@AddOwnVocabularyActivity, R.string.add_word_description)
                }
            }
        }
    }

    private fun loadSavedQuote() {
        // A null index maps to -1, so getOrNull returns null, as it also does for an index out of
        // range. In either case no fields are filled.
        quotes?.getOrNull(quoteIndex ?: -1)?.let { quoteText ->
            fillFields(QuoteActions.buildQuote(1, quoteText, true), withWord = true, withDefinition = true)
        }
    }

    /**
     * Sets the word field's hint to the word string with its first character titlecased, the same
     * as fillFields does.
     */
    private fun updateWordHint() {
        val capitalizedWord = getString(R.string.word).replaceFirstChar { it.titlecase() }
        binding.wordInput.hint = capitalizedWord
    }
}
