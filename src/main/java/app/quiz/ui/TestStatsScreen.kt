/*
 * Shows the quiz result screen. TestStatsScreen wraps the content in a Scaffold and records the
 * content's drawing into a graphics layer, which the premium-only share action passes to
 * shareStatsCoroutine. TestResultContent shows a header, the level and score cards, a gauge
 * animation and a review button, arranged by ResultRowMeasurePolicy. For users without premium it
 * also overlays a promo sheet that opens the premium screen and leaves the result screen when that
 * screen returns without success. scoreToAngle, getPointsToNextLevel and getLevelTitleRes split
 * the score into the same five bands: up to 4, 5–12, 13–18, 19–24 and 25 or more.
 */
package app.quiz.ui

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.graphics.rememberGraphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.base.BaseActivity
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieClipSpec
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.velmerel.managers.PremiumActivityLauncher
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.Analytics
import quiz.TableBorderVocabulary
import kotlinx.coroutines.launch
import app.common.util.IntentKeys
import app.common.util.PendingIntentFlags
import app.common.util.launchVerticalSplit
import res.Drawables
import res.Raw
import res.Strings
import quiz2.QuizResultScreenState
import app.theme.AppTheme
import com.velmerel.view.components.ActionNavigationText
import com.velmerel.view.components.ScreenTopBar
import app.ui.tables.BackHandlerTracker
import app.ui.tables.ScreenViewedEffect
import app.ui.tables.PrimaryButton
import ui.screenPadding
import app.quiz.ui.shareStatsCoroutine

/**
 * Screen entry point. It wires the share action to the layer that TestResultContent draws into,
 * and it routes the back event to onBack.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TestStatsScreen(
    state: QuizResultScreenState,
    onReviewAnswers: () -> Unit,
    onBack: () -> Unit,
) {
    // Collected as state, so the share action appears or disappears as soon as the premium flow
    // emits a new value.
    val isPremium by SettingsManager.getPremiumStateFlow().collectAsState()
    // Sends the view event with the ratio as a property, for example "7/10" for 7 correct out of
    // 10.
    ScreenViewedEffect(
        "Practice Screen Finish - Viewed",
        mapOf(
            "Correct Ratio" to "${state.success}/${state.total}",
        ),
    )
    val density = LocalDensity.current
    val context = LocalContext.current
    // Shared between the draw modifier, which writes into it, and the share coroutine, which reads
    // it.
    val graphicsLayer = rememberGraphicsLayer()
    val scope = rememberCoroutineScope()
    // Read during composition so the click handler can pass the same colour that the screen uses
    // as its background.
    val shareBackground = AppTheme.colorScheme.background

    // Only the start, end and bottom insets are applied to the content below, so the content also
    // extends under the transparent top bar.
    Scaffold(
        topBar = {
            ScreenTopBar(
                title = "",
                actions = {
                    if (isPremium) {
                        ActionNavigationText(stringResource(Strings.share)) {
                            // The coroutine runs in the scope tied to this composition and is
                            // cancelled when the screen leaves composition.
                            scope.launch {
                                shareStatsCoroutine(context, density, graphicsLayer, shareBackground)
                            }
                        }
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent),
            )
        },
        containerColor = AppTheme.colorScheme.background,
    ) { paddingValues ->
        TestResultContent(
            state,
            Modifier
                .padding(
                    start = paddingValues.calculateStartPadding(LocalLayoutDirection.current),
                    end = paddingValues.calculateEndPadding(LocalLayoutDirection.current),
                    bottom = paddingValues.calculateBottomPadding(),
                )
                .drawWithContent {
                    // Each draw first records the content into the layer, then draws that layer to
                    // the screen. Without drawLayer the content would be recorded but not shown.
                    // The background modifier comes after this one in the chain, so it is part of
                    // the recorded content.
                    graphicsLayer.record {
                        this@drawWithContent.drawContent()
                    }
                    drawLayer(graphicsLayer)
                }
                .background(AppTheme.colorScheme.background),
            onReviewAnswers,
            onBack,
        )
    }

    // The screen name and onBack are handed to BackHandlerTracker.
    BackHandlerTracker("Practice Screen Result", onBack)
}

/**
 * The modifier applies only to the custom Layout, not to the outer Box, so the promo sheet does
 * not inherit the caller's padding.
 */
