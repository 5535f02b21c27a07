/*
 * Lets the user pick a launcher icon by switching which splash activity alias is enabled in the
 * package manager. Until icon changing is unlocked, the screen shows a button that enables the
 * first alias and disables the onboarding splash. After that, a list is shown whose adapter
 * reports taps through invoke. invoke stores the tapped icon and then chooses a rewarded-ad
 * dialog, a reward prompt or an unlock dialog. Each route that succeeds, whether a purchase
 * result, a download or a purchase callback, ends in updateAppIcon, which needs selectedIcon to be
 * set first.
 */
package com.velmerel.view.menu.appicons

import app.common.util.logScreenEvent
import app.common.util.logScreenAction
import android.app.Activity
import android.content.ComponentName
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Toast
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import app.base.BaseActivity
import com.velmerel.model.AppIcon
import com.velmerel.motivation.R
import com.velmerel.utils.hide
import com.velmerel.utils.show
import dh.AppIconsAdapter
import gf.AdCallback
import gf.AdRewardType
import gf.AdsHelper
import gf.RewardAnalytics
import gf.RewardDialogs
import jg.AppLogger
import app.util.IntentExtras
import databinding.ActivityAppIconBinding
import com.velmerel.managers.Analytics
import zf.AppIconManager
import com.velmerel.managers.AppSettings
import zf.DialogHelper
import zf.HistoryIntents
import zf.SubscriptionHelper
import zf.WidgetHelper

/**
 * Allows the user to select their App Icon and save the selection as the new App Icon.
 *
 * Once icon changing is enabled this activity shows the selectable icons, otherwise a button
 * that enables icon changing, and a Close button to return back to the Main Menu.
 */
class AppIconActivity : BaseActivity(), (AppIcon) -> Unit, AdCallback {

    /**
     * Set only in invoke. updateAppIcon dereferences it and its name with !!, so it must be
     * non-null with a non-null name by then.
     */
    private var selectedIcon: AppIcon? = null
    private var rewardDialog: AlertDialog? = null
    private lateinit var binding: ActivityAppIconBinding
    private lateinit var appIconsAdapter: AppIconsAdapter

    // ---------------------------------------------------------------------------------------------
    // Icons Handling
    // ---------------------------------------------------------------------------------------------

    private fun setupAdapter() {
        // Show the icon list once icon changing is enabled, otherwise the button that enables it
        val isUnlocked = AppIconManager.isUnlocked()
        if (isUnlocked) {
            // Populate Icons
            binding.linearStartChange.hide()
            binding.listIcons.show()

            // Set adapter
            val adapter = AppIconsAdapter(this)
            binding.listIcons.adapter = adapter
            adapter.submitList(AppIconManager.icons())

            // Assigned only on the unlocked branch; updateAppIcon resubmits the list through this
            // field.
            appIconsAdapter = adapter
        } else {
            binding.linearStartChange.show()
            binding.listIcons.hide()
        }
    }

    /**
     * Swaps the launcher alias in three steps: it resets the old alias to its manifest default,
     * saves the new name and enables the new alias. DONT_KILL_APP keeps the process running while
     * the components change. It throws if there is no current icon or no selected icon name.
     */
    fun updateAppIcon() {
        Analytics.logEvent("Selected Icon", "Icon" to selectedIcon!!.name)

        // 1. Reset old icon to its default state
        val oldIcon = AppIconManager.currentIcon()!!
        // Alias suffix example: a stored name "appicon3_show" becomes "appicon3", which targets
        // SplashScreenActivity_appicon3.
        val oldIconComponentSuffix = oldIcon.replace("_show", "")
        packageManager.setComponentEnabledSetting(
            ComponentName("com.velmerel.motivation", "com.velmerel.view.onboarding.SplashScreenActivity_$oldIconComponentSuffix"),
            PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
            PackageManager.DONT_KILL_APP
        )

        // 2. Enable new icon
        AppIconManager.saveIcon(selectedIcon!!.name!!)
        // The name is saved before the alias is enabled, so the icons() list resubmitted below
        // already reflects the new choice.
        val newIconComponentSuffix = selectedIcon!!.name!!.replace("_show", "")
        packageManager.setComponentEnabledSetting(
            ComponentName("com.velmerel.motivation", "com.velmerel.view.onboarding.SplashScreenActivity_$newIconComponentSuffix"),
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            PackageManager.DONT_KILL_APP
        )

        // 3. Show a Toast to the user
        Toast.makeText(this, getString(R.string.app_icon_updated), Toast.LENGTH_SHORT).show()

        // 4. Update Widget
        WidgetHelper.updateWidgets(this)

        appIconsAdapter.submitList(AppIconManager.icons())
    }

