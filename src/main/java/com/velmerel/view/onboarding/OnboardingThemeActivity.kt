package com.velmerel.view.onboarding

import adapters.AppIconsAdapter
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.addCallback
import app.base.BaseActivity
import com.velmerel.utils.animateIn
import com.velmerel.utils.hide
import com.velmerel.utils.show
import databinding.OnboardingThemeBinding
import helpers.handleBackPress
import managers.AppIcons
import managers.LottieHelper
import managers.Prefs
import managers.ThemeSource
import managers.trackEvent
import managers.trackEventWithProperty
import models.AppIcon

/**
 * Implements (AppIcon) -> Unit so this activity can be handed to AppIconsAdapter as its tap
 * callback; taps arrive through invoke.
 */
class OnboardingThemeActivity : BaseActivity(), (AppIcon) -> Unit {

    private val binding by lazy {
        OnboardingThemeBinding.inflate(layoutInflater)
    }

    private val theme by lazy { ThemeSource.getTheme() }

    private val appIcons = mutableListOf<AppIcon>()

    /**
     * Starts from the stored theme, so pressing Continue without tapping an icon saves the current
     * theme again.
     */
    private var selectedIconName: String? = Prefs.getCurrentTheme().name

    private lateinit var appIconsAdapter: AppIconsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        trackEvent("Onboarding - Icon Theme")

        setupWindow()
        refreshWindowState()

        setupListeners()
        setupBackground()
        setupIconList()
        animateViews()
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        // Window state is reapplied on every user interaction, not only once in onCreate.
        refreshWindowState()
    }

    private fun animateViews() = with(binding) {
        txtTitle.animateIn(800L, 500L)
        listIcons.animateIn(600L, 1400L)
        btnContinue.animateIn(600L, 2000L)
    }

    private fun setupIconList() {
        appIcons.apply {
            // Clearing first keeps repeated calls from duplicating icons in the list.
            clear()
            addAll(AppIcons.getAppIcons())
        }
        appIconsAdapter = AppIconsAdapter(this@OnboardingThemeActivity).apply {
            binding.listIcons.adapter = this
            submitList(appIcons)
        }
    }

    private fun setupBackground() = with(binding) {
        // The layout differs per app flavor
        if ("motivation" == "motivation") {
            imgBackground.layoutParams =
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            imgBackground.scaleType = ImageView.ScaleType.CENTER_CROP
        } else if ("motivation" == "iam") {
            imgOnboardingFullScreen.setImageResource(com.velmerel.motivation.R.drawable.img_onboarding_theme)
            show(imgOnboardingFullScreen, relativeOnBoardingAnimation)
            relativeHeader.hide()
            txtTitle.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(0, 0, 0, 0)
            }
            LottieHelper.setAnimation(lottieView, "animation_onboarding_theme")
            LottieHelper.play(lottieView)
        }
    }

    private fun saveSelectedIcon() {
        // The theme comes from the last tapped icon, but the app icon is then set to
        // "appicon0_show" whatever was tapped.
        Prefs.setCurrentTheme(theme.findTheme(selectedIconName!!))
        AppIcons.selectIcon("appicon0_show")
    }

    private fun setupListeners() {
        onBackPressedDispatcher.addCallback {
            handleBackPress(this@OnboardingThemeActivity)
            finish()
        }

        binding.btnContinue.setOnClickListener {
            saveSelectedIcon()
            // As both strings are literals, the mood check screen is the one started here.
            startActivity(
                if ("motivation" == "iam") {
                    Intent(this@OnboardingThemeActivity, OnBoardingTagsActivity::class.java)
                } else {
                    Intent(this@OnboardingThemeActivity, OnboardingMoodCheckActivity::class.java)
                }
            )
            applyTransition()
            // Finishing keeps this screen off the back stack once the next one opens.
            finish()
        }
    }

    fun onIconSelected(appIcon: AppIcon) {
        trackEventWithProperty("Onboarding - Icon Selected", "Icon" to appIcon.iconId)
        AppIcons.selectIcon(appIcon.iconId!!)
        selectedIconName = appIcon.themeName
        // Resubmits a fresh list from AppIcons so the adapter shows the state after selectIcon.
        appIconsAdapter.submitList(AppIcons.getAppIcons())
    }

    override fun invoke(appIcon: AppIcon) {
        onIconSelected(appIcon)
    }

}
