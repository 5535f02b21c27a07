/*
 * Lets the user type a muted word, either a new one or a replacement for an existing one. onCreate
 * reads an optional index and word list from the intent, fills the field when an index is given,
 * and opens the keyboard after a short delay. Save checks the length and either updates the word
 * at the index or adds it and logs it. It then sets RESULT_OK and closes; back and cancel close
 * without setting a result here.
 */
package com.velmerel.view.menu.mute

import app.common.util.logScreenEvent
import app.common.util.logScreenAction
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.activity.addCallback
import app.base.BaseActivity
import com.velmerel.motivation.R
import jg.ActivityExitHelper
import app.util.IntentExtras
import databinding.AddMuteWordBinding
import com.velmerel.managers.Analytics
import com.velmerel.managers.muted.MutedWordsManager as MutedWordsRepository

class AddMuteWordActivity : BaseActivity() {

    private val binding by lazy { AddMuteWordBinding.inflate(layoutInflater) }

    private val maxWordLength = 20

    /**
     * Non-null means edit mode: it picks both the prefilled word and the index passed to
     * updateWord.
     */
    private var wordIndex: Int? = null
    private var words: ArrayList<String>? = null

    // Activity methods

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Analytics
        Analytics.logEvent("Add Muted Words Screen - Viewed")

        // The typed getSerializableExtra exists from API 33; older versions use the deprecated
        // form with a safe cast, giving null for a missing or non-Int extra.
        wordIndex =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra(IntentExtras.EXTRA_QUOTE, Int::class.javaObjectType)
            } else {
                @Suppress("DEPRECATION")
                intent.getSerializableExtra(IntentExtras.EXTRA_QUOTE) as? Int
            }

        words =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra(IntentExtras.EXTRA_QUOTES, ArrayList::class.java) as ArrayList<String>?
            } else {
                @Suppress("UNCHECKED_CAST")
                intent.getSerializableExtra(IntentExtras.EXTRA_QUOTES) as? ArrayList<String>
            }

        setupListeners()
        prefillWord()

        // The 200 ms delay gives the layout time to attach before focus and the soft input are
        // requested.
        Handler(mainLooper).postDelayed({ showKeyboard() }, 200)
    }

    // Private methods

    private fun showKeyboard() {
        val input = binding.input
        input.requestFocus()
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun prefillWord() {
        // When an index is given, the word list must be present and contain that index, otherwise
        // get or !! throws.
        wordIndex?.let { index ->
            binding.input.setText(words?.get(index)!!)
        }
    }

    private fun setupListeners() {
        onBackPressedDispatcher.addCallback {
            this@AddMuteWordActivity.logScreenEvent()
            closeScreen()
        }

        binding.cancel.setOnClickListener { onCloseClick(it) }
        binding.input.setOnEditorActionListener { v, actionId, event -> onEditorAction(v, actionId, event) }
        binding.save.setOnClickListener { onSaveClick(it) }
    }

    private fun onCloseClick(view: View) {
        this.logScreenAction()
        closeScreen()
    }

    private fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // The keyboard's Send action runs the same checks as the save button; returning true marks
        // the action as handled.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            binding.save.performClick()
            return true
        }
        return false
    }

    private fun onSaveClick(view: View) {
        val word = binding.input.text.toString()
        when {
            word.isEmpty() -> ActivityExitHelper.showToast(context = this, message = getString(R.string.muted_words_add))
            // Accepted lengths are 3 to 20 characters inclusive, so "ok" (2) or a 21-character
            // word shows the size toast. The upper number in that message comes from
            // mutedWordLength(), not from maxWordLength.
            word.length < 3 || word.length > maxWordLength -> {
                val message = getString(R.string.muted_words_size, 3, MutedWordsRepository.mutedWordLength())
                ActivityExitHelper.showToast(context = this, message = message)
            }
            else -> {
                // The text is not trimmed, so spaces count toward the length. Editing skips the
                // analytics event; only new words are logged, with their text.
                wordIndex?.let { MutedWordsRepository.updateWord(word, index = it) } ?: run {
                    MutedWordsRepository.addWord(word)
                    // Analytics
                    Analytics.logEventWithValue("Muted word added", word, null, null, null)
                }
                setResult(RESULT_OK, Intent())
                closeScreen()
            }
        }
    }

}