@Composable
fun TestResultContent(
    state: QuizResultScreenState,
    modifier: Modifier = Modifier,
    onReviewAnswers: () -> Unit,
    onBack: () -> Unit,
) {
    // Decides below whether the promo sheet is shown.
    val isPremium by SettingsManager.getPremiumStateFlow().collectAsState()
    val context = LocalContext.current
    // Walks the ContextWrapper chain from LocalContext up to the nearest BaseActivity, which is
    // needed to launch the premium screen. Outside a BaseActivity, composition throws.
    val baseActivity = run {
        var current: Context = context
        while (current is ContextWrapper) {
            if (current is BaseActivity) return@run current
            current = current.baseContext
        }
        throw IllegalStateException("No activity found")
    }
    // Registered during composition; the promo button launches the premium intent through it.
    val activityLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
        onResult = {
            if (!PendingIntentFlags.isOk(it)) {
                // When the premium screen returns without success, as isOk decides, this
                // screen is left too.
                onBack()
            }
        },
    )

    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(Raw.statsGauge))
    // The end frame comes from the score; for example, score 8 gives frame 79.
    val targetFrame = scoreToAngle(state.success)
    // A new clip spec is created only when the target frame changes, so recompositions with the
    // same score do not restart the animation.
    val clipSpec = remember(targetFrame) {
        LottieClipSpec.Frame(0, targetFrame)
    }
    // Plays once, from frame 0 to the target frame.
    val progress = animateLottieCompositionAsState(composition, clipSpec = clipSpec, iterations = 1)

    // Box lets the promo sheet overlay the bottom of the result column.
    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        Column {
            Column(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Image(
                    painter = painterResource(Drawables.statsIcon),
                    contentDescription = null,
                    modifier = Modifier.padding(top = 42.dp).height(130.dp),
                    contentScale = ContentScale.Fit,
                )

                Text(
                    text = stringResource(Strings.testResultTitle),
                    color = AppTheme.colorScheme.textPrimary,
                    style = AppTheme.typography.titleLarge,
                )
            }

            // Child order feeds ResultRowMeasurePolicy. The 10 dp Spacer is child 0 and sits at
            // the bottom. The level card is child 1 and gets the leftover height. The score row,
            // the gauge animation and the review button are stacked from the top in that order.
            Layout(
                content = {
                    Spacer(modifier = Modifier.height(10.dp))

                    TableBorderVocabulary(
                        Modifier,
                        PaddingValues(horizontal = 16.dp, vertical = 12.dp),
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Center,
                        ) {
                            Column(
                                verticalArrangement = Arrangement.spacedBy(2.dp),
                                horizontalAlignment = Alignment.CenterHorizontally,
                            ) {
                                // The title follows the same score bands as the gauge, for example
                                // level 2 for scores 5–12.
                                Text(
                                    text = stringResource(getLevelTitleRes(state.success)),
                                    color = AppTheme.colorScheme.textPrimary,
                                    style = AppTheme.typography.titleMedium,
                                )
                                Text(
                                    text = stringResource(Strings.levelSubtitle),
                                    color = AppTheme.colorScheme.textPrimary,
                                    style = AppTheme.typography.bodySmall,
                                )
                            }
                        }
                    }

                    Row(
                        modifier = Modifier.fillMaxWidth().padding(top = 10.dp)
                    ) {
                        TableBorderVocabulary(
                            Modifier.weight(1f),
                            PaddingValues(horizontal = 16.dp, vertical = 12.dp),
                        ) {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.Center,
                            ) {
                                Column(
                                    verticalArrangement = Arrangement.spacedBy(2.dp),
                                    horizontalAlignment = Alignment.CenterHorizontally,
                                ) {
                                    Text(
                                        text = stringResource(Strings.correctAnswersLabel),
                                        color = AppTheme.colorScheme.textPrimary,
                                        style = AppTheme.typography.labelMedium,
                                    )
                                    // Raw ratio of correct answers to the total, for example
                                    // "7/10".
                                    Text(
                                        text = "${state.success}/${state.total}",
                                        color = AppTheme.colorScheme.textPrimary,
                                        style = AppTheme.typography.titleLarge,
                                    )
                                }
                            }
                        }

                        Spacer(modifier = Modifier.width(10.dp))

                        TableBorderVocabulary(
                            Modifier.weight(1f),
                            PaddingValues(horizontal = 16.dp, vertical = 12.dp),
                        ) {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.Center,
                            ) {
                                Column(
                                    verticalArrangement = Arrangement.spacedBy(2.dp),
                                    horizontalAlignment = Alignment.CenterHorizontally,
                                ) {
                                    Text(
                                        text = stringResource(Strings.pointsToNextLevelLabel),
                                        color = AppTheme.colorScheme.textPrimary,
                                        style = AppTheme.typography.labelMedium,
                                    )
                                    // For example, score 8 shows 5, because the next band starts
                                    // at 13.
                                    Text(
                                        text = getPointsToNextLevel(state.success).toString(),
                                        color = AppTheme.colorScheme.textPrimary,
                                        style = AppTheme.typography.titleLarge,
                                    )
                                }
                            }
                        }
                    }

                    LottieAnimation(
                        composition,
                        { progress.progress },
                        Modifier.fillMaxHeight(),
                    )

                    PrimaryButton(
                        stringResource(Strings.reviewAnswers),
                        Modifier.padding(bottom = 16.dp).fillMaxWidth(),
                    ) {
                        // The event is logged before navigation is handed to the caller.
                        Analytics.logEvent("Practice Screen Finish - Review Button Tapped")
                        onReviewAnswers()
                    }
                },
                modifier = modifier.screenPadding(8.dp).padding(horizontal = 16.dp),
                measurePolicy = remember { ResultRowMeasurePolicy },
            )
        }

        // Drawn after the column, so it sits on top of the lower part of the results.
        if (!isPremium) {
            // Only the top corners are rounded, so the sheet meets the bottom edge flush.
            val shape = RoundedCornerShape(20.dp, 20.dp, 0.dp, 0.dp)
            // The navigation-bar padding comes before the shadow and background, so the sheet's
            // shape stops above the navigation bar. The scroll comes last, so text scrolls inside
            // the 24 dp padding.
            Column(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .shadow(8.dp, shape, true)
                    .background(AppTheme.colorScheme.cardBackground, shape)
                    .padding(24.dp)
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = stringResource(Strings.premiumPromoTitle),
                    color = AppTheme.colorScheme.textPrimary,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.titleMedium,
                )
                Spacer(modifier = Modifier.height(10.dp))
                Text(
                    text = stringResource(Strings.premiumPromoMessage),
                    color = AppTheme.colorScheme.textPrimary,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.bodyMedium,
                )
                Spacer(modifier = Modifier.height(24.dp))
                PrimaryButton(
                    stringResource(Strings.premiumPromoButton),
                    Modifier.fillMaxWidth(),
                ) {
                    // The result of the premium screen comes back through activityLauncher's
                    // onResult.
                    context.launchStatsScreen(
                        activityLauncher,
                        baseActivity
                    )
                }
                Spacer(modifier = Modifier.height(4.dp))
            }
        }
    }
}

