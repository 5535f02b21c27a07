/*
 * Lets the user pick one or more reasons for a mood chosen earlier, then records the mood with
 * those reasons. onCreate reads the mood, a fromHome flag and an origin label from the intent.
 * Reasons come from MoodRepository and are shown by an adapter that calls back through this
 * activity's invoke. Each click toggles an id in selectedReasonIds, a list the adapter shares. The
 * continue button saves the mood, logs analytics, sets RESULT_OK and then leaves the same way back
 * does.
 */
package com.velmerel.view.moodtracker

import app.common.util.logScreenEvent
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.addCallback
import app.base.BaseActivity
import com.velmerel.model.MoodItem
import com.velmerel.motivation.R
import com.velmerel.utils.fadeIn
import com.velmerel.utils.fadeTo
import di.MoodReasonsAdapter
import jg.ActivityExitHelper
import app.util.IntentExtras
import lg.ItemSpacingDecoration
import databinding.ActivityMoodReasonBinding
import com.velmerel.managers.Analytics
import com.velmerel.managers.MoodRepository

/**
 * Because the activity implements this function type, it can pass itself to MoodReasonsAdapter as
 * the click callback.
 */
class MTReasonActivity : BaseActivity(), (MoodItem) -> Unit {

    private lateinit var binding: ActivityMoodReasonBinding
    private lateinit var moodSelected: MoodItem
    /**
     * Set to true whenever the intent carries a fromHome extra, whatever that extra's value is.
     */
    private var fromHome: Boolean = false
    private val reasons = mutableListOf<Any>()
    private var origin: String? = null
    private lateinit var moodReasonsAdapter: MoodReasonsAdapter
    /**
     * This same list instance is given to the adapter when it is built and passed again on each
     * selection change.
     */
    private val selectedReasonIds = mutableListOf<String>()

    private fun handleBack() {
        // When opened from home, leaving goes to the home screen instead of only closing this one.
        if (fromHome) {
            goHome()
        } else {
            closeScreen()
        }
    }

    private fun setupReasonsList() {
        reasons.addAll(MoodRepository.getReasons(this))
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.addItemDecoration(
            ItemSpacingDecoration(
                resources.getDimensionPixelOffset(R.dimen.size_02),
                resources.getDimensionPixelOffset(R.dimen.size_04)
            )
        )
        moodReasonsAdapter = MoodReasonsAdapter(this, this, selectedReasonIds)
        binding.recyclerView.adapter = moodReasonsAdapter
        moodReasonsAdapter.setItems(reasons)
    }

    private fun bindMoodHeader() {
        binding.imgMood.setImageResource(moodSelected.icon)
        binding.tvTitle.text = getString(R.string.mood_tracker_select_reasons_title, moodSelected.name)
        // The close icon changes only when the screen is opened from home; otherwise the layout's
        // icon stays.
        if (fromHome) binding.btnClose.setImageResource(R.drawable.ic_close)
    }

    private fun saveMood() {
        Analytics.logEvent("Mood Reason Screen - Next Button Tapped", MoodRepository.getCommonProperties())

        MoodRepository.saveMood(moodSelected.id, selectedReasonIds)

        val savedItem = MoodRepository.getTodayMood()
        if (savedItem == null) {
            MoodRepository.createMood()
        }

        Analytics.logEvent(
            "Register Mood Completed",
            mapOf(
                "Mood" to moodSelected.id,
                "Origin" to origin,
                "Total" to MoodRepository.getHistory().size
            ) + MoodRepository.getCommonProperties()
        )

        Analytics.trackEvent(
            "Mood Registered Popup - Viewed",
            "Origin" to origin
        )

        // RESULT_OK with an empty intent tells a caller that started this screen for a result that
        // a mood was saved; handleBack then closes or goes home.
        setResult(Activity.RESULT_OK, Intent())
        handleBack()
    }

    private fun setupListeners() {
        onBackPressedDispatcher.addCallback {
            this@MTReasonActivity.logScreenEvent()
            handleBack()
        }
        binding.btnClose.setOnClickListener {
            ActivityExitHelper.confirmLeave(this)
            handleBack()
        }
        // A tap while no reason is selected does nothing, matching the faded-out button.
        binding.btnContinue.setOnClickListener { if (selectedReasonIds.isNotEmpty()) saveMood() }
    }

    fun onReasonSelected(mood: MoodItem) {
        if (selectedReasonIds.contains(mood.id)) {
            selectedReasonIds.remove(mood.id)
        } else {
            selectedReasonIds.add(mood.id)
        }
        // The continue button is only visible while at least one reason is selected
        if (selectedReasonIds.isEmpty()) {
            binding.btnContinue.fadeTo(250L, 0L, 0f)
        } else {
            binding.btnContinue.fadeIn(250L, 0L)
        }
        moodReasonsAdapter.setSelectedIds(selectedReasonIds)
        // Rebinds every row so each one shows the new selection state.
        moodReasonsAdapter.notifyDataSetChanged()
    }

    override fun invoke(reason: MoodItem) {
        onReasonSelected(reason)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMoodReasonBinding.inflate(layoutInflater)
        setContentView(binding.root)
        if (intent.hasExtra("mood_selected")) {
            // API 33 and later use the typed getParcelableExtra; older versions cast the untyped
            // result to MoodItem.
            val extra = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra("mood_selected", MoodItem::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra<Parcelable>("mood_selected") as? MoodItem
            }!!
            moodSelected = extra
        }
        if (intent.hasExtra("fromHome")) {
            fromHome = true
        }
        if (intent.hasExtra(IntentExtras.ORIGIN)) {
            origin = intent.getStringExtra(IntentExtras.ORIGIN)
        }
        Analytics.trackScreen("Mood Reason Screen - Viewed")
        setupListeners()
        // The header needs moodSelected, which was read from the intent above.
        bindMoodHeader()
        setupReasonsList()
    }
}
