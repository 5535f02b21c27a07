/*
 * Shows the themes of one category and hands the picked theme back to the caller as an activity
 * result. State from CategoryThemesViewModel is collected and drawn into the title and
 * ThemeAdapter. A tap goes through onThemeClicked, which does one of four things: it opens
 * PremiumActivity, opens a download fragment for a video background not yet on the device,
 * finishes at once for premium users, or runs the rewarded-ad flow. Completed picks end in
 * finishWithTheme, which sets RESULT_OK with the theme under "result" and the section id under
 * "section". The download fragment reports back through the "theme-assets-download" fragment
 * result key registered in onCreate.
 */
package com.velmerel.view.themes.section

import app.common.util.logScreenEvent
import android.content.Intent
import app.util.finishWithAnimation
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.base.BaseActivity
import com.velmerel.background.BackgroundProgressFragment
import app.content.MediaType2
import com.velmerel.model.Theme
import com.velmerel.model.ThemeHelper
import com.velmerel.utils.attachDecorationToLifecycle
import com.velmerel.view.premium.PremiumActivity
import gf.AdCallback
import gf.AdDisplay
import gf.AdEvents
import gf.AdsHelper
import gf.RewardFlow
import jg.ActivityExitHelper
import jg.AppLogger
import app.util.AppInstallChecker
import app.util.IntentExtras
import jg.ThemeAssets
import jg.lazyInit
import com.velmerel.view.themes.ThemeContext
import kotlinx.coroutines.launch
import li.ThemeAction
import databinding.ActivityCategoryThemesBinding
import xi.CategoryThemesViewModel
import xi.SectionState
import xi.ThemeAdapter
import com.velmerel.managers.Analytics
import com.velmerel.managers.AppSettings
import helpers.DialogHelper
import zf.SubscriptionHelper

class CategoryThemesActivity : BaseActivity(), AdCallback {

    private val viewModel: CategoryThemesViewModel by viewModels()
    private val binding by lazyInit { ActivityCategoryThemesBinding.inflate(layoutInflater) }



    /**
     * Only ThemeSelected actions are acted on, and every other adapter action is ignored.
     */
    private val themesAdapter = ThemeAdapter { action ->
        when (action) {
            is ThemeAction.ThemeSelected -> onThemeClicked(action.theme)
            else -> Unit
        }
    }

    /**
     * Last tapped theme, which handleAction returns once a dialog flow ends, so onThemeClicked
     * sets it before any dialog can appear.
     */
    private var selectedTheme: Theme? = null
    /**
     * Holds the reward dialog from showAdRewardDialog so handleRewardAction can dismiss it after
     * opening the premium screen.
     */
    private var loadingDialog: AlertDialog? = null

