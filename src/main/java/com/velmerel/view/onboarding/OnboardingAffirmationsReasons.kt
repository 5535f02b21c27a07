package com.velmerel.view.onboarding

import android.content.Intent
import android.os.Bundle
import androidx.activity.addCallback
import app.base.BaseActivity
import com.velmerel.utils.fadeTo
import jg.handleBackNavigation
import of.OnboardingAffirmationsReasonsBinding
import com.velmerel.managers.Analytics
import zf.LottieAnimationHelper

class OnboardingAffirmationsReasons : BaseActivity() {

    private val lazyBinding =
        lazy {
            OnboardingAffirmationsReasonsBinding.inflate(layoutInflater)
        }
    private val binding get() = lazyBinding.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        setupWindowInsets()
        resetInactivityTimer()

        setupListeners()
        playLottieAnimation()
        animateEntrance()
    }

    private fun setupListeners() {
        onBackPressedDispatcher.addCallback {
            this@OnboardingAffirmationsReasons.handleBackNavigation()
            finish()
        }

        binding.btnContinue.setOnClickListener { onContinueClicked() }
    }

    private fun playLottieAnimation() {
        // The viewed event is sent here, so it fires once per onCreate together with the
        // animation.
        Analytics.sendEvent("Onboarding Affirmations General Reasons Screen - Viewed")
        LottieAnimationHelper.playAnimation(binding.lottieView, "animation_onboarding_benefits")
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        resetInactivityTimer()
    }

    private fun onContinueClicked() {
        navigateToGender()
    }

    private fun navigateToGender() {
        // The next screen is gender selection. Finishing means back does not return here.
        startActivity(Intent(this, OnBoardingGenderActivity::class.java))
        disableTransitionAnimation()
        finish()
    }

    fun animateEntrance() {
        // Each reason fades in 600 ms after the previous one. Continue appears last, at 3200 ms,
        // after all three reasons.
        binding.txtTitle.fadeTo(800, startDelay = 500)
        binding.linearReasonFirst.fadeTo(600, startDelay = 1400)
        binding.linearReasonSecond.fadeTo(600, startDelay = 2000)
        binding.linearReasonThird.fadeTo(600, startDelay = 2600)
        binding.btnContinue.fadeTo(600, startDelay = 3200)
    }
}
