/*
 * Shows the user's muted words in a list and lets them add, edit or remove entries. The words are
 * read from MutedWordsRepository into `words` when the screen is created, after each add or edit
 * result that returns RESULT_OK, and after each removal. refreshWords switches between the empty
 * state and the list, then hands a copy of the list to the adapter. A click on an item opens an
 * options dialog. Any change sets mutedWordsChanged, and that flag picks the exit path:
 * SubscriptionHelper on back, a restarted QuotesHomeActivity on the quotes button, or a plain
 * close.
 */
package com.velmerel.view.menu.mute

import app.common.util.logScreenEvent
import android.content.Intent
import android.os.Bundle
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.TooltipCompat
import app.base.BaseActivity
import com.velmerel.motivation.R
import com.velmerel.utils.attachDecorationToLifecycle
import com.velmerel.utils.hide
import com.velmerel.utils.show
import com.velmerel.view.quotes.QuotesHomeActivity
import jg.ActivityExitHelper
import app.util.IntentExtras
import jg.ListUtils
import lg.DividerDecoration
import lg.ItemSpacingDecoration
import databinding.ActivityMuteWordBinding
import qh.MutedWordsAdapter
import com.velmerel.managers.Analytics
import com.velmerel.managers.muted.MutedWordsManager as MutedWordsRepository
import zf.SubscriptionHelper

class MuteWordActivity : BaseActivity(), MutedWordsAdapter.OnMutedWordClickListener {
    private val binding: ActivityMuteWordBinding by lazy {
        ActivityMuteWordBinding.inflate(layoutInflater)
    }

    private var mutedWordsAdapter: MutedWordsAdapter? = null
    /**
     * Replaced on every refresh and submitted to the adapter in the same order, so a clicked
     * adapter position indexes this list directly.
     */
    private var words = ArrayList<String>()

    /**
     * Once set to true it is never cleared while this screen lives, so a single edit followed by
     * undoing it still counts as changed.
     */
    private var mutedWordsChanged = false

    private fun setupList() {
        binding.listMutedWords.addItemDecoration(ItemSpacingDecoration())
        binding.listMutedWords.addItemDecoration(
            DividerDecoration(
                this,
                0
            )
        )

        mutedWordsAdapter = MutedWordsAdapter(this)
        binding.listMutedWords.attachDecorationToLifecycle(lifecycle, binding.linearDivider)
        binding.listMutedWords.adapter = mutedWordsAdapter
    }

    /**
     * Registered as a property initializer so the registration happens before the activity starts.
     * A cancelled or failed result leaves both the flag and the list untouched.
     */
    private val addWordLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                mutedWordsChanged = true
                refreshWords()
            }
        }

    private fun setupListeners() {
        TooltipCompat.setTooltipText(binding.btnAddWord, "Test Tooltip")

        binding.btnAddWord.setOnClickListener {
            addWordLauncher.launch(Intent(this, AddMuteWordActivity::class.java))
            onScreenLaunched()
        }

        binding.btnAdd.setOnClickListener {
            addWordLauncher.launch(Intent(this, AddMuteWordActivity::class.java))
            onScreenLaunched()
        }

        onBackPressedDispatcher.addCallback {
            this@MuteWordActivity.logScreenEvent()

            if (mutedWordsChanged) {
                SubscriptionHelper.handleChangedExit(this@MuteWordActivity)
            } else {
                closeScreen()
            }
        }

        binding.btnQuotes.setOnClickListener {
            ActivityExitHelper.handleButtonExit(this)

            if (mutedWordsChanged) {
                val intent = Intent(this, QuotesHomeActivity::class.java)
                // With both flags, an existing QuotesHomeActivity in the back stack is brought
                // forward and the activities above it are finished. The existing instance receives
                // this intent instead of a new one being created.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.putExtra(IntentExtras.WORDS_CHANGED, true)
                startActivity(intent)
            } else {
                closeScreen()
            }
        }

        binding.listMutedWords.attachDecorationToLifecycle(lifecycle, binding.linearDivider)
    }

    private fun showOptionsDialog(position: Int) {
        val dialog = AlertDialog.Builder(this, R.style.DialogStyleSmall).apply {
            // `which` is the index into the options array: 0 edits, 1 removes, and any other index
            // does nothing.
            setItems(R.array.options_list_mute_word) { _, which ->
                when (which) {
                    0 -> {
                        val intent = Intent(this@MuteWordActivity, AddMuteWordActivity::class.java)
                        // The full list and the position go to the edit screen, so it can locate
                        // the word being edited.
                        intent.putExtra(IntentExtras.WORDS, words)
                        intent.putExtra(IntentExtras.POSITION, position)
                        addWordLauncher.launch(intent)
                        onScreenLaunched()
                    }

                    1 -> {
                        mutedWordsChanged = true
                        // Removes the word by value, looked up through the clicked position in the
                        // current `words`.
                        MutedWordsRepository.removeWord(words[position])
                        refreshWords()
                    }
                }
            }
        }.create()
        dialog.show()
    }

    private fun refreshWords() {
        words = ListUtils.toArrayList(MutedWordsRepository.mutedWords())

        if (words.isEmpty()) {
            binding.linearEmpty.show()
            binding.btnAddWord.show()
            binding.linearMutedWords.hide()
        } else {
            binding.linearEmpty.hide()
            binding.btnAddWord.hide()
            binding.linearMutedWords.show()
        }

        // A copy is submitted so the adapter's list is never the same instance as `words`. Item
        // decorations are invalidated only after the diff is applied, so spacing and dividers are
        // recomputed for the new first and last rows.
        mutedWordsAdapter?.submitList(words.toList()) {
            binding.listMutedWords.invalidateItemDecorations()
        }
    }

    override fun onWordClick(position: Int) {
        showOptionsDialog(position)
    }

    override fun onWordDismissed(position: Int) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)
        Analytics.logEvent("Settings - Muted words")
        setupListeners()
        setupList()
        // Must run after setupList: before that, mutedWordsAdapter is null and the safe call would
        // skip filling the list.
        refreshWords()
    }
}
