/*
 * Shows the widget onboarding step: a full-screen widget image picked by the app language, then
 * staggered fades of the title, message and continue button. Continue opens the mood-check screen
 * and finishes this one.
 */
package com.velmerel.view.onboarding

import app.common.util.logScreenEvent
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.addCallback
import app.base.BaseActivity
import com.velmerel.motivation.R
import com.velmerel.utils.fadeTo
import databinding.OnboardingWidgetBinding
import com.velmerel.managers.Analytics
import com.velmerel.managers.AppSettings

class OnBoardingWidgetActivity : BaseActivity() {

    private val binding by lazy { OnboardingWidgetBinding.inflate(layoutInflater) }

    private fun openMoodCheck() {
        startActivity(Intent(this, OnboardingMoodCheckActivity::class.java))
        // The transition is applied before finish so it covers the switch to the mood-check
        // screen.
        applyTransition()
        finish()
    }

    private fun setupImage() {
        binding.ivWidget.setImageResource(getWidgetImageRes())
        binding.ivWidget.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        binding.ivWidget.scaleType = ImageView.ScaleType.CENTER_CROP
    }

    /**
     * Only "es", in any letter case, gets the Spanish image; every other language gets the default
     * image.
     */
    private fun getWidgetImageRes(): Int {
        val language = AppSettings.getLanguage()
        return if (language.equals("es", ignoreCase = true)) {
            R.drawable.img_widget_es
        } else {
            R.drawable.img_widget
        }
    }

    private fun setupListeners() {
        onBackPressedDispatcher.addCallback {
            this@OnBoardingWidgetActivity.logScreenEvent()
            finish()
        }
        binding.btnContinue.setOnClickListener { onContinueClicked(it) }
    }

    private fun onContinueClicked(view: View) = openMoodCheck()

    fun startEntranceAnimations() {
        binding.txtTitle.fadeTo(800, 500)
        binding.txtMessage.fadeTo(600, 1400)
        binding.btnContinue.fadeTo(600, 2000)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setFullScreen()
        hideSystemBars()
        Analytics.logEvent("Onboarding - Widget")
        setupListeners()
        setupImage()
        startEntranceAnimations()
        onBackPressedDispatcher.addCallback { finish() }
    }

    /**
     * Re-hides the system bars on each touch, since an interaction can bring them back.
     */
    override fun onUserInteraction() {
        super.onUserInteraction()
        hideSystemBars()
    }

}
