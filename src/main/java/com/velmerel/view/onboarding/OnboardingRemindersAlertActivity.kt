/*
 * Asks the user to enable reminders, then moves on to the widget onboarding step whatever they
 * choose. onCreate sets up the layout, listeners and a full-bleed background, then staggers
 * fade-ins of the title, message, button and skip text. Enabling requests POST_NOTIFICATIONS only
 * on Android 13 and later when it is not yet granted. Granted, older-version, skipped and answered
 * cases all end in goToWidgetScreen.
 */
package com.velmerel.view.onboarding

import androidx.activity.enableEdgeToEdge
import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import app.base.BaseActivity
import com.velmerel.motivation.R
import com.velmerel.utils.fadeTo
import android.content.pm.PackageManager
import databinding.ActivityOnboardingRemindersAlertBinding
import com.velmerel.managers.Analytics

class OnboardingRemindersAlertActivity : BaseActivity() {

    private val binding by lazy { ActivityOnboardingRemindersAlertBinding.inflate(layoutInflater) }

    /**
     * Registered as a field so it exists before the activity starts, as the result API requires;
     * the callback ignores whether permission was granted.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        goToWidgetScreen()
    }

    private fun goToWidgetScreen() {
        startActivity(Intent(this@OnboardingRemindersAlertActivity, OnBoardingWidgetActivity::class.java))
        applyTransition()
        // finish keeps this alert off the back stack.
        finish()
    }

    private fun setupImage() {
        // Match-parent params make the background fill its parent, so CENTER_CROP crops rather
        // than letterboxes.
        binding.imgBackground.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        binding.imgBackground.scaleType = ImageView.ScaleType.CENTER_CROP
    }

    private fun setupListeners() {
        binding.btnContinue.setOnClickListener { onEnableClick() }
        binding.txtNotReady.setOnClickListener { onSkipClick() }
    }

    private fun onEnableClick() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU); earlier versions
        // go straight ahead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this@OnboardingRemindersAlertActivity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                goToWidgetScreen()
            } else {
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        } else {
            goToWidgetScreen()
        }
    }

    private fun onSkipClick() {
        goToWidgetScreen()
    }

    /**
     * Delays step through 500, 1400, 2000 and 2600 ms, so items appear one after another and the
     * skip link comes last.
     */
    fun animateViews() {
        binding.txtTitle.fadeTo(durationMS = 800, startDelayMS = 500)
        binding.txtMessage.fadeTo(durationMS = 600, startDelayMS = 1400)
        binding.btnContinue.fadeTo(durationMS = 600, startDelayMS = 2000)
        binding.txtNotReady.fadeTo(durationMS = 600, startDelayMS = 2600)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        Analytics.logEvent("Onboarding Reminders Alert - Viewed")

        enableEdgeToEdge()
        hideSystemBars()
        setupListeners()
        setupImage()

        window.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = ContextCompat.getColor(this@OnboardingRemindersAlertActivity, R.color.white)
        }

        // Runs after setContentView so the bound views exist when the fades start.
        animateViews()
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        hideSystemBars()
    }
}