/**
 * Passed to getPremiumIntent and also stored as the origin extra.
 */
private const val StatsOrigin = "Stats"

/**
 * Builds the premium intent for this origin and launches it through the result launcher with the
 * host activity.
 */
private fun Context.launchStatsScreen(
    activityLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    baseActivity: BaseActivity,
) {
    val intent = PremiumActivityLauncher.getPremiumIntent(this, StatsOrigin)
    // Also written under IntentKeys.origin on the returned intent itself.
    intent.putExtra(IntentKeys.origin, StatsOrigin)
    activityLauncher.launchVerticalSplit(baseActivity, intent)
}

// Maps the score to the end frame of the gauge animation.
internal fun scoreToAngle(score: Int): Int {
    // Band ends: 0–4 maps to 0–60, 5–12 to 60–105, 13–18 to 105–150, 19–24 to 150–194, and 25 or
    // more to 194–215, reaching 215 at 30. Each band starts at the frame where the previous one
    // ends, so scores 4 and 5 both give 60. Fractions are truncated.
    return when {
        // Negative scores clamp to frame 0, for example −4 gives 0.
        score <= 4 -> (60 * (score / 4.0)).toInt().coerceIn(0, 60)
        score <= 12-> (60 + 45 * ((score - 5) / 7.0)).toInt().coerceIn(60, 105)
        score <= 18 -> (105 + 45 * ((score - 13) / 5.0)).toInt().coerceIn(105, 150)
        // For example, 19 gives 150 and 24 gives 194.
        score <= 24 -> (150 + 44 * ((score - 19) / 5.0)).toInt().coerceIn(150, 194)
        else -> (194 + 21 * ((score - 25).coerceAtMost(5) / 5.0).coerceIn(0.0, 1.0)).toInt().coerceIn(194, 215)
    }
}

/**
 * Counts the points still needed to reach the first score of the next band: 5, 13, 19 or 25. For
 * example, 8 needs 5 and 24 needs 1. Scores of 25 or more return 0, and negative scores add their
 * magnitude, so −3 gives 8.
 */
internal fun getPointsToNextLevel(knownFor: Int): Int {
    val nextLevelPoints = when {
        knownFor <= 4 -> 5 + 0
        knownFor <= 12 -> 12 + 1
        knownFor <= 18 -> 18 + 1
        knownFor <= 24 -> 24 + 1
        else -> return 0
    }

    // Never negative.
    return (nextLevelPoints - knownFor).coerceAtLeast(0)
}

/**
 * Uses the same band limits as scoreToAngle and getPointsToNextLevel, so changing a limit here
 * needs the same change in both of them.
 */
internal fun getLevelTitleRes(knownFor: Int): Int {
    return when {
        knownFor <= 4 -> Strings.level1Title
        knownFor <= 12 -> Strings.level2Title
        knownFor <= 18 -> Strings.level3Title
        knownFor <= 24 -> Strings.level4Title
        else -> Strings.level5Title
    }
}
