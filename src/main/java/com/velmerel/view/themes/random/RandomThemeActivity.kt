/*
 * Shows a list of themes that the user can mark for random picking, and returns the chosen theme
 * names to the caller. onCreate reads a type and a selection from the saved state, or from the
 * launch extras if there is none. It then wires up the list and the buttons and collects the view
 * model's state while the screen is started. Each state goes into the adapter, switches the
 * select-all button between its two modes, and shows Save only when something is selected. Save
 * returns the names selected in the adapter's current list, while cancel and back close without
 * setting a result here.
 */
package com.velmerel.view.themes.random

import app.common.util.logScreenAction
import app.common.util.logScreenEvent
import com.velmerel.managers.Analytics
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.base.BaseActivity
import binding.RandomThemeBinding
import com.velmerel.motivation.R
import com.velmerel.utils.attachDecorationToLifecycle
import decorations.ItemSpacingDecoration
import kotlinx.coroutines.launch
import com.velmerel.view.themes.ThemeContext as ThemeType
import themes.random.RandomTheme as ThemeItem
import themes.ThemesAdapter
import themes.random.RandomThemesViewModel as ThemesViewModel

class RandomThemeActivity : BaseActivity() {

    /**
     * Assigned only in onCreate, and only when a saved bundle or launch extras exist, so
     * onSaveInstanceState checks isInitialized before writing it.
     */
    private lateinit var type: String
    private lateinit var selection: List<String>

    // region ViewModel

    private val viewModel: ThemesViewModel by viewModels()

    // region View Binding

    private val binding by lazy { RandomThemeBinding.inflate(layoutInflater) }

    // region Properties

    private val themeType: ThemeType
        get() = if (type == "app") ThemeType.App else ThemeType.Widget

    /**
     * Tapping a row asks the view model to toggle that theme by id, and the adapter only displays
     * the lists it is given.
     */
    private val themesAdapter by lazy(LazyThreadSafetyMode.NONE) { ThemesAdapter { item -> viewModel.toggleTheme(item.theme.id) } }

    // region Listeners

    private val selectAllListener = View.OnClickListener { 
        viewModel.selectAll() 
        Analytics.logEvent("Select All Touched", mapOf("Context" to themeType))
    }
    private val unselectAllListener = View.OnClickListener { 
        viewModel.clearSelection() 
        Analytics.logEvent("Unselect All Touched", mapOf("Context" to themeType))
    }
    
    /**
     * Runs on every state emission. When all items are selected the button reads "unselect all"
     * and clears the selection, otherwise it selects all, so one button serves both actions.
     */
    private fun updateSelectAllButton(isAllSelected: Boolean) {
        with(binding.selectAll) {
            if (isAllSelected) {
                setText(R.string.unselect_all)
                setOnClickListener(unselectAllListener)
            } else {
                setText(R.string.select_all)
                setOnClickListener(selectAllListener)
            }
        }
    }

    // region Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // The saved bundle takes priority over the intent extras, so a recreated screen gets back
        // what onSaveInstanceState stored. With neither, setup stops right after the content view
        // is set.
        val parameters = savedInstanceState ?: intent.extras ?: return

        // A missing type defaults to "app", and themeType treats any value other than "app" as
        // Widget.
        type = parameters.getString("type") ?: "app"
        selection = parameters.getStringArray("selection")?.toList() ?: emptyList()

        setupRecyclerView()
        setupListeners()

        Analytics.logEvent("Random View", mapOf("Context" to themeType))

        // Collect UI state
        lifecycleScope.launch {
            // Collection runs only while the activity is at least STARTED and restarts each time
            // it returns there, so the views are not updated in the background.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { state ->
                    themesAdapter.submitList(state.items)
                    updateSelectAllButton(state.allSelected)
                    // INVISIBLE rather than GONE keeps the button's space in the layout. For
                    // example, if no item is selected the name list is empty and Save is hidden.
                    binding.save.visibility =
                        if (state.items.getSelectedNames().isNotEmpty()) View.VISIBLE else View.INVISIBLE
                }
            }
        }
    }

    // region Helpers
    private fun List<ThemeItem>.getSelectedNames() = this.filter { it.isSelected }.map { it.theme.name }

    private fun setupListeners() {
        binding.cancel.setOnClickListener {
            this@RandomThemeActivity.logScreenAction()
            closeScreen()
        }

        binding.save.setOnClickListener {
            val result = Intent()
            // The names come from the adapter's currentList, which is the last list submitted from
            // the state, kept in list order.
            val themeNames = themesAdapter.currentList.getSelectedNames()
            result.putExtra("result", themeNames.toTypedArray())
            setResult(RESULT_OK, result)
            closeScreen()
        }

        // This callback takes over the back press, so back logs the cancel event and closes the
        // screen instead of the default handling.
        onBackPressedDispatcher.addCallback {
            this@RandomThemeActivity.logScreenEvent()
            Analytics.logEvent("Random Pick Cancel Touched", mapOf("Context" to themeType))
            closeScreen()
        }
    }

    private fun setupRecyclerView() = with(binding.itemList) {
        attachDecorationToLifecycle(lifecycle, binding.linearDivider)
        // Tells the RecyclerView that adapter changes do not change its own size.
        setHasFixedSize(true)
        addItemDecoration(
            ItemSpacingDecoration(
                verticalSpace = resources.getDimensionPixelOffset(R.dimen.size_02),
                horizontalSpace = resources.getDimensionPixelOffset(R.dimen.size_04)
            )
        )
        adapter = themesAdapter
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The type and selection are saved so a restore keeps the launch context.
        if (::type.isInitialized) outState.putString("type", type)
        // Stores the same names Save would return, under the key that onCreate reads back.
        outState.putStringArray("selection", themesAdapter.currentList.getSelectedNames().filterNotNull().toTypedArray())
    }

    companion object
}
