/*
 * Onboarding gender step where the user taps one of four options. Each option passes a fixed
 * string to saveGenderAndContinue, which logs it, stores it through GenderSettings, opens the
 * reminders screen and then finishes. onCreate lays out a cropped full-size background, sets a
 * white status bar and fades the title in ahead of the options. resetIdleTimer is called at
 * creation and again on every later user interaction.
 */
package com.velmerel.view.onboarding

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import app.base.BaseActivity
import com.velmerel.motivation.R
import com.velmerel.utils.fadeTo
import databinding.GenderBinding
import extensions.finishWithExit
import managers.GenderSettings
import managers.analyticsEvent
import managers.analyticsEventWithParams

class OnBoardingGenderActivity : BaseActivity() {

    private val bindingLazy = lazy { GenderBinding.inflate(layoutInflater) }
    private val binding by bindingLazy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupStatusBar()
        resetIdleTimer()
        analyticsEvent("Onboarding - Gender")
        setupListeners()
        applyImageLayout()
        // statusBarColor only takes effect while the window draws system bar backgrounds, so the
        // flag is added before the color is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.white)
        animateViews()
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        resetIdleTimer()
    }

    private fun applyImageLayout() {
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        binding.imgBackground.layoutParams = params
        binding.imgBackground.scaleType = ImageView.ScaleType.CENTER_CROP
    }

    /**
     * The string is stored verbatim, for example "prefer not to say" for the text option. No check
     * is made on the value passed in.
     */
    private fun saveGenderAndContinue(gender: String) {
        analyticsEventWithParams("Gender Touched", "Gender" to gender)
        GenderSettings.saveGender(gender)
        startActivity(Intent(this, OnBoardingRemindersActivity::class.java))
        applyExitTransition()
        finish()
    }

    private fun setupListeners() {
        onBackPressedDispatcher.addCallback {
            // After finishWithExit runs, finish is still called, so back always closes this
            // screen.
            finishWithExit(this@OnBoardingGenderActivity)
            finish()
        }
        binding.btnMale.setOnClickListener { saveGenderAndContinue("male") }
        binding.btnFemale.setOnClickListener { saveGenderAndContinue("female") }
        binding.btnOthers.setOnClickListener { saveGenderAndContinue("others") }
        binding.txtNotSay.setOnClickListener { saveGenderAndContinue("prefer not to say") }
    }

    fun animateViews() {
        binding.txtTitle.fadeTo(800, 500)
        // The four options share identical fadeTo arguments (600, 1500), unlike the title's (800,
        // 500).
        binding.btnFemale.fadeTo(600, 1500)
        binding.btnMale.fadeTo(600, 1500)
        binding.btnOthers.fadeTo(600, 1500)
        binding.txtNotSay.fadeTo(600, 1500)
    }
}
