/*
 * Lists the fonts from FontsRepository in an expandable list and filters them as the user types,
 * matching the search text against font names without regard to case. Each filter result gets a
 * new FontsAdapter over a filtered copy of the font map, and an empty search or the clear button
 * restores an adapter over every font. An empty-state view replaces the list when a search matches
 * nothing. The activity is the adapters' selection listener, and picking a font returns its name
 * in the result intent with RESULT_OK and closes the screen.
 */
package com.velmerel.view.themes

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ExpandableListView
import androidx.activity.addCallback
import app.base.BaseActivity
import com.velmerel.model.FontJson
import com.velmerel.utils.hide
import com.velmerel.utils.show
import java.util.Locale
import jg.ActivityExitHelper
import app.util.IntentExtras
import jg.KeyboardUtils
import li.FontsAdapter
import databinding.ThemeFontsBinding
import com.velmerel.managers.Analytics
import zf.FontsRepository

class ThemeFontsActivity : BaseActivity(), FontsAdapter.FontSelectionListener {

    /**
     * Loaded once on first use, and its key order becomes the group order in fontNameList.
     */
    private val allFonts by lazy(LazyThreadSafetyMode.NONE) { FontsRepository().getFonts() }

    /**
     * Null means no search is active, while an empty map means a search matched nothing; the
     * visibility check in onTextChanged relies on this difference.
     */
    private var filteredFonts: MutableMap<FontJson, Any>? = null
    private var fontNames: List<FontJson>? = null
    private val fontNameList by lazy { allFonts.keys.toList() }

    private var fontsAdapter: FontsAdapter? = null

    private val binding by lazy { ThemeFontsBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        Analytics.logEvent("Fonts View")
        setupListeners()
        showAllFonts()
    }

    private fun showAllFonts() {
        fontsAdapter = FontsAdapter(fontNameList, allFonts, this)
        binding.expandableListFonts.setAdapter(fontsAdapter)
    }

    private fun setupListeners() {
        onBackPressedDispatcher.addCallback {
            ActivityExitHelper.exitWithFade(this@ThemeFontsActivity)
            closeScreen()
        }
        binding.buttonBack.setOnClickListener(::onBackClicked)
        binding.imgClearSearch.setOnClickListener(::onClearSearchClicked)

        binding.editSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(searchText: CharSequence, start: Int, before: Int, count: Int) {
                if (searchText.isEmpty()) {
                    // An empty search shows every font, so no filter result applies
                    filteredFonts = null
                    showAllFonts()
                } else {
                    filterFonts(searchText.toString())
                }

                // This is true only for a non-null empty map, so an active search with no matches,
                // e.g. text that appears in no font name, hides the list and shows linearEmpty,
                // while an empty search keeps the list visible.
                if (filteredFonts?.isEmpty() == true) {
                    hide(binding.expandableListFonts)
                    show(binding.linearEmpty)
                } else {
                    show(binding.expandableListFonts)
                    hide(binding.linearEmpty)
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })

        binding.expandableListFonts.setOnGroupClickListener(this::onGroupClicked)
    }

    private fun onBackClicked(view: View?) {
        with(ActivityExitHelper) {
            exitWithSlide(this@ThemeFontsActivity)
            closeScreen()
        }
    }

    private fun onClearSearchClicked(view: View?) = with(binding) {
        editSearch.setText("")
        // The clear icon is hidden here because filterFonts shows it whenever a non-empty search
        // runs.
        hide(imgClearSearch)
        show(expandableListFonts)
        hide(linearEmpty)
        KeyboardUtils.closeKeyboard(this@ThemeFontsActivity, editSearch)
        showAllFonts()
    }

    private fun onGroupClicked(
        parent: ExpandableListView?,
        clickedView: View?,
        groupPosition: Int,
        id: Long
    ): Boolean {
        // Returning false lets the list view perform its default expand or collapse after the
        // current adapter is refreshed.
        fontsAdapter!!.notifyDataSetChanged()
        return false
    }

    override fun onFontSelected(json: FontJson?) {
        val intent = Intent().apply {
            // A null font passed by the adapter throws here instead of returning an empty result.
            putExtra(IntentExtras.FONT_NAME, json!!.name)
        }
        setResult(Activity.RESULT_OK, intent)
        closeScreen()
    }

    private fun filterFonts(searchText: String) {
        show(binding.imgClearSearch)
        // filter keeps the iteration order of allFonts, and both sides are lowercased with the
        // default locale, so "sans" matches a font named "Open Sans".
        filteredFonts = allFonts.filter {
            it.key.name.lowercase(Locale.getDefault())
                .contains(searchText.lowercase(Locale.getDefault()))
        } as MutableMap<FontJson, Any>
        fontNames = filteredFonts!!.keys.toList()
        // A new adapter is created on each search change, and storing it in fontsAdapter makes
        // onGroupClicked refresh the adapter that is actually shown.
        FontsAdapter(fontNames!!, filteredFonts!!, this).apply {
            fontsAdapter = this
            binding.expandableListFonts.setAdapter(this)
        }
    }

}
