/*
 * Lists quote collections and lets the person pick one, add one or leave. On create, a
 * QuoteCollectionsAdapter is bound to the RecyclerView, and viewModel.uiState is collected while
 * the screen is started, with each state's collections pushed into the adapter. Row taps go to
 * viewModel.selectCollection. The add button opens AddCollectionActivity for a result, and a
 * RESULT_OK reply makes the view model refresh. Close and system back both log with the view
 * model's screen name, then call closeScreen.
 */
package com.velmerel.view.menu.collections

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import com.velmerel.utils.addItemDecorationsArray
import gh.EditQuoteCollectionsViewModel
import gh.QuoteCollectionsAdapter
import app.util.IntentExtras
import jg.getScreenName
import jg.launch
import jg.onBackTouched
import jg.onCloseTouched
import kotlinx.coroutines.launch
import lg.DividerDecoration
import lg.SpacingDecoration
import databinding.EditQuoteCollectionsBinding
import com.velmerel.managers.Analytics

class EditQuoteCollectionsActivity : BaseActivity() {

    private val binding by lazy {
        EditQuoteCollectionsBinding.inflate(layoutInflater)
    }
    private val viewModel: EditQuoteCollectionsViewModel by viewModels()
    private var adapter: QuoteCollectionsAdapter? = null

    /**
     * Registered as a property initializer so it exists before onCreate; any result other than
     * RESULT_OK, such as a cancel, leaves the list untouched.
     */
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            viewModel.refresh()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Only the tapped collection's id reaches the view model.
        adapter = QuoteCollectionsAdapter().apply {
            this.onItemClick = {
                viewModel.selectCollection(it.id)
            }
        }
        binding.recyclerView.apply {
            addItemDecorationsArray(DividerDecoration(this@EditQuoteCollectionsActivity, 0), SpacingDecoration())
            adapter = this@EditQuoteCollectionsActivity.adapter
        }

        binding.addButton.setOnClickListener(::onAddClick)

        // repeatOnLifecycle cancels collection when the activity stops and restarts it on start,
        // so the adapter gets the current list again after returning.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect {
                    adapter?.submitList(it.collections)
                }
            }
        }

        binding.closeButton.setOnClickListener(::onCloseClick)

        // This callback consumes every back press, so the activity closes only through
        // closeScreen, after the back event is logged.
        onBackPressedDispatcher.addCallback {
            onBackTouched(this@EditQuoteCollectionsActivity, screenName = viewModel.getScreenName())
            this@EditQuoteCollectionsActivity.closeScreen()
        }
    }

    private fun onAddClick(view: View) {
        Intent(this, AddCollectionActivity::class.java).apply {
            val screenName = viewModel.getScreenName()
            Analytics.logEvent("Edit Quote Collections - Add New Collection Touched", screenName)
            putExtra(IntentExtras.SCREEN_NAME, getScreenName(this@EditQuoteCollectionsActivity, "screen_name"))
            // Launched through resultLauncher so that the added screen's result returns to the
            // refresh callback above.
            resultLauncher.launch(this@EditQuoteCollectionsActivity, this)
        }
    }

    private fun onCloseClick(view: View) {
        onCloseTouched(this, screenName = viewModel.getScreenName())
        closeScreen()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the click lambda, which captures this activity, so the adapter stops pointing back
        // to a destroyed screen.
        adapter?.onItemClick = null
    }
}
