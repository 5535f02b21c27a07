/*
 * Shows a four-step loading screen whose progress bars are driven by timers, then routes the user
 * by premium status. onCreate fades in the header and dims the four step rows. When the fourth
 * row's dim ends, startProgressSequence brightens each row on a fixed delay, each row's fade end
 * starts its own bar, and a main-thread timer 8400 ms later calls navigateNext. Premium or
 * temporary-premium users have onboarding turned off and reach the quotes home; all others go to
 * the trial screen.
 */
package com.velmerel.view.onboarding

import app.common.util.logScreenEvent
import com.velmerel.view.splash.OnBoardingTrialActivity
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.animation.AccelerateInterpolator
import android.widget.ProgressBar
import androidx.activity.addCallback
import app.base.BaseActivity
import com.velmerel.utils.fadeTo
import com.velmerel.view.quotes.QuotesHomeActivity
import databinding.OnboardingLoadingBinding
import com.velmerel.managers.Analytics
import com.velmerel.managers.AppSettings

class OnboardingLoadingActivity : BaseActivity() {

    private val lazyBinding =
        lazy {
            OnboardingLoadingBinding.inflate(layoutInflater)
        }
    private val binding get() = lazyBinding.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        setFullScreen()
        hideSystemBars()

        Analytics.sendEvent("Onboarding Loading - Viewed")

        setupBackHandling()
        animateEntrance()

