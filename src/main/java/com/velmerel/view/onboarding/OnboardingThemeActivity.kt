/*
 * Shows an onboarding screen where the user picks an app icon theme and then moves on to the next
 * onboarding step. onCreate inflates the binding, hides the system bars, wires the listeners, lays
 * out the background and fills the icon list before the views fade in. The activity is itself the
 * icon tap callback: taps go through invoke to onIconSelected, which records the choice in
 * AppIconManager and in selectedIconName. Only the Continue button saves the chosen theme; back
 * closes the screen without saving it.
 */
package com.velmerel.view.onboarding

import app.common.util.logScreenEvent
import com.velmerel.view.splash.OnBoardingTagsActivity
import com.velmerel.utils.fadeTo
import adapters.AppIconsAdapter
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.addCallback
import app.base.BaseActivity
import com.velmerel.utils.hide
import com.velmerel.utils.showAll
import databinding.OnboardingThemeBinding
import com.velmerel.managers.AppDataManager
import com.velmerel.managers.AppIconManager
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.ThemeManager
import com.velmerel.utils.setAnimationByName
import app.content.AppIcon

/**
 * Implementing (AppIcon) -> Unit lets the activity be handed to AppIconsAdapter as its selection
 * callback.
 */
class OnboardingThemeActivity : BaseActivity(), (AppIcon) -> Unit {

    private val binding by lazy {
        OnboardingThemeBinding.inflate(layoutInflater)
    }

    private val themes by lazy { AppDataManager.getThemes(this) }

    private val appIcons = mutableListOf<AppIcon>()

    /**
     * Holds a theme name, not an icon name. It starts as the current theme's name and is replaced
     * by the tapped icon's themeName, and saveSelectedIcon matches it against themes.
     */
    private var selectedIconName: String? = ThemeManager.getTheme().name

    private lateinit var appIconsAdapter: AppIconsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content must be set before the setup calls below, because they all touch views from
        // the same binding.
        setContentView(binding.root)

        AnalyticsManager.trackEvent("Onboarding - Icon Theme")

        setFullScreen()
        hideSystemBars()

        setupListeners()
        setupBackground()
        setupIconList()
        animateViews()
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        // The system bars can reappear after a touch, so they are hidden again on every
        // interaction.
        hideSystemBars()
    }

    private fun animateViews() = with(binding) {
        txtTitle.fadeTo(800L, 500L)
        listIcons.fadeTo(600L, 1400L)
        btnContinue.fadeTo(600L, 2000L)
    }

    private fun setupIconList() {
        // Clearing first keeps a repeat call from adding the icons twice.
        appIcons.apply {
            clear()
            addAll(AppIconManager.allIcons)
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
            showAll(imgOnboardingFullScreen, relativeOnBoardingAnimation)
            relativeHeader.hide()
            txtTitle.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(0, 0, 0, 0)
            }
            lottieView.setAnimationByName("animation_onboarding_theme")
            lottieView.playAnimation()
        }
    }

    private fun saveSelectedIcon() {
        // If no theme has that name, no theme data is saved, but the icon is still reset.
        themes.firstOrNull { it.name == selectedIconName!! }?.let(ThemeManager::saveThemeData)
        AppIconManager.resetIcon(this)
    }

    private fun setupListeners() {
        onBackPressedDispatcher.addCallback {
            // Back logs the screen event and closes without calling saveSelectedIcon.
            this@OnboardingThemeActivity.logScreenEvent()
            finish()
        }

        binding.btnContinue.setOnClickListener {
            // The theme is saved before the next screen starts, and finishing afterwards removes
            // this screen from the back stack.
            saveSelectedIcon()
            startActivity(
                if ("motivation" == "iam") {
                    Intent(this@OnboardingThemeActivity, OnBoardingTagsActivity::class.java)
                } else {
                    Intent(this@OnboardingThemeActivity, OnboardingMoodCheckActivity::class.java)
                }
            )
            applyTransition()
            finish()
        }
    }

    fun onIconSelected(appIcon: AppIcon) {
        AnalyticsManager.trackEventWithPair("Onboarding - Icon Selected", "Icon" to appIcon.iconName)
        AppIconManager.selectIcon(this, appIcon)
        selectedIconName = appIcon.themeName
        // The adapter gets the manager's current list after selectIcon has run, not the local
        // appIcons copy.
        appIconsAdapter.submitList(AppIconManager.allIcons)
    }

    override fun invoke(appIcon: AppIcon) {
        onIconSelected(appIcon)
    }

}
