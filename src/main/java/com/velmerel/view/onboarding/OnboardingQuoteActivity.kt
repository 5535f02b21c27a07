/*
 * Shows an onboarding quote that types itself out character by character, then reveals a Continue
 * button that leads to the gender step. onCreate inflates the binding, registers the button
 * listener and calls startQuoteTyping. startQuoteTyping builds the quote, hides it with a
 * transparent span and schedules a main-thread Runnable that recolours one more character every 30
 * ms. It also calls setupViews to register back handling and fade the text view in. The Runnable's
 * index is the only state carried between ticks, and the button animation starts only after the
 * last tick.
 */
package com.velmerel.view.onboarding

import com.velmerel.view.splash.OnBoardingGenderActivity
import androidx.activity.enableEdgeToEdge
import app.common.util.logScreenEvent
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.WindowManager
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import app.base.BaseActivity
import com.velmerel.motivation.R
import com.velmerel.utils.fadeTo
import databinding.ActivityOnboardingQuoteBinding
import com.velmerel.managers.Analytics
import com.velmerel.managers.UsernameManager

class OnboardingQuoteActivity : BaseActivity() {

    /**
     * Inflated on first access, which happens in setContentView inside onCreate, so every later
     * use shares that same view tree.
     */
    private val binding by lazy { ActivityOnboardingQuoteBinding.inflate(layoutInflater) }

    private fun onContinueClicked() {
        Analytics.logEvent("Onboarding Quote Screen - Continue Button Tapped")
        startActivity(Intent(this, OnBoardingGenderActivity::class.java))
        applyTransition()
        // Finishing keeps this screen off the back stack, so Back from the gender step does not
        // return here.
        finish()
    }

    private fun startQuoteTyping() {
        var quote = getString(R.string.onboarding_quote_noname)
        if (UsernameManager.getStoredUsername() != null) {
            val names = getString(R.string.onboarding_quote_name)
            // The named variant is used only when a username is stored, with its *name*
            // placeholder swapped for that name.
            quote = names.replace("*name*", UsernameManager.getStoredUsername()!!)
        }
        val spannableString = SpannableString(quote)
        // The whole text starts transparent so it keeps its full layout size while characters are
        // revealed.
        spannableString.setSpan(ForegroundColorSpan(Color.TRANSPARENT), 0, quote.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.txtQuote.text = spannableString

        val handler = Handler(Looper.getMainLooper())

        handler.postDelayed(object : Runnable {
            private var index = 0

            override fun run() {
                // Example for a three-character quote: tick 0 half-tints char 0; tick 1 half-tints
                // char 1 while the white span still covers nothing; tick 2 whites char 0 and
                // half-tints char 2; tick 3 (index equals length) whites all three; tick 4 shows
                // the button.
                if (index <= quote.length) {
                    spannableString.setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(this@OnboardingQuoteActivity, R.color.white)
                        ), 0, if (index == quote.length || index == 0) {
                            // At 0 and at the end the white span reaches index itself; otherwise
                            // it stops one short, leaving the previous half-tinted character
                            // uncovered.
                            index
                        } else {
                            index - 1
                        }, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    if (index < quote.length) {
                        spannableString.setSpan(
                            ForegroundColorSpan(
                                ContextCompat.getColor(
                                    this@OnboardingQuoteActivity,
                                    R.color.white_50
                                )
                            ), index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    // Reassigning the text makes the view pick up the spans added on this tick.
                    binding.txtQuote.text = spannableString
                    index++
                    handler.postDelayed(this, 30) // Adjust the delay for typing speed
                } else {
                    // Runs once, when index passes the length, and posts no further tick, which
                    // ends the loop.
                    binding.btnContinue.animate().setDuration(600).setStartDelay(500).alpha(1f)  // Show view
                }
            }
        }, 30)

        // setupViews runs right after the first tick is scheduled rather than from onCreate
        // directly.
        setupViews()
    }

    private fun setupViews() {
        // Back logs the screen event and closes this screen without moving on.
        onBackPressedDispatcher.addCallback {
            this@OnboardingQuoteActivity.logScreenEvent()
            finish()
        }

        binding.txtQuote.fadeTo(durationMS = 800, startDelayMS = 500)
    }

    private fun setupListeners() {
        binding.btnContinue.setOnClickListener { onContinueClicked() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        enableEdgeToEdge()
        hideSystemBars()

        Analytics.logEvent("Onboarding Quote Screen - Viewed")

        setupListeners()
        // startQuoteTyping also registers the back callback, through setupViews.
        startQuoteTyping()

        window.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = ContextCompat.getColor(this@OnboardingQuoteActivity, R.color.white)
        }
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        // Any touch re-hides the system bars, so bars revealed by a swipe don't stay.
        hideSystemBars()
    }
}
