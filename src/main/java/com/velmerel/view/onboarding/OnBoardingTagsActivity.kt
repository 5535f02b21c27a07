/*
 * Shows the onboarding tags as chips, lets the user toggle them, and on Continue saves the choice
 * and routes to the next screen. The tags list holds the Tag objects loaded once during setup.
 * Each chip tap flips one of them, mirrors it into selectedTags and resubmits the marked list to
 * the adapter. Continue saves and logs selectedTags, picks the loading, trial or quotes-home
 * screen, marks onboarding as shown and finishes. Back finishes without saving anything.
 */
package com.velmerel.view.onboarding

import app.common.util.logScreenEvent
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.addCallback
import app.base.BaseActivity
import com.velmerel.model.Tag
import com.velmerel.utils.animateFadeInFrom
import com.velmerel.view.quotes.QuotesHomeActivity
import df.OnboardingExperiment
import di.ChipsAdapter
import jg.toIdList
import databinding.ActivityOnBoardingTagsBinding
import com.velmerel.managers.Analytics
import com.velmerel.managers.AppSettings
import zf.BillingSettings
import zf.PremiumStatus
import zf.TagRepository

class OnBoardingTagsActivity : BaseActivity() {

    private val binding by lazy { ActivityOnBoardingTagsBinding.inflate(layoutInflater) }
    /**
     * Adapter positions index straight into this list, so its order must match the order submitted
     * to the adapter.
     */
    private val tags = arrayListOf<Tag>()
    /**
     * Holds the selected tags in the order they were tapped: a tag is appended when toggled on and
     * removed when toggled off.
     */
    private val selectedTags = arrayListOf<Tag>()
    /**
     * Nullable until setupRecyclerView assigns it, so an earlier submitList through it does
     * nothing.
     */
    private var adapter: ChipsAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)
        setupSystemUi()
        resetIdleTimer()

        Analytics.logEvent("Onboarding - Tags")

        setupBackPressAndContinue()
        setupBackground()
        setupRecyclerView()
        animateViews()
    }

    /* -----------------------------------------------------------------------------------------
     * UI
     * ---------------------------------------------------------------------------------------*/

    private fun setupRecyclerView() {
        binding.listTags.apply {
            isNestedScrollingEnabled = false
            // Inside apply the bare name sets the RecyclerView's adapter, and also stores the same
            // instance in the activity field.
            adapter = ChipsAdapter(
                ::onTagClicked
            ).also { this@OnBoardingTagsActivity.adapter = it }
        }
        // Runs after the field is set, because loadTags submits through that field.
        loadTags()
    }

    private fun loadTags() {
        // Appends rather than replaces, and runs once per onCreate.
        tags += BillingSettings.getOnboardingTags(this)
        adapter?.submitList(TagRepository.markSelected(tags))
    }

    private fun setupBackground() {
        binding.background.apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
    }

    private fun setupBackPressAndContinue() {
        // Back logs the screen and closes without saving tags or marking onboarding shown.
        onBackPressedDispatcher.addCallback {
            this@OnBoardingTagsActivity.logScreenEvent()
            finish()
        }
        binding.btnContinue.setOnClickListener(::onContinueClicked)
    }

    /* -----------------------------------------------------------------------------------------
     * Clicks
     * ---------------------------------------------------------------------------------------*/

    private fun onTagClicked(position: Int) {
        // For example, tapping position 2 toggles tags[2]; if it is now selected it is appended to
        // selectedTags, otherwise it is removed.
        tags[position].toggleSelected()
        if (tags[position].isSelected)
            selectedTags.add(tags[position])
        else
            selectedTags.remove(tags[position])

        // Resubmits after every tap so the chip shows its new state.
        adapter?.submitList(TagRepository.markSelected(tags))
    }


    private fun onContinueClicked(view: View) {
        saveSelectedTags()
        trackFollowTags()

        // Only a user with onboarding incomplete and no premium reaches a loading or trial screen;
        // everyone else turns onboarding off and goes home.
        if (!AppSettings.isOnboardingComplete() && !PremiumStatus.isPremium()) {
            if (OnboardingExperiment.isLoadingFlowEnabled) {
                startActivity(Intent(this, OnboardingLoadingActivity::class.java))
            } else {
                Analytics.logEvent("Onboarding - Open Premium")

                startActivity(
                    Intent(this, OnBoardingTrialActivity::class.java)
                )
            }
        } else {
            AppSettings.setShowOnboarding(false)
            startActivity(Intent(this, QuotesHomeActivity::class.java))
        }

        // Runs on every branch, after the next screen starts; finishing keeps this screen off the
        // back stack.
        markOnboardingShown()
        finish()
    }

    fun animateViews() {
        binding.txtTitle.animateFadeInFrom(800L, 500L)
        binding.listTags.animateFadeInFrom(600L, 1400L)
        binding.btnContinue.animateFadeInFrom(600L, 2000L)
    }

    /* -----------------------------------------------------------------------------------------
     * Saves
     * ---------------------------------------------------------------------------------------*/

    private fun saveSelectedTags() {
       // Saves the tap-ordered list; when nothing is selected an empty list is saved.
       AppSettings.saveTags(this@OnBoardingTagsActivity.selectedTags)
    }

    private fun trackFollowTags() {
        Analytics.logEvent("Follow Tags",
            "Results" to this.selectedTags.toIdList()
        )
    }

    /* -----------------------------------------------------------------------------------------
     * Life Cycles
     * ---------------------------------------------------------------------------------------*/

    override fun onUserInteraction() {
        super.onUserInteraction()
        // Any touch or key restarts the idle timer started in onCreate.
        resetIdleTimer()
    }
}
