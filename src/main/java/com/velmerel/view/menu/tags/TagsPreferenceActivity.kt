/*
 * Shows the tags the user can follow as chips that can be selected, and saves each change as it
 * happens. Each refresh loads the tags, marks the ones whose ids are stored in AppSettings as
 * selected, keeps them in tags and hands them to the chip adapter. A chip click toggles one tag,
 * saves the selected ones and reloads, so the stored settings always decide what is shown as
 * selected. Leaving by back or Done logs an analytics event and closes the screen.
 */
package com.velmerel.view.menu.tags

import app.common.util.logScreenEvent
import android.os.Bundle
import androidx.activity.addCallback
import app.base.BaseActivity
import com.velmerel.model.Tag
import adapters.ChipsAdapter
import jg.ActivityExitHelper
import jg.toNames
import databinding.ActivityTagsPreferenceBinding
import com.velmerel.managers.Analytics
import com.velmerel.managers.AppSettings
import com.velmerel.managers.AppDataManager as BillingSettings
import com.velmerel.managers.TagsManager as TagRepository

class TagsPreferenceActivity : BaseActivity() {

    private val binding by lazy { ActivityTagsPreferenceBinding.inflate(layoutInflater) }
    private lateinit var chipsAdapter: ChipsAdapter
    /**
     * Holds the tags from the last refresh; it is cleared and refilled each time, and tagClicked
     * indexes into it.
     */
    private val tags = mutableListOf<Tag>()

    private fun setupTagsList() {
        binding.recyclerView.isNestedScrollingEnabled = false
        // Chip clicks reach tagClicked as an Int index into tags.
        chipsAdapter = ChipsAdapter(::tagClicked)
        binding.recyclerView.adapter = chipsAdapter
        // This runs only after the adapter is assigned, because refreshChips uses the lateinit
        // chipsAdapter.
        refreshChips()
    }

    private fun refreshChips() {
        // Null entries in the stored tag list are dropped before their ids are compared.
        val selectedTags = AppSettings.getTags().mapNotNull { it?.id }
        // Mark every loaded tag that the user already follows as selected
        val loadedTags = BillingSettings.loadTags(this).onEach { tag ->
            tag.isSelected = selectedTags.contains(tag.id)
        }
        tags.clear()
        tags.addAll(loadedTags)
        chipsAdapter.setItems(TagRepository.prepareChips(tags))
    }

    private fun saveSelectedTags() {
        // Only tags whose isSelected is true are stored, and the changed flag is raised on every
        // save, even when a second toggle restores the earlier selection.
        AppSettings.saveTags(tags.filter { it.isSelected == true })
        AppSettings.setTagsChanged(true)
    }

    private fun trackFollowTags() {
        Analytics.trackEvent("Follow Tags", "Results" to tags.toNames())
    }

    private fun setupListeners() {
        onBackPressedDispatcher.addCallback {
            this@TagsPreferenceActivity.logScreenEvent()
            trackFollowTags()
            closeScreen()
        }
        binding.btnDone.setOnClickListener {
            ActivityExitHelper.confirmLeave(this)
            trackFollowTags()
            closeScreen()
        }
    }

    private fun tagClicked(index: Int) {
        tags[index].toggle()
        // The save has to come before refreshChips, which rebuilds every isSelected from
        // AppSettings; in the other order the toggle would be overwritten by the old stored state.
        saveSelectedTags()
        refreshChips()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        Analytics.trackScreen("Settings - Content Preferences")
        setupListeners()
        setupTagsList()
    }
}
