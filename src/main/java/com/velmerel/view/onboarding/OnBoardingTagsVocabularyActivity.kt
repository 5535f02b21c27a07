/*
 * Offers three level buttons, each tied to one of the first three onboarding tags. A tap toggles
 * its tag, saves every selected tag, logs them and routes to the trial or home screen before
 * finishing. The tags loaded in onCreate must hold at least three entries. Unlike the chip screen,
 * it has no loading-flow branch.
 */
package com.velmerel.view.onboarding

import app.common.util.logScreenEvent
import android.content.Intent
import android.os.Bundle
import androidx.activity.addCallback
import app.base.BaseActivity
import com.velmerel.model.Tag
import com.velmerel.utils.animateFadeInFrom
import com.velmerel.view.quotes.QuotesHomeActivity
import jg.toIdList
import databinding.ActivityOnBoardingTagsVocabularyBinding
import com.velmerel.managers.Analytics
import com.velmerel.managers.AppSettings
import zf.BillingSettings
import zf.PremiumStatus

class OnBoardingTagsVocabularyActivity :
    BaseActivity() {

    private val binding by lazy { ActivityOnBoardingTagsVocabularyBinding.inflate(layoutInflater) }
    private val tags = mutableListOf<Tag>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)
        setupSystemUi()
        resetIdleTimer()

        Analytics.logEvent("Onboarding - Tags")

        setupListeners()
        animateViews()

        // Loaded after the listeners are attached; that order works because the listeners read
        // tags only when tapped.
        tags += BillingSettings.getOnboardingTags(this)
    }

    private fun animateViews() {
        binding.txtTitle.animateFadeInFrom(800L, 500L)
        binding.btnBeginner.animateFadeInFrom(800L, 1400L)
        binding.btnIntermediate.animateFadeInFrom(800L, 1400L)
        binding.btnAdvanced.animateFadeInFrom(800L, 1400L)
    }

    private fun openNextScreen() {
        trackFollowTags()
        val intent: Intent
        // Same routing rule as the chip screen, minus the loading-flow experiment.
        if (!AppSettings.isOnboardingComplete() && !PremiumStatus.isPremium()) {
            Analytics.logEvent("Onboarding - Open Premium")
            intent = Intent(this, OnBoardingTrialActivity::class.java)
        } else {
            AppSettings.setShowOnboarding(false)
            intent = Intent(this, QuotesHomeActivity::class.java)
        }
        startActivity(intent)
        markOnboardingShown()
        finish()
    }

    private fun saveSelectedTags() {
        // Selection is read from each tag's flag, not tracked separately; after tapping
        // Intermediate this yields only tags[1].
        val selectedTags = this@OnBoardingTagsVocabularyActivity.tags.filter {
            it.isSelected
        }
        AppSettings.saveTags(selectedTags)
    }

    private fun trackFollowTags() {
        Analytics.logEvent(
            "Follow Tags",
            "Results" to this.tags.filter { it.isSelected }.toIdList()
        )
    }

    private fun setupListeners() {
        binding.btnBeginner.setOnClickListener {
            // Button to index: Beginner 0, Intermediate 1, Advanced 2. Because the screen then
            // finishes, each visit normally toggles exactly one tag.
            tags[0].toggleSelected()
            this.saveSelectedTags()
            openNextScreen()
        }
        binding.btnIntermediate.setOnClickListener {
            tags[1].toggleSelected()
            this.saveSelectedTags()
            openNextScreen()
        }
        binding.btnAdvanced.setOnClickListener {
            tags[2].toggleSelected()
            this.saveSelectedTags()
            openNextScreen()
        }
        // Back closes without saving or marking onboarding shown.
        this.onBackPressedDispatcher.addCallback {
            this@OnBoardingTagsVocabularyActivity.logScreenEvent()
            finish()
        }
    }

    override fun onUserInteraction() {
        // Any touch or key restarts the idle timer started in onCreate.
        super.onUserInteraction()
        resetIdleTimer()
    }
}
