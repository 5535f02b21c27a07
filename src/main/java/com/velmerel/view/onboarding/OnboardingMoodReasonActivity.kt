/*
 * Runs the mood reason onboarding step: it takes the mood chosen on the previous screen from the
 * intent and lists reasons from ReasonRepository for the user to toggle. The ids of the toggled
 * reasons live in selectedReasons, and the adapter holds that same list. Continue logs a skip or
 * the selection and saves a MoodUser that pairs the mood id with the reasons. It always goes on to
 * the theme screen. Back logs a screen event and closes the screen.
 */
package com.velmerel.view.onboarding

import com.velmerel.utils.fadeTo
import app.common.util.logScreenEvent
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.addCallback
import app.base.BaseActivity
import com.velmerel.model.MoodItem
import com.velmerel.motivation.R
import adapters.MoodReasonsAdapter
import decorations.ItemSpacingDecoration
import databinding.MoodReasonBinding
import com.velmerel.managers.Analytics
import com.velmerel.managers.MoodManager
import com.velmerel.managers.ReasonRepository
import com.velmerel.model.MoodUser

class OnboardingMoodReasonActivity : BaseActivity(), (MoodItem) -> Unit {

    private val binding: MoodReasonBinding by lazy {
        MoodReasonBinding.inflate(
            layoutInflater
        )
    }

    private val reasons = ArrayList<MoodItem>()
    /**
     * Holds reason ids and is the same list instance handed to MoodReasonsAdapter, so it is
     * changed in place and never replaced.
     */
    private var selectedReasons = ArrayList<String>()
    private lateinit var moodReasonsAdapter: MoodReasonsAdapter
    /**
     * Set only from the mood_selected extra in onCreate, and the Continue handler reads it, so
     * this screen expects to be started with that extra.
     */
    private lateinit var moodSelected: MoodItem

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        Analytics.logEvent("Onboarding - Mood Reason")

        if (intent.hasExtra("mood_selected")) {
            // The typed getParcelableExtra overload exists from API 33 on
            val mood: MoodItem? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra("mood_selected", MoodItem::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra<Parcelable>("mood_selected") as? MoodItem
            }
            // Throws if the extra is present but does not yield a MoodItem.
            moodSelected = mood!!
        }

        setFullScreen()
        hideSystemBars()
        setupBackAndButton()
        setupReasonList()
        setupImage()
        animateViews()
    }

    override fun onUserInteraction() {
        super.onUserInteraction()

        hideSystemBars()
    }

    private fun setupBackAndButton() {
        onBackPressedDispatcher.addCallback {
            this@OnboardingMoodReasonActivity.logScreenEvent()
            finish()
        }

        binding.btnContinue.setOnClickListener {
            // With nothing picked, "Other" is added, so the saved MoodUser always has at least one
            // reason. Because the list is shared, the adapter's list also gains "Other".
            if (selectedReasons.isEmpty()) {
                Analytics.logEvent("Onboarding - Skip Mood Reason")

                selectedReasons.add("Other")
            } else {
                Analytics.logEvent(
                    "Onboarding - Saved Mood Reason",
                    params = MoodManager.getReasonSelection(selectedReasons)
                )
            }

            // For example, a mood with id "sad" and the reasons ["work", "sleep"] are saved
            // together as one MoodUser.
            MoodManager.saveCurrentUser(MoodUser(moodSelected.id, selectedReasons))

            navigateNext()
        }
    }

    private fun setupReasonList() {
        reasons.addAll(ReasonRepository.getReasons(this))

        binding.listMood.setHasFixedSize(true)
        val adapter = MoodReasonsAdapter(this, this, selectedReasons)
        binding.listMood.adapter = adapter
        adapter.setItems(reasons)

        moodReasonsAdapter = adapter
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
        binding.txtSubtitle.fadeTo(600, 1400)
        binding.listMood.fadeTo(600, 2000)
        binding.btnContinue.fadeTo(600, 2600)
    }

    /**
     * Toggles by id: the first tap adds the reason's id, and a second tap on the same reason
     * removes it again.
     */
    fun onReasonToggled(mood: MoodItem) {
        if (selectedReasons.contains(mood.id)) {
            selectedReasons.remove(mood.id)
        } else {
            selectedReasons.add(mood.id)
        }

        // The list is already shared with the adapter, and it is handed over again here before the
        // full redraw.
        moodReasonsAdapter.setSelectedReasons(selectedReasons)
        moodReasonsAdapter.notifyDataSetChanged()
    }

    private fun navigateNext() {
        // Only the mood and reasons saved through MoodManager carry on, and no extras go to the
        // theme screen.
        startActivity(Intent(this, OnboardingSelectThemeActivity::class.java))
        this.applyTransition()
        finish()
    }

    override fun invoke(mood: MoodItem) {
        onReasonToggled(mood)
    }
}