        // This callback is added after the one in setupBackHandling, so the dispatcher runs this
        // one on back, which finishes without the screen event.
        onBackPressedDispatcher.addCallback {
            finish()
        }
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        hideSystemBars()
    }

    //region Setup

    private fun setupBackHandling() {
        onBackPressedDispatcher.addCallback {
            this@OnboardingLoadingActivity.logScreenEvent()
            finish()
        }
    }

    //endregion

    //region Animations

    fun animateEntrance() {
        binding.imgHeader.fadeTo(800, startDelayMS = 600)
        binding.txtTitle.fadeTo(800, startDelayMS = 700)
        binding.txtMessage.fadeTo(800, startDelayMS = 800)
        binding.linearStep1.fadeTo(300, 1500, 0.4f)
        binding.linearStep2.fadeTo(300, 1600, 0.4f)
        binding.linearStep3.fadeTo(300, 1700, 0.4f)
        // Animated directly instead of through fadeTo so its end action can start the progress
        // chain after the 1800 ms delay and the fade.
        binding.linearStep4.animate().alpha(0.4f)
            .setStartDelay(1800)
            .withEndAction {
                startProgressSequence(binding)
            }
    }

    //endregion

    //region Progress Chain

    private fun startProgressSequence(binding: OnboardingLoadingBinding) {

        // Delays count from this call: rows brighten at 0, 1350, 4450 and 5850 ms, and each bar
        // starts when its own row's fade ends. Bar 1, for example, runs 1000 ms plus its pause, so
        // it ends before row 2 brightens at 1350 ms.
        binding.linearStep1.animate().alpha(1f).setStartDelay(0).withEndAction {
            animateStep1(binding)
        }

        binding.linearStep2.animate().alpha(1f).setStartDelay(1350).withEndAction {
            animateStep2(binding)
        }

        binding.linearStep3.animate().alpha(1f).setStartDelay(4450).withEndAction {
            animateStep3(binding)
        }

        binding.linearStep4.animate().alpha(1f).setStartDelay(5850).withEndAction {
            animateStep4(binding)
        }

        // Final: navegar
        Handler(Looper.getMainLooper()).postDelayed({
            // The post outlives a back press, so this check stops navigation from a screen that is
            // already finished or destroyed.
            if (!isFinishing && !isDestroyed) onLoadingComplete()
        }, 8400)
    }

    /**
     * For every step the duration equals maxValue, so each bar averages one progress unit per
     * millisecond.
     */
    private fun animateStep1(binding: OnboardingLoadingBinding) {
        animateProgressBar(
            progressBar = binding.pgStep1,
            duration = 1000,
            maxValue = 1000,
            pauseDurationMs = 200L
        )
    }

    private fun animateStep2(binding: OnboardingLoadingBinding) {
        animateProgressBar(
            progressBar = binding.pgStep2,
            duration = 2500,
            maxValue = 2500,
            pauseDurationMs = 250L
        )
    }

    private fun animateStep3(binding: OnboardingLoadingBinding) {
        animateProgressBar(
            progressBar = binding.pgStep3,
            duration = 900,
            maxValue = 900,
            pauseDurationMs = 400L
        )
    }

    private fun animateStep4(binding: OnboardingLoadingBinding) {
        animateProgressBar(
            progressBar = binding.pgStep4,
            duration = 1400,
            maxValue = 1400,
            pauseDurationMs = 200
        )
    }

    private fun onLoadingComplete() {
        navigateNext()
    }

    private fun navigateNext() {
        // Only the premium path clears the onboarding flag; the trial path leaves it unchanged.
        if (AppSettings.isPremium() || AppSettings.isTemporalPremium()) {
            AppSettings.setShowOnboarding(false)
            startActivity(Intent(this, QuotesHomeActivity::class.java))
        } else {
            Analytics.sendEvent("Onboarding - Open Premium")
            startActivity(Intent(this, OnBoardingTrialActivity::class.java))
        }
        finish()
    }

    private fun animateProgressBar(
        progressBar: ProgressBar,
        duration: Long,
        maxValue: Int,
        pauseDurationMs: Long
    ) {
        progressBar.max = maxValue
        val animator = ValueAnimator.ofInt(0, maxValue).apply {
            addUpdateListener { anim ->
                val value = anim.animatedValue as Int

                // The bar is matched by identity against the four bindings. While the animated
                // value is inside a branch's window, the bar keeps its last progress and the
                // animator pauses. Step 1 pauses for pauseDurationMs, while steps 2, 3 and 4 use
                // fixed 300, 500 and 200 ms.
                when (progressBar) {

                    binding.pgStep1 -> {
                        // Uma pausa: 400..420
                        if (value in 400..420) {
                            // Here this is the ValueAnimator from apply, not the activity.
                            pauseAnimatorFor(this, pauseDurationMs)
                        } else {
                            progressBar.progress = value
                        }
                    }

                    binding.pgStep2 -> {
                        // Duas pausas: 700..720 e 2100..2120
                        if (value in 700..720 || value in 2100..2120) {
                            pauseAnimatorFor(this, 300)
                        } else {
                            progressBar.progress = value
                        }
                    }

                    binding.pgStep3 -> {
                        // Uma pausa: 400..420
                        if (value in 400..420) {
                            pauseAnimatorFor(this, 500)
                        } else {
                            progressBar.progress = value
                        }
                    }

                    binding.pgStep4 -> {
                        // Uma pausa: 200..220
                        if (value in 200..220) {
                            pauseAnimatorFor(this, 200)
                        } else {
                            progressBar.progress = value
                        }
                    }
                }
            }
            this.duration = duration
            // With the default factor the value follows t², so for step 1 the value 400 of 1000
            // arrives near 632 ms (t² = 0.4), not at 400 ms.
            interpolator = AccelerateInterpolator()
        }
        animator.start()
    }

    //endregion

    //region Helpers

    fun pauseAnimatorFor(animator: ValueAnimator, timeMs: Long) {
        // Pauses the animator and posts its resume on the main looper after timeMs. No updates
        // arrive while paused, so the bar stays frozen.
        animator.pause()
        Handler(Looper.getMainLooper()).postDelayed({
            resumeAnimator(animator)
        }, timeMs)
    }

    private fun resumeAnimator(animator: ValueAnimator) {
        animator.resume()
    }

    //endregion
}
