/*
 * Runs the mood check onboarding step: it lists the moods from MoodRepository, lets the user pick
 * at most one, and sends them on to the next screen. The activity is its own (MoodItem) -> Unit
 * callback, so a tap in the list reaches onMoodSelected, which stores the choice and redraws the
 * adapter. Continue clears MoodManager's mood and logs either a skip or the chosen mood with its
 * position. It then passes the chosen mood to the reason screen, or goes straight to the theme
 * screen when nothing was picked. Back logs a screen event and closes the screen.
 */
package com.velmerel.view.onboarding

import com.velmerel.utils.fadeTo
import app.common.util.logScreenEvent
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.addCallback
import app.base.BaseActivity
import com.velmerel.model.MoodItem
import com.velmerel.motivation.R
import adapters.MoodListItem
import adapters.MoodsAdapter
import decorations.ItemSpacingDecoration
import databinding.MoodCheckBinding
import com.velmerel.managers.Analytics
import com.velmerel.managers.MoodManager
import com.velmerel.managers.MoodRepository

/**
 * Passed as the second argument to MoodsAdapter, and invoke forwards each tap to onMoodSelected.
 */
class OnboardingMoodCheckActivity : BaseActivity(), (MoodItem) -> Unit {

    private val binding: MoodCheckBinding by lazy {
        MoodCheckBinding.inflate(
            layoutInflater
        )
    }

    private val moods = ArrayList<MoodItem>()
    /**
     * Stays null until the first tap, and null is what the Continue handler treats as a skip.
     */
    private var moodSelected: MoodItem? = null
    private lateinit var moodsAdapter: MoodsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        Analytics.logEvent("Onboarding - Mood Check")

        setFullScreen()
        hideSystemBars()
        setupBackAndButton()
        setupMoodList()
        setupImage()
        animateViews()
    }

    override fun onUserInteraction() {
        super.onUserInteraction()

        // Hides the system bars again after any touch, in case the interaction made them show.
        hideSystemBars()
    }

    private fun setupBackAndButton() {
        onBackPressedDispatcher.addCallback {
            this@OnboardingMoodCheckActivity.logScreenEvent()
            finish()
        }

        binding.btnContinue.setOnClickListener {
            MoodManager.clearMood()

            // Copying the property into a local val lets the null check smart-cast it, which a
            // mutable property does not allow.
            val moodSelected = moodSelected
            if (moodSelected == null) {
                Analytics.logEvent("Onboarding - Skip Mood Check")
            } else {
                // Position is the mood's index in the list as loaded, so picking the third mood
                // reports 2.
                val params = mapOf(
                    "Mood" to moodSelected.id,
                    "Position" to moods.indexOf(moodSelected)
                )
                Analytics.logEvent("Onboarding - Saved Mood Check", params)
            }

            navigateNext()
        }
    }

    private fun setupMoodList() {
        moods.addAll(MoodRepository.getMoods(this))

        binding.listMood.setHasFixedSize(true)
        val adapter = MoodsAdapter(this, this)
        binding.listMood.adapter = adapter

        // In onCreate no mood has been picked yet, so every item starts out unselected.
        val items = moods.map { mood ->
            MoodListItem(data = mood, isSelected = moodSelected?.id == mood.id)
        }

        adapter.setItems(items)
        moodsAdapter = adapter
    }

    private fun setupImage() {
        binding.imageBackground.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        binding.imageBackground.scaleType = ImageView.ScaleType.CENTER_CROP

        binding.listMood.addItemDecoration(
            ItemSpacingDecoration(
                resources.getDimensionPixelOffset(R.dimen.size_02),
                resources.getDimensionPixelOffset(R.dimen.size_04)
            )
        )
    }

    private fun animateViews() {
        binding.txtTitle.fadeTo(800, 500)
        binding.txtMessage.fadeTo(600, 1400)
        binding.listMood.fadeTo(600, 2000)
        binding.btnContinue.fadeTo(600, 2600)
    }

    /**
     * A new tap replaces the earlier choice, and tapping the same mood again does not clear it
     * here.
     */
    fun onMoodSelected(mood: MoodItem) {
        moodSelected = mood
        moodsAdapter.setSelectedMood(mood)
        moodsAdapter.notifyDataSetChanged()
    }

    // With a mood picked the user is asked for its reasons, otherwise the theme screen follows
    private fun navigateNext() {
        val intent = moodSelected?.let {
            Intent(this, OnboardingMoodReasonActivity::class.java)
                .putExtra("mood_selected", it)
        } ?: Intent(this, OnboardingSelectThemeActivity::class.java)

        startActivity(intent)
        this.applyTransition()
        // Finishing after starting the next screen takes this one off the back stack, so Back from
        // the next screen does not return here.
        finish()
    }

    override fun invoke(mood: MoodItem) {
        onMoodSelected(mood)
    }
}
