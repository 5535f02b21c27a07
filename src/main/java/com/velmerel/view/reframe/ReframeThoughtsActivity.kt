/*
 * Hosts the reframe-thoughts flow as one Compose navigation graph with three routes: welcome-back,
 * information and prompts. onCreate picks the start route from premium status, an intent flag,
 * pending assistant items and whether the information was already viewed, then builds the graph.
 * The upgrade path goes through an activity-result launcher, which moves to prompts only when the
 * premium screen returns OK and the user is now premium. Close actions set RESULT_OK before
 * finishing, while exit and back actions finish without setting a result.
 */
package com.velmerel.view.reframe

import android.content.Intent
import app.util.finishWithAnimation
import android.os.Bundle
import androidx.activity.addCallback
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.navigation
import androidx.navigation.compose.rememberNavController
import app.reframe.ReframeThoughtsPromptsScreen
import app.ui.tables.ReframeThoughtsFeedEndBottomSheet
import reframe.ReframeThoughtsWelcomeScreen
import app.util.AppInstallChecker
import app.util.IntentExtras
import app.common.util.termsAndConditionsUrl
import app.common.util.addSlideComposable as horizontallyAnimationComposable
import app.common.util.logScreenEvent as logBackPressed
import app.common.util.addComposable as verticallyAnimationComposable
import com.velmerel.managers.ExternalLinks
import com.velmerel.managers.ReframePromptStore
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.assistant.AssistantManager
import com.velmerel.view.premium.OptionsPremiumActivity
import keys.HostActivity
import app.theme.AppTheme

class ReframeThoughtsActivity : HostActivity() {

    /**
     * Assigned inside setContent, and read by the result callback and the screen lambdas, so it is
     * only initialized after the first composition.
     */
    private lateinit var navController: NavController

    /**
     * Registered as a property initializer so the launcher exists before the activity is started,
     * which the Activity Result API requires.
     */
    private val resultLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (
                result.resultCode == RESULT_OK
                && SettingsManager.isPremium()
            ) {
                // Both checks are needed because an OK result alone does not prove premium status;
                // otherwise the user stays on the information screen.
                navController.navigate("reframe/prompts")
            }
        }

    override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        super.onCreate(savedInstanceState)

        // Activity-wide back handling: logs the press, then closes the activity through
        // finishWithAnimation.
        onBackPressedDispatcher.addCallback {
            logBackPressed()
            finishWithAnimation()
        }

        // Determine the start screen
        val isPremium = SettingsManager.isPremium()
        // Defaults to false when the caller did not put this extra.
        val startAtPrompt = intent
            .getBooleanExtra(
                "reframe_thoughts_start_at_prompt",
                false
            )
        // The first matching branch wins. For example, premium with the flag false and two pending
        // items gives welcome-back; premium with the flag true and information viewed gives
        // prompts; premium with the flag true and information not viewed gives information; a
        // non-premium user always gets information.
        val startDestination =
            when {
                isPremium && !startAtPrompt && AssistantManager
                    .pendingItems
                    .isNotEmpty() -> "reframe/welcome-back"
                isPremium && ReframePromptStore
                    .isInformationViewed() -> "reframe/prompts"
                else -> "reframe/information"
            }

        setContent {
            AppTheme {

                val hostController = rememberNavController()
                // Stores the remembered controller on each composition so the activity's callbacks
                // and resultLauncher navigate on the same instance the NavHost uses.
                navController = hostController

                NavHost(
                    navController = hostController,
                    "reframe",
                    Modifier.windowInsetsPadding(
                        WindowInsets.systemBars
                    )
                ) {

                    // The nested graph's route matches the NavHost start route "reframe", so the
                    // host opens at the computed startDestination.
                    navigation(
                        startDestination = startDestination,
                        route = "reframe"
                    ) {

                        verticallyAnimationComposable(
                            route = "reframe/welcome-back"
                        ) {
                            // Practice again reports RESULT_OK to the caller, while a dismiss finishes
                            // without setting one, so the caller gets the default RESULT_CANCELED.
                            ReframeThoughtsFeedEndBottomSheet(
                                quoteCount = AssistantManager.pendingItems.size,
                                onPracticeAgain = {
                                    setResult(RESULT_OK, Intent())
                                    finishWithAnimation()
                                },
                                onGenerateNew = {
                                    navController.navigate(
                                        "reframe/prompts"
                                    )
                                },
                                onDismiss = {
                                    finishWithAnimation()
                                }
                            )
                        }

                        verticallyAnimationComposable(
                            route = "reframe/information"
                        ) {
                            // Upgrade opens OptionsPremiumActivity tagged with SOURCE through
                            // AppInstallChecker and resultLauncher, so its return is handled by
                            // the launcher callback. The paywall click instead opens an external
                            // link and produces no activity result.
                            ReframeThoughtsWelcomeScreen(
                                onBackClicked = {
                                    finishWithAnimation()
                                },
                                onContinueClicked = {
                                    navController.navigate(
                                        "reframe/prompts"
                                    )
                                },
                                onOtherOptionsClicked = {
                                    val intent = Intent(
                                        this@ReframeThoughtsActivity,
                                        OptionsPremiumActivity::class.java
                                    )
                                    intent.putExtra(
                                        IntentExtras.SOURCE,
                                        SOURCE
                                    )
                                    AppInstallChecker.launch(
                                        resultLauncher,
                                        this@ReframeThoughtsActivity,
                                        intent
                                    )
                                },
                                onTermsClicked = {
                                    ExternalLinks.openUrl(
                                        this@ReframeThoughtsActivity,
                                        termsAndConditionsUrl()
                                    )
                                }
                            )
                        }

                        horizontallyAnimationComposable(
                            route = "reframe/prompts"
                        ) {
                            // Back from prompts pops the stack only when the previous route is
                            // welcome-back. For any other route the activity finishes. The close
                            // action reports RESULT_OK first.
                            ReframeThoughtsPromptsScreen(
                                onBackClicked = {
                                    when (
                                        navController
                                            .previousBackStackEntry
                                            ?.destination
                                            ?.route
                                    ) {
                                        "reframe/welcome-back" -> {
                                            navController.popBackStack()
                                        }
                                        else -> {
                                            finishWithAnimation()
                                        }
                                    }
                                },
                                onContinueClicked = {
                                    setResult(RESULT_OK, Intent())
                                    finishWithAnimation()
                                }
                            )
                        }
                    }
                }
            }
        }
    }

    companion object {

        /**
         * Sent as the IntentExtras.SOURCE extra so the premium screen receives which flow opened
         * it.
         */
        private const val SOURCE =
            "Reframe Thoughts"

    }
}
