/*
 * Acts as a gateway activity that decides, from the reward parameters it receives, whether to
 * finish at once or show an ad-related dialog before returning a result. onCreate reads the
 * parameters, asks AdBehaviorResolver for an AdOutcome, and either finishes directly or hosts a
 * Compose NavHost whose start route is that outcome's name. Each dialog route ends in onRewarded,
 * onCancelled or the rewarded-ad flow, and each of these sets RESULT_OK or RESULT_CANCELED and
 * finishes. The parameters live in adParams, which is restored across recreation through the
 * saved-state bundle.
 */
package com.velmerel.ads

import ads.AdRewardedTypeResolver
import ads.AdsManager2
import ads.RewardCallback
import ads.RewardTarget
import ads.reward.toBundle
import ads.showRewardAd
import ads.reward.RewardParams
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.IntentCompat
import androidx.core.os.BundleCompat
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.common.util.isResultOk
import app.common.util.launchVerticalSplit
import app.common.util.logWithTag
import app.ui.tables.RewardedOrPremiumBottomSheet
import app.view.components.DownloadAppDialog
import app.view.components.HrdApp
import app.view.components.OurAppsDialog
import com.velmerel.managers.IntentHelper
import com.velmerel.managers.PremiumActivityLauncher
import com.velmerel.managers.SettingsManager

class AdsGatewayActivity : AppCompatActivity() {
    /**
     * Stays null only when neither saved state nor the intent carried parameters, and onCreate
     * finishes before any UI is built in that case.
     */
    private var adParams: RewardParams? = null
    /**
     * Kept as a field so AdsManager2 gets one callback instance, which forwards to onAdResult.
     */
    private val adResultCallback =
        RewardCallback { rewarded, adUnitId -> onAdResult(rewarded, adUnitId) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Saved state takes priority over the launching intent, so a recreated activity keeps the
        // parameters it last saved.
        adParams = readParams(savedInstanceState)
        if (adParams == null) {
            finish()
            return
        }

        // Locks the screen to portrait on every SDK level except Android O, where the orientation
        // is left unchanged.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        val outcome = AdBehaviorResolver().resolve(
            context = this,
            target = requireParams().target,
            behaviors = RewardBehaviors.behaviorsFor(requireParams().target)
        )

        // EmptyAction and NoAction both finish without UI and differ only in the result code, OK
        // versus CANCELED.
        if (outcome == AdOutcome.EmptyAction) {
            // Outcome vacío — no mostrar UI, completar acción directamente.
            setResult(RESULT_OK)
            finish()
            return
        }

        if (outcome == AdOutcome.NoAction) {
            setResult(RESULT_CANCELED)
            finish()
            return
        }

        setContent {
            val navController = rememberNavController()

            NavHost(
                navController = navController,
                startDestination = outcome.name
            ) {
                buildNavGraph(this@AdsGatewayActivity, navController, this)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the same "params" key that readParams looks up on restore.
        outState.putParcelable("params", adParams)
    }

    private fun onCancelled() {
        setResult(RESULT_CANCELED)
        finish()
    }

    private fun onRewarded() {
        setResult(RESULT_OK)
        finish()
    }

    // Diálogos

    private fun buildNavGraph(
        activity: AdsGatewayActivity,
        navController: NavHostController,
        builder: NavGraphBuilder
    ) {
        // Opens the chosen app's ad page and then counts the action as rewarded.
        fun handlePurchase(product: HrdApp) {
            IntentHelper.openCustomAppAd(product.appId, activity)
            activity.onRewarded()
        }

        // An id that matches no HrdApp skips the ad page but still reports the action as rewarded.
        fun selectProduct(product: String) {
            val app = HrdApp.values().firstOrNull { it.appId == product }
            if (app != null) {
                IntentHelper.openCustomAppAd(app.appId, activity)
            }
            activity.onRewarded()
        }

        // Only an OK result from the premium screen counts as rewarded; any other result cancels.
        fun onPremiumResult(result: ActivityResult) {
            if (result.isResultOk) {
                activity.onRewarded()
            } else {
                activity.onCancelled()
            }
        }

        // The premium route is never a start destination and is reached only through
        // navigate("premium") from the bottom sheet.
        builder.composable("premium") {
            val launcher = rememberLauncherForActivityResult(
                contract = ActivityResultContracts.StartActivityForResult()
            ) { result ->
                onPremiumResult(result)
            }
            val context = LocalContext.current
            LaunchedEffect(Unit) {
                val intent = PremiumActivityLauncher.getPremiumIntent(activity)
                // Forwards the reward parameters to the premium screen as intent extras.
                intent.putExtras(activity.requireParams().toBundle())
                // Buscar la Activity que contiene el contexto
                var current: Context = context
                // Unwraps ContextWrapper layers until an Activity is found to host the split
                // launch, and throws if the chain ends without one.
                while (current is ContextWrapper) {
                    if (current is Activity) {
                        launcher.launchVerticalSplit(current, intent)
                        return@LaunchedEffect
                    }
                    current = current.baseContext
                }
                throw IllegalStateException("No activity found")
            }
        }

        builder.composable(AdOutcome.RewardOrPremiumAction.name) {
            val type = AdRewardedTypeResolver.resolve(activity.requireParams().target)
            RewardedOrPremiumBottomSheet(
                type = type,
                onPremiumCancelled = activity::onCancelled,
                onRewardedCompleted = activity::onShowAd,
                onPremiumRequested = { navController.navigate("premium") },
            )
        }

        builder.composable(AdOutcome.OurAppsAction.name) {
            OurAppsDialog(
                onDismiss = activity::onRewarded,
                onPurchased = ::handlePurchase,
                onClosed = activity::onRewarded
            )
        }

        builder.composable(AdOutcome.DownloadAppAction.name) {
            // remember computes the target once, so recomposition does not recompute it.
            val product = remember {
                if (listOf("motivation", "biblewidgets").contains("motivation")) "com.velmerel.iam" else "motivation"
            }
            DownloadAppDialog(
                target = product,
                onBtnClick = activity::onRewarded,
                onClosed = { selectProduct(product) },
                onDismiss = activity::onRewarded
            )
        }
    }

    /**
     * Throws if called while adParams is null, which cannot happen after onCreate's early return.
     */
    private fun requireParams(): RewardParams = adParams!!

    // region Helpers

    private fun readParams(savedInstanceState: Bundle?): RewardParams? {
        savedInstanceState?.let {
            BundleCompat.getParcelable(it, "params", RewardParams::class.java)
        }?.let { return it }

        return intent?.let {
            IntentCompat.getParcelableExtra(it, "params", RewardParams::class.java)
        }
    }

    /**
     * Shows the ad for the given unit id, and onAdCompleted runs only through the onReward
     * callback.
     */
    private fun onAdResult(rewarded: Boolean, adUnitId: String) {
        showRewardAd(
            adUnitId = adUnitId,
            onReward = { onAdCompleted() },
        )
    }

    /**
     * Resets the counters behind the ad prompts, the saved-image counter only for the SaveImage
     * target, before returning OK.
     */
    private fun onAdCompleted() {
        if (requireParams().target == RewardTarget.SaveImage) {
            SettingsManager.setSavedImagesSinceAd(0)
        }
        SettingsManager.setThemesCategoriesSelectedSinceAd(0)
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Called when the bottom sheet's rewarded option completes, and the result later arrives
     * through adResultCallback.
     */
    private fun onShowAd() {
        logWithTag("AdsGatewayActivity", "onWatchAd")
        AdsManager2.showRewardAd(
            context = this,
            rewardTarget = requireParams().target,
            rewardListener = adResultCallback,
        )
    }

}
