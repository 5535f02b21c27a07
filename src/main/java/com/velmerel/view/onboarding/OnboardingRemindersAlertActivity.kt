package com.velmerel.view.onboarding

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
import jg.hasPermission
import of.ActivityOnboardingRemindersAlertBinding
import com.velmerel.managers.Analytics

class OnboardingRemindersAlertActivity : BaseActivity() {

    private val binding by lazy { ActivityOnboardingRemindersAlertBinding.inflate(layoutInflater) }

    /**
     * Registered as a property initializer, so it exists before the activity starts. The result is
     * ignored, so granted and denied both lead to the widget screen.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        goToWidgetScreen()
    }

    private fun goToWidgetScreen() {
        startActivity(Intent(this@OnboardingRemindersAlertActivity, OnBoardingWidgetActivity::class.java))
        applyExitTransition()
        finish()
    }

    private fun setupImage() {
        // New FrameLayout.LayoutParams replace whatever the layout set, so the image fills its
        // parent and CENTER_CROP trims the overflow.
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
        // POST_NOTIFICATIONS is a runtime permission only from API 33. Older versions go straight
        // on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (hasPermission(this@OnboardingRemindersAlertActivity, Manifest.permission.POST_NOTIFICATIONS)) {
                goToWidgetScreen()
            } else {
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        } else {
            goToWidgetScreen()
        }
    }

    /**
     * Skipping leads to the same screen without asking for the permission.
     */
    private fun onSkipClick() {
        goToWidgetScreen()
    }

    /**
     * Staggered fades: the title ends at 1300 ms, then the message starts at 1400, the button at
     * 2000 and the skip link at 2600.
     */
    fun animateViews() {
        binding.txtTitle.fadeTo(duration = 800, startDelay = 500)
        binding.txtMessage.fadeTo(duration = 600, startDelay = 1400)
        binding.btnContinue.fadeTo(duration = 600, startDelay = 2000)
        binding.txtNotReady.fadeTo(duration = 600, startDelay = 2600)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        Analytics.logEvent("Onboarding Reminders Alert - Viewed")

        enableEdgeToEdge()
        hideSystemUi()
        setupListeners()
        setupImage()

        window.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = ContextCompat.getColor(this@OnboardingRemindersAlertActivity, R.color.white)
        }

        animateViews()
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        hideSystemUi()
    }
}
