/*
 * Asks how familiar the user is with affirmations and sends every answer to the same next screen.
 * onCreate sets up the screen in this order: inflate the binding, log the view, hide the system
 * bars, wire the three answer buttons and back, fill the title, then start the staggered fade-in.
 * The answers differ only in the analytics value sent before opening OnboardingAffirmationsReasons
 * and finishing this screen.
 */
package com.velmerel.view.onboarding

import app.common.util.logScreenEvent
import android.content.Intent
import android.os.Bundle
import androidx.activity.addCallback
import app.base.BaseActivity
import com.velmerel.motivation.R
import com.velmerel.utils.fadeTo
import databinding.OnboardingAffirmationsBinding
import com.velmerel.managers.Analytics
import com.velmerel.utils.setAnimationByName
import com.velmerel.managers.UsernameManager

class OnboardingAffirmations : BaseActivity() {

    /**
     * The binding is inflated on its first read. setContentView in onCreate is that first read, so
     * every later step sees views that already exist.
     */
    private val lazyBinding =
        lazy {
            OnboardingAffirmationsBinding.inflate(layoutInflater)
        }
    private val binding get() = lazyBinding.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        Analytics.sendEvent("Onboarding Affirmations Screen - Viewed")

        setFullScreen()
        hideSystemBars()

        setupListeners()
        populateContent()
        animateEntrance()

    }

    private fun setupListeners() {
        onBackPressedDispatcher.addCallback {
            this@OnboardingAffirmations.logScreenEvent()
            finish()
        }

        binding.btnNew.setOnClickListener { onNewSelected() }
        binding.btnOccasionally.setOnClickListener { onOccasionallySelected() }
        binding.btnRegularly.setOnClickListener { onRegularSelected() }
    }

    private fun populateContent() {
        // With no stored username, the title from the layout stays as it is.
        if (UsernameManager.getStoredUsername() != null) {
            binding.txtTitle.text =
                this.getString(R.string.onboarding_affirmations_name_title, UsernameManager.getStoredUsername())
        }
        binding.lottieView.setAnimationByName("animation_onboarding_affirmations")
        binding.lottieView.playAnimation()
    }

    /**
     * Runs on every touch or key event, so system bars revealed by a gesture are hidden again.
     */
    override fun onUserInteraction() {
        super.onUserInteraction()
        hideSystemBars()
    }

    private fun onNewSelected() {
        trackListSelection("New")
    }

    private fun onOccasionallySelected() {
        trackListSelection("Occasionally")
    }

    private fun onRegularSelected() {
        trackListSelection("Regular use")
    }

    /**
     * Logs the answer under the key shown, then opens the reasons screen with no transition and
     * finishes this one, so pressing back there does not return here.
     */
    private fun trackListSelection(listSelected: String) {
        Analytics.logEvent(
            "Onboarding Affirmations Screen - List Selected",
            "Affirmations knowledge" to listSelected
        )
        startActivity(Intent(this, OnboardingAffirmationsReasons::class.java))
        overridePendingTransition(0, 0)
        finish()
    }

    fun animateEntrance() {
        // Each button starts 600 ms after the previous one, which equals the button fade length,
        // so they appear one after another. The title's fade ends at 1300 ms, just before the
        // first button at 1400 ms.
        binding.txtTitle.fadeTo(800, startDelayMS = 500)
        binding.btnNew.fadeTo(600, startDelayMS = 1400)
        binding.btnOccasionally.fadeTo(600, startDelayMS = 2000)
        binding.btnRegularly.fadeTo(600, startDelayMS = 2600)
    }
}
