/*
 * Lets the user write a new quote with an optional author, or edit an existing one, and saves it
 * through OwnQuotesStorage. onCreate reads the quote list and an optional index from the intent,
 * sets up the listeners, fills the fields through loadQuote, and opens the keyboard after a short
 * delay. With an index, saving removes the quote at that position from storage and adds the
 * rebuilt one. Without an index, saving only adds.
 */
package com.velmerel.view.menu.own

import app.common.util.logScreenEvent
import app.common.util.logScreenAction
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.activity.addCallback
import app.base.BaseActivity
import com.velmerel.motivation.R
import com.velmerel.utils.show
import java.util.Date
import jg.ActivityExitHelper
import app.common.util.DateUtils
import app.util.IntentExtras
import databinding.ActivityAddOwnBinding
import com.velmerel.managers.Analytics
import com.velmerel.managers.OwnQuotesManager as OwnQuotesStorage
import com.velmerel.managers.QuoteActionsManager as QuoteActions

class AddOwnActivity: BaseActivity() {

    private val binding by lazy { ActivityAddOwnBinding.inflate(layoutInflater) }
    /**
     * Stored quote strings passed in by the caller. They are read only when quoteIndex is set.
     */
    private var quotes: ArrayList<String>? = null
    /**
     * Null means a new quote. Otherwise it is the position in quotes of the quote being edited.
     */
    private var quoteIndex: Int? = null

    private fun showKeyboard() = with(binding.editQuote) {
        requestFocus()
        val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun loadQuote() = with(binding) {
        txtTitle.text = getString(R.string.write_and_share, getString(R.string.quotes))

        if (quoteIndex != null) {
            val selectedUserQuote = quotes?.get(quoteIndex!!)
            val quote = QuoteActions.parseQuote(1, selectedUserQuote!!, true)
            editQuote.setText(quote.text)
            quote.author?.let { author ->
                if (author.isNotEmpty()) {
                    // Keeps only the text after the first hyphen, so an author of "-Ann" fills the
                    // field with "Ann". This matches the " @ -author" form that saving writes.
                    editAuthor.setText(author.split("-", limit = 2)[1])
                }
            }
        }

        editAuthor.show()
    }

    private fun setupListeners() = with(binding) {
        onBackPressedDispatcher.addCallback {
            this@AddOwnActivity.logScreenEvent()
            closeScreen()
        }

        imgClose.setOnClickListener {
            this@AddOwnActivity.logScreenAction()
            closeScreen()
        }

        // The keyboard's send action runs the same save path as the button, and returning true
        // consumes the action.
        editQuote.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                btnSave.performClick()
                return@setOnEditorActionListener true
            }
            false
        }

        btnSave.setOnClickListener {
            var quote = editQuote.text.toString()
            val author = editAuthor.text.toString()
            if (quote.isNotEmpty()) {
                if (author.isNotEmpty()) {
                    // For example, "Be kind" with author "Ann" becomes "Be kind. @ -Ann". A text
                    // with a period anywhere in it gets no extra period.
                    quote = if (quote.contains(".")) "$quote @ -$author" else "$quote. @ -$author"
                }
                // The stored form is the current date, then " %% ", then the quote text.
                val userQuote = DateUtils.format(Date(), "EEE, d MMMM yyyy") + " %% " + quote
                when(quoteIndex) {
                    null -> {
                        OwnQuotesStorage.add(userQuote)
                    }
                    else -> {
                        val selectedUserQuote = quotes?.get(quoteIndex!!)
                        // An edited quote is removed and added again, so it is stored with today's
                        // date rather than updated in place.
                        OwnQuotesStorage.remove(selectedUserQuote)
                        OwnQuotesStorage.add(userQuote)
                    }
                }
                // RESULT_OK tells the caller that something was saved. The empty intent carries no
                // data.
                setResult(Activity.RESULT_OK, Intent())
                closeScreen()
            } else {
                ActivityExitHelper.showToast(this@AddOwnActivity, R.string.add_quote)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        Analytics.logEvent("Add Own Quotes Screen - Viewed")
        // API 33 and above uses the typed lookup. Both branches yield null when the extra is
        // absent, and the cast assumes the list holds strings.
        quotes = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(IntentExtras.EXTRA_QUOTES, ArrayList::class.java)
        } else {
            intent.getSerializableExtra(IntentExtras.EXTRA_QUOTES) as? ArrayList<*>
        } as ArrayList<String>?
        quoteIndex = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(IntentExtras.EXTRA_QUOTE, Integer::class.java)?.toInt()
        } else {
            intent.getSerializableExtra(IntentExtras.EXTRA_QUOTE) as? Int
        }
        setupListeners()
        loadQuote()

        // Give the layout time to settle before opening the keyboard
        Handler(mainLooper).postDelayed({
            showKeyboard()
        }, 200L)
    }

}