    /**
     * A RESULT_OK from a screen launched here, such as PremiumActivity, asks the view model to
     * refresh.
     */
    private var resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) {
            viewModel.refresh()
        }
    }



    /**
     * An error in the state is logged and the screen ends without calling setResult, so the caller
     * sees any earlier result or the default RESULT_CANCELED.
     */
    private fun renderSection(state: SectionState) {

        state.error?.let {

            AppLogger.logError(it)

            finish()
            return
        }

        binding.title.text = state.title?.titleLanguage
        themesAdapter.submitList(state.themes)
    }

    private fun onCloseClicked(view: View) {
        ActivityExitHelper.exitApp(this)
        closeScreen()
    }

    /**
     * The download fragment returns its theme, a Parcelable, under the "theme" key. On API 33 and
     * later the typed getParcelable overload is used. A missing or wrongly typed value becomes null
     * and is still passed on as the result.
     */
    private fun onAssetsDownloaded(requestKey: String, result: Bundle) {
        val theme = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            result.getParcelable("theme", Theme::class.java)
        } else {
            @Suppress("DEPRECATION")
            result.getParcelable<Theme>("theme")
        }
        finishWithTheme(theme)
    }

    /**
     * Both branches return selectedTheme, and a non-empty action is first passed to
     * SubscriptionHelper.trackAction.
     */
    private fun handleAction(action: String) {
        if (action.isNotEmpty()) {
            SubscriptionHelper.trackAction(action, this)
            finishWithTheme(selectedTheme)
        }else{
            finishWithTheme(selectedTheme)
        }
    }

    /**
     * "premium" opens PremiumActivity with the dialog's origin and the current selection, and
     * "watch" shows a watch ad whose outcome arrives in onAdResult. Any other action does nothing.
     */
    private fun handleRewardAction(action: String, origin: String) {
        if (action == "premium") {
            val intent = Intent(this, PremiumActivity::class.java).apply {
                putExtra(IntentExtras.KEY_ORIGIN, origin)
                putExtra(IntentExtras.KEY_SECTION, viewModel.state.value.selected)
            }
            resultLauncher.launch(intent)
            // The dismiss is skipped while the activity is finishing.
            if (!isFinishing) loadingDialog?.dismiss()
        } else if (action == "watch") {
            AdsHelper.showWatchAd(this, this)
        }
    }

    private fun onThemeClicked(theme: Theme) {
        viewModel.selectTheme(theme)
        selectedTheme = theme
        // Premium is required only for an animated theme picked by a non-premium user, so an
        // animated theme picked by a premium user falls through to the when below.
        val premiumRequired = ThemeHelper.isAnimated(theme) && !AppSettings.isPremium()
        if (premiumRequired) {
            val intent =
                Intent(this, PremiumActivity::class.java).apply {
                    putExtra(IntentExtras.KEY_ORIGIN, "Theme")
                    putExtra(IntentExtras.KEY_SECTION, "Animated")
                }
            AppInstallChecker.launch(resultLauncher, this, intent)
        } else {
            when {
                // The download result comes back later through onAssetsDownloaded, not here.
                theme.backgroundTheme?.type == MediaType2.video &&
                        !ThemeAssets.isDownloaded(theme, this) -> {
                    BackgroundProgressFragment.newInstance(theme)
                        .show(supportFragmentManager, "download-theme")
                }
                AppSettings.isPremium() -> {
                    finishWithTheme(theme)
                }
                else -> {
                    // Count theme picks to decide when a rewarded ad is due
                    AppSettings.themeAdCounter++
                    if (AdsHelper.isEnabled(AppSettings.getAdsConfig().themes.waterfall) &&
                        AppSettings.themeAdCounter >= AppSettings.getAdsConfig().themes.adFrequency
                    ) {
                        loadingDialog = DialogHelper.showAdRewardDialog(this, "Ad Rewarded Themes") { action, origin ->
                            handleRewardAction(action, origin)
                        }
                    } else if (AdsHelper.hasRewardCandidate(
                            AppSettings.getAdsConfig().themes.waterfall,
                            this
                        )
                    ) {
                        AppLogger.logInfo(
                            "AdsManager",
                            "No Themes ad available, but user reward candidate"
                        )
                        AdEvents.trackRewardCandidate("Ad Rewarded Themes")
                        AdDisplay.showRewardedAd(this)
                    } else {
                        // If there is no reward candidate, showThemeAd runs the fallback dialog.
                        showThemeAd()
                    }
                }
            }
        }
    }

    /**
     * The ad for adUnitId is shown whatever the loaded flag says.
     */
    override fun onAdResult(loaded: Boolean, adUnitId: String) {
        AdDisplay.showAd(this, adUnitId)
    }

    /**
     * theme may be null when it comes from the download fragment, and it is still written under
     * "result".
     */
    private fun finishWithTheme(theme: Theme?) {
        val returnIntent = Intent()
        returnIntent.putExtra("result", theme)
        returnIntent.putExtra("section", viewModel.state.value.sectionId)
        setResult(RESULT_OK, returnIntent)
        finishWithAnimation()
    }

    /**
     * Unlike finishWithTheme, this returns the view model's selected value rather than a given
     * theme.
     */
    fun finishWithResult() {
        val returnIntent = Intent()
        returnIntent.putExtra("result", viewModel.state.value.selected)
        returnIntent.putExtra("section", viewModel.state.value.sectionId)
        setResult(RESULT_OK, returnIntent)
        finishWithAnimation()
    }

    fun showThemeAd() {
        // A result of 0 or 1 picks one of two dialogs, each passing the chosen action to
        // handleAction, and any other value shows nothing.
        when (RewardFlow.select(this)) {
            0 -> DialogHelper.showDialog(this) {
                handleAction(it)
            }
            1 -> DialogHelper.showAppDialog(this, "com.velmerel.iam", null) { it, _ ->
                handleAction(it)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // The view event is logged only on first creation, not after recreation. The caller must
        // supply a ThemeContext under "type", since the cast would otherwise throw.
        if (savedInstanceState == null) {
            val type = intent.getSerializableExtra("type") as ThemeContext
            val category = intent.getStringExtra("section")
            Analytics.logEvent(
                "View all themes",
                mapOf("Category" to category, "Context" to type)
            )
        }
        binding.themeList.adapter = themesAdapter
        binding.themeList.attachDecorationToLifecycle(
            lifecycle,
            binding.linearDivider
        )
        binding.closeButton.setOnClickListener { onCloseClicked(it) }
        lifecycleScope.launch {
            // Rendering runs while the activity is at least CREATED, so state keeps being drawn
            // while the screen is stopped.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.state.collect {
                    renderSection(it)
                }
            }
        }
        // Back logs a screen event and closes the screen, without the exitApp call that the close
        // button makes.
        onBackPressedDispatcher.addCallback {
            this@CategoryThemesActivity.logScreenEvent()
            closeScreen()
        }
        // The listener is tied to this activity's lifecycle, so results are only delivered while
        // it is started.
        supportFragmentManager.setFragmentResultListener(
            "theme-assets-download",
            this,
            ::onAssetsDownloaded
        )
    }

    companion object
}