    // ---------------------------------------------------------------------------------------------
    // Listeners
    // ---------------------------------------------------------------------------------------------

    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Reached after the screen launched for the "premium" action returns RESULT_OK;
                // any other result leaves the icon unchanged.
                if (selectedIcon != null) {
                    updateAppIcon()
                }
            }
        }

    /**
     * Only resolve values 0 and 1 open a dialog, any other value does nothing. Both dialogs pass
     * their string result to applyIcon.
     */
    fun showIconUnlockFlow() {
        when (AdRewardType.resolve(this)) {
            0 -> {
                DialogHelper.showDownloadDialog(this) { applyIcon(it) }
            }
            1 -> {
                DialogHelper.showPurchaseDialog(
                    this,
                    "com.velmerel.iam",
                    null
                ) { downloadAppClick, _ -> applyIcon(downloadAppClick) }
            }
        }
    }

    /**
     * The rewarded flag is not used; only the ad unit id is forwarded.
     */
    override fun showAd(rewarded: Boolean, adUnitId: String) {
        RewardDialogs.showAdUnit(this, adUnitId)
    }

    /**
     * "premium" opens the intent from HistoryIntents, with the origin attached, and its result
     * comes back through resultLauncher. "watch" shows an ad with this activity as both context
     * and callback. Any other action is ignored.
     */
    private fun handleAdAction(action: String, origin: String) {
        when (action) {
            "premium" -> {
                val intent = HistoryIntents.createIntent(this).apply {
                    // Pass on where the purchase was started from
                    putExtra(IntentExtras.EXTRA_ORIGIN, origin)
                }
                resultLauncher.launch(intent)
                // The reward dialog is dismissed only while the activity is not finishing.
                if (!isFinishing) {
                    rewardDialog?.dismiss()
                }
            }
            "watch" -> AdsHelper.showWatchAd(this, this)
        }
    }

    /**
     * Kept as a field so the same function can be handed to the reward dialog.
     */
    private val onAdPrompt: (action: String, origin: String) -> Unit = { action, origin ->
        handleAdAction(action, origin)
    }

    private fun setupClickListeners() {
        this.onBackPressedDispatcher.addCallback {
            this@AppIconActivity.logScreenEvent()
            closeScreen()
        }

        // Close Button
        binding.btnClose.setOnClickListener {
            this.logScreenAction()
            closeScreen()
        }

        // Update Button
        binding.btnChangeAppIcon.setOnClickListener {
            // Enables the appicon0 alias first, then disables the onboarding splash, then records
            // the change in AppIconManager.
            Analytics.logEvent("Change Icon Mode")

            // Enable the default icon alias
            packageManager.setComponentEnabledSetting(
                ComponentName("com.velmerel.motivation", "com.velmerel.view.onboarding.SplashScreenActivity_appicon0"),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP
            )

            // Disable Launcher
            packageManager.setComponentEnabledSetting(
                ComponentName("com.velmerel.motivation", "com.velmerel.view.onboarding.OnboardingSplashActivity"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )

            // Persist icon changed
            AppIconManager.setIconChanged(true)
            setupAdapter()
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Reward Handling
    // ---------------------------------------------------------------------------------------------

    private fun applyIcon(iconName: String) {
        // A non-empty name is activated through SubscriptionHelper before the icon is applied. An
        // empty name applies the icon directly, and both paths rely on selectedIcon from invoke.
        if (iconName.isNotEmpty()) {
            // Activate selected app icon
            SubscriptionHelper.activate(iconName, this)
            updateAppIcon()
        } else {
            // Apply selected app icon
            updateAppIcon()
        }
    }

    /**
     * Called by AppIconsAdapter, which receives this activity as its click function. Every tap
     * increments the shared counter, whichever branch follows.
     */
    override fun invoke(appIcon: AppIcon) {
        // 1. Keep track of the selected Icon
        selectedIcon = appIcon

        // 2. Increase icon selection counter
        AppSettings.appIconAdCount = AppSettings.appIconAdCount + 1

        // 3. Check for Waterfall and Ad Frequency
        val shouldShowWaterfall = AdsHelper.hasWaterfall(AppSettings.getAdsConfig().appIcons.waterfall)

        // With adFrequency 3 and a waterfall present, the first two taps skip this branch and
        // every tap from the third on (count >= 3) shows the ad dialog.
        if (shouldShowWaterfall &&
            AppSettings.appIconAdCount >= AppSettings.getAdsConfig().appIcons.adFrequency
        ) {
            // 3a. Show the rewarded ad dialog
            rewardDialog = DialogHelper.showRewardAdDialog(this, "Ad Rewarded App Icon", onAdPrompt)
        } else if (AdsHelper.shouldReward(AppSettings.getAdsConfig().appIcons.waterfall, this)) {
            // 3b. User is a Reward Candidate, show reward dialogs
            AppLogger.log("AdsManager", "No Themes ad available, but user reward candidate")
            // This branch logs the candidate and shows the prompt, and it does not call
            // updateAppIcon.
            RewardAnalytics.logRewardCandidate("Ad Rewarded App Icon")
            RewardDialogs.showRewardPrompt(this)
        } else {
            // 3c. Otherwise show the unlock dialog
            showIconUnlockFlow()
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Activity Methods
    // ---------------------------------------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated before setupClickListeners and setupAdapter, since both read the binding.
        binding = ActivityAppIconBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupClickListeners()
        setupAdapter()
    }
}
