/*
 * Lets the user pick a quote theme during onboarding, then routes to the next step. The activity
 * is itself the (Theme, Int) -> Unit callback passed to OnboardingThemesAdapter. Each invoke saves
 * the theme through ThemeManager, records it in selectedTheme and refreshes the old and new rows.
 * themes holds the list loaded from AppDataManager and serves analytics positions and row lookups.
 * Continue picks the tags screen, the trial screen or the quotes home from language, trial and
 * premium settings, then finishes.
 */
package com.velmerel.view.onboarding

import com.velmerel.view.splash.OnBoardingTrialActivity
import com.velmerel.view.splash.OnBoardingTagsActivity
import androidx.activity.enableEdgeToEdge
import app.common.util.logScreenEvent
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.addCallback
import app.base.BaseActivity
import com.velmerel.model.Theme
import com.velmerel.utils.fadeTo
import com.velmerel.view.quotes.QuotesHomeActivity
import di.OnboardingThemesAdapter
import databinding.ActivityOnboardingSelectThemeBinding
import com.velmerel.managers.Analytics
import com.velmerel.managers.AppSettings
import com.velmerel.managers.AppDataManager
import com.velmerel.managers.ThemeManager

class OnboardingSelectThemeActivity : BaseActivity(), (Theme, Int) -> Unit {

    private val binding by lazy { ActivityOnboardingSelectThemeBinding.inflate(layoutInflater) }
    private lateinit var onboardingThemesAdapter: OnboardingThemesAdapter
    private var themes: MutableList<Theme> = ArrayList()
    /**
     * Starts as the default theme, not the saved one, so Continue reports the default if nothing
     * was tapped.
     */
    private var selectedTheme = ThemeManager.defaultTheme()

    private fun shouldSkipOnboarding(): Boolean {
        // As the Java reminders step decides it: Spanish skips the tags.
        return !AppSettings.getLanguage().equals("es", ignoreCase = true)
    }

    private fun setupThemeList() {
        // Cleared first so a repeated call doesn't duplicate entries.
        themes.clear()
        themes.addAll(AppDataManager.getThemes(this))
        onboardingThemesAdapter = OnboardingThemesAdapter(this).also {
            binding.listThemes.adapter = it
            it.updateThemes(themes)
        }
    }

    private fun setupImage() {
        binding.imgBackground.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        binding.imgBackground.scaleType = ImageView.ScaleType.CENTER_CROP
    }

    private fun onContinueClick() {
        Analytics.logEvent(
            "Onboarding Theme - Continue Button Tapped",
            mapOf(
                "Theme" to selectedTheme.name,
                "Position" to themes.indexOf(selectedTheme)
            )
        )

        // Branches are checked in order and the language test comes first, so the trial screen is
        // reached only for Spanish when neither trial-done nor premium is set.
        val destinationIntent = when {
            shouldSkipOnboarding() -> Intent(this@OnboardingSelectThemeActivity, OnBoardingTagsActivity::class.java)
            !AppSettings.isOnboardingTrialDone() && !AppSettings.isPremium() -> {
                Analytics.logEvent("Onboarding - Open Premium")
                Intent(this@OnboardingSelectThemeActivity, OnBoardingTrialActivity::class.java)
            }
            else -> {
                // Reached for Spanish when the trial is done or the user is premium; false is
                // written to the trial-done setting before opening the home screen.
                AppSettings.setOnboardingTrialDone(false)
                Intent(this@OnboardingSelectThemeActivity, QuotesHomeActivity::class.java)
            }
        }

        startActivity(destinationIntent)
        applyTransition()
        finish()
    }

    private fun setupListeners() {
        // Back logs the screen and finishes; any theme already chosen through invoke stays saved.
        onBackPressedDispatcher.addCallback {
            this@OnboardingSelectThemeActivity.logScreenEvent()
            finish()
        }

        binding.btnContinue.setOnClickListener { onContinueClick() }
    }

    fun animateViews() {
        binding.txtTitle.fadeTo(durationMS = 800, startDelayMS = 500)
        binding.listThemes.fadeTo(durationMS = 600, startDelayMS = 1400)
        binding.btnContinue.fadeTo(durationMS = 600, startDelayMS = 2000)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        Analytics.logEvent("Onboarding Theme - Viewed")

        enableEdgeToEdge()
        hideSystemBars()

        setupListeners()
        setupImage()
        setupThemeList()
        animateViews()
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        hideSystemBars()
    }

    /**
     * index is the adapter position of the tapped row, while the analytics Position is looked up
     * in themes.
     */
    override fun invoke(theme: Theme, index: Int) {
        Analytics.logEvent(
            "Onboarding Theme - Theme Option Selected",
            mapOf(
                "Theme" to theme.name,
                "Position" to themes.indexOf(theme)
            )
        )

        // Looked up before saveThemeData, so it still points at the row of the previously saved
        // theme.
        val indexOfCurrentTheme = themes.indexOfFirst { it.name == ThemeManager.getTheme().name }

        ThemeManager.saveThemeData(theme)
        selectedTheme = theme
        onboardingThemesAdapter.notifyItemChanged(indexOfCurrentTheme)
        // Refreshing only the two affected rows avoids rebinding the whole list.
        onboardingThemesAdapter.notifyItemChanged(index)
    }
}
