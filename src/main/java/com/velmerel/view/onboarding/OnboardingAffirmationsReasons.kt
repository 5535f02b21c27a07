/*
 * Shows the benefits of affirmations with a Lottie animation and staggered fade-ins, then sends
 * the user on to the gender onboarding step. onCreate sets the content, hides system bars, wires
 * back and Continue, logs the view while starting the animation, and schedules the fades. Continue
 * replaces this screen with OnBoardingGenderActivity.
 */
package com.velmerel.view.onboarding

import app.common.util.logScreenEvent
import com.velmerel.view.splash.OnBoardingGenderActivity
import android.content.Intent
import android.os.Bundle
import androidx.activity.addCallback
import app.base.BaseActivity
import com.velmerel.utils.fadeTo
import databinding.OnboardingAffirmationsReasonsBinding
import com.velmerel.managers.Analytics
import com.velmerel.utils.setAnimationByName

class OnboardingAffirmationsReasons : BaseActivity() {

    private val lazyBinding =
        lazy {
            OnboardingAffirmationsReasonsBinding.inflate(layoutInflater)
        }
    private val binding get() = lazyBinding.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        setFullScreen()
        hideSystemBars()

        setupListeners()
        playLottieAnimation()
        animateEntrance()
    }

    private fun setupListeners() {
        // Back logs the screen event before closing, the same as on the previous onboarding
        // screen.
        onBackPressedDispatcher.addCallback {
            this@OnboardingAffirmationsReasons.logScreenEvent()
            finish()
        }

        binding.btnContinue.setOnClickListener { onContinueClicked() }
    }

    private fun playLottieAnimation() {
        Analytics.sendEvent("Onboarding Affirmations General Reasons Screen - Viewed")
        binding.lottieView.setAnimationByName("animation_onboarding_benefits")
        binding.lottieView.playAnimation()
    }

    /**
     * Called on every touch or key event, so bars shown by a gesture are hidden again.
     */
    override fun onUserInteraction() {
        super.onUserInteraction()
        hideSystemBars()
    }

    private fun onContinueClicked() {
        navigateToGender()
    }

    /**
     * Opening with no transition and then finishing removes this screen from the back stack, so
     * back from the gender step does not come here.
     */
    private fun navigateToGender() {
        startActivity(Intent(this, OnBoardingGenderActivity::class.java))
        overridePendingTransition(0, 0)
        finish()
    }

    fun animateEntrance() {
        // Delays step by 600 ms from 1400, so the three reasons appear in order and Continue comes
        // last at 3200 ms.
        binding.txtTitle.fadeTo(800, startDelayMS = 500)
        binding.linearReasonFirst.fadeTo(600, startDelayMS = 1400)
        binding.linearReasonSecond.fadeTo(600, startDelayMS = 2000)
        binding.linearReasonThird.fadeTo(600, startDelayMS = 2600)
        binding.btnContinue.fadeTo(600, startDelayMS = 3200)
    }
}
