/*
 * Builds the result screen of a level test from a ChallengeStatsState. The count of correct
 * answers becomes a level name, the number of questions to the next level, and a Lottie dial that
 * animates from frame 0 to the frame for that score. TestStatsScreen picks either a mascot layout
 * or TestResultContent from the theme's result style, and passes both one graphics layer that the
 * content records into and the share action reads from. Non-premium users see a bottom sheet over
 * the result; its button starts a stats screen for result, and a result that isn't OK closes this
 * screen through onBack. The score bands are 0–4, 5–12, 13–18, 19–24 and 25 or more.
 */
package app.topics.state

import app.base.BaseActivity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Paint
import android.graphics.Typeface
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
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
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.content.res.ResourcesCompat
import cards.StatsCard
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieClipSpec
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.compose.rememberLottieDynamicProperties
import com.airbnb.lottie.compose.rememberLottieDynamicProperty
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.IntentFactory
import com.velmerel.managers.SettingsManager
import kotlinx.coroutines.launch
import quiz.summary.ChallengeStatsState
import app.resource.ids.R
import app.ui.tables.PrimaryButton
import com.velmerel.view.components.ScreenTopBar
import app.ui.tables.TopBarTextButton
import app.ui.tables.ScreenViewedEffect
import app.ui.tables.BackHandlerTracker
import app.ui.tables.sectionPadding
import app.util.IntentExtras
import app.common.util.isResultOk
import app.util.launchForResult
import ui.theme.AppTheme
import ui.theme.ResultStyle

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TestStatsScreen(state: ChallengeStatsState, onReviewAnswers: () -> Unit, onBack: () -> Unit) {
    // Premium state drives two things here: whether the share button is shown and whether the
    // unlock sheet covers the result.
    val isPremium by SettingsManager.getPremiumStateFlow().collectAsState()
    // The ratio is sent as text such as "18/30", built from the same state fields the stats card
    // shows.
    ScreenViewedEffect(
        "Practice Screen Finish - Viewed",
        mapOf("Correct Ratio" to "${state.correct}/${state.total}", "Game Type" to "Test", "Exercise type" to "Test"),
    )
    val density = LocalDensity.current
    val context = LocalContext.current
    // This single layer links drawing and sharing: the result content records its pixels into it,
    // and the share coroutine reads them back.
    val graphicsLayer = rememberGraphicsLayer()
    // The scope is tied to this composition, so a share still running when the screen leaves
    // composition is cancelled with it.
    val scope = rememberCoroutineScope()
    // The background colour is read during composition and captured, because the share click
    // handler runs later, outside composition.
    val shareBackground = AppTheme.colors.background
    Scaffold(
        topBar = {
            ScreenTopBar(
                "",
                actions = {
                    if (isPremium) {
                        // The share action exists only for premium users, and it captures whatever
                        // was last recorded into graphicsLayer.
                        TopBarTextButton(
                            stringResource(R.string.share),
                            onClick = {
                                scope.launch { shareResultScreenshot(context, density, graphicsLayer, shareBackground) }
                            },
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent),
            )
        },
        containerColor = AppTheme.colors.background,
        content = { padding ->
            if (AppTheme.appearance.resultStyle == ResultStyle.Mascot) {
                // A Box is used so the unlock sheet can be aligned to the bottom and drawn on top
                // of the mascot content.
                Box(Modifier.fillMaxSize()) {
                    TestStatsMascotContent(
                        state,
                        !isPremium,
                        graphicsLayer,
                        onReviewAnswers,
                        Modifier.padding(
                            start = padding.calculateStartPadding(LocalLayoutDirection.current),
                            end = padding.calculateEndPadding(LocalLayoutDirection.current),
                            bottom = padding.calculateBottomPadding(),
                        ),
                    )
                    if (!isPremium) {
                        // In this branch the sheet is added here; in the other branch
                        // TestResultContent adds its own.
                        LevelTestUnlockSheet(onBack)
                    }
                }
            } else {
                // Top padding is left out on purpose, so the content extends under the transparent
                // top bar while start, end and bottom insets are kept.
                val contentModifier = Modifier.padding(
                    start = padding.calculateStartPadding(LocalLayoutDirection.current),
                    end = padding.calculateEndPadding(LocalLayoutDirection.current),
                    bottom = padding.calculateBottomPadding(),
                )
                // The background modifier sits inside drawWithContent, so the recorded image
                // includes the theme background rather than transparent pixels.
                TestResultContent(
                    state,
                    contentModifier
                        .drawWithContent {
                            // Keep a copy of the drawn content so it can be shared as an image.
                            graphicsLayer.record { this@drawWithContent.drawContent() }
                            // Recording alone draws nothing on screen; drawing the layer
                            // afterwards is what makes the content visible. Without this line the
                            // result would be blank.
                            drawLayer(graphicsLayer)
                        }
                        .background(AppTheme.colors.background),
                    onReviewAnswers,
                    onBack,
                )
            }
        },
    )
    // The tracker gets the same onBack as the rest of the screen, so system back and a failed
    // unlock leave the same way.
    BackHandlerTracker("Practice Screen Result", onBack)
}

@Composable
fun TestResultContent(
    state: ChallengeStatsState,
    modifier: Modifier = Modifier,
    onReviewAnswers: () -> Unit,
    onBack: () -> Unit,
) {
    // Premium state here only controls the unlock sheet drawn over this content.
    val isPremium by SettingsManager.getPremiumStateFlow().collectAsState()
    val context = LocalContext.current
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.level_test_result))
    // This is the frame where the dial animation stops. For example, 8 correct answers give frame
    // 79.
    val targetFrame = fromProgressAngle(state.correct)
    val fontMap = remember {
        // The key is the font name that the animation's text layers look up. The !! makes
        // composition throw if the font resource can't be loaded.
        mapOf("ProximaNova-Bold" to ResourcesCompat.getFont(context, R.font.proxima_nova_bold)!!)
    }
    val beginner = stringResource(R.string.level_beginner)
    val elementary = stringResource(R.string.level_elementary)
    val intermediate = stringResource(R.string.level_intermediate)
    val upperIntermediate = stringResource(R.string.level_upper_intermediate)
    val advanced = stringResource(R.string.level_advanced)
    // The same typeface that renders the labels is used to measure them, so the fitted sizes match
    // what is drawn.
    val typeface = fontMap.getValue("ProximaNova-Bold")
    // Each "**" path matches a text layer with that name at any depth. The layer's baked-in text
    // is replaced with the localized string and, for the level labels, with a size from
    // fitTextSize. The "You" label keeps its original size.
    val dynamicProperties = rememberLottieDynamicProperties(
        rememberLottieDynamicProperty(LottieProperty.TEXT, stringResource(R.string.level_test_you), "**", "You"),
        rememberLottieDynamicProperty(LottieProperty.TEXT, beginner, "**", "Beginner"),
        rememberLottieDynamicProperty(LottieProperty.TEXT_SIZE, fitTextSize(beginner, typeface), "**", "Beginner"),
        rememberLottieDynamicProperty(LottieProperty.TEXT, elementary, "**", "Elementary"),
        rememberLottieDynamicProperty(LottieProperty.TEXT_SIZE, fitTextSize(elementary, typeface), "**", "Elementary"),
        rememberLottieDynamicProperty(LottieProperty.TEXT, intermediate, "**", "Intermediate"),
        rememberLottieDynamicProperty(LottieProperty.TEXT_SIZE, fitTextSize(intermediate, typeface), "**", "Intermediate"),
        rememberLottieDynamicProperty(LottieProperty.TEXT, upperIntermediate, "**", "Upper intermediate"),
        rememberLottieDynamicProperty(
            LottieProperty.TEXT_SIZE,
            fitTextSize(upperIntermediate, typeface),
            "**",
            "Upper intermediate",
        ),
        rememberLottieDynamicProperty(LottieProperty.TEXT, advanced, "**", "Advanced"),
        rememberLottieDynamicProperty(LottieProperty.TEXT_SIZE, fitTextSize(advanced, typeface), "**", "Advanced"),
    )
    // The clip is rebuilt only when the target frame changes, so recomposition doesn't restart the
    // animation.
    val clipSpec = remember(targetFrame) { LottieClipSpec.Frame(0, targetFrame) }
    // With one iteration, the animation plays from frame 0 to targetFrame once and holds on the
    // last frame.
    val progressState = animateLottieCompositionAsState(composition, clipSpec = clipSpec, iterations = 1)

    Box(Modifier.fillMaxSize()) {
        Column {
            Column(
                Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Image(
                    painter = painterResource(R.drawable.level_test_header),
                    contentDescription = null,
                    modifier = Modifier.padding(top = 42.dp).height(130.dp),
                    contentScale = ContentScale.Fit,
                )
                Text(
                    stringResource(R.string.test_result_title),
                    color = AppTheme.colors.textPrimary,
                    style = AppTheme.typography.headline,
                )
            }
            // The policy keeps no state, so one instance is remembered for the life of the
            // composable.
            val measurePolicy = remember {
                // Children are laid out in a single column. Every child except the second to last
                // is measured first with loose constraints; the animation is measured last so it
                // gets only the remaining height. This relies on the content having at least two
                // children, with the animation second to last.
                MeasurePolicy { measurables, constraints ->
                    val childConstraints = constraints.copy(minWidth = 0, minHeight = 0)
                    // The animation (second to last child) gets the height left over by the other children.
                    val animationIndex = measurables.lastIndex - 1
                    // The array has one slot per child. The animation slot stays null until the
                    // second pass.
                    val placeables = arrayOfNulls<Placeable>(measurables.size)
                    measurables.forEachIndexed { index, measurable ->
                        if (index != animationIndex) placeables[index] = measurable.measure(childConstraints)
                    }
                    // The still-empty animation slot counts as zero height.
                    val usedHeight = placeables.sumOf { it?.height ?: 0 }
                    // For example, with a max height of 1000 and other children totalling 236, the
                    // animation may use 764. If the other children already exceed the height, it
                    // gets 0.
                    val freeHeight = (constraints.maxHeight - usedHeight).coerceAtLeast(0)
                    placeables[animationIndex] =
                        measurables[animationIndex].measure(childConstraints.copy(maxHeight = freeHeight))
                    // The layout always takes the full maximum width and height. Each child is
                    // centred horizontally and stacked from the top.
                    layout(constraints.maxWidth, constraints.maxHeight) {
                        var y = 0
                        placeables.forEach { placeable ->
                            placeable!!.placeRelative((constraints.maxWidth - placeable.width) / 2, y)
                            y += placeable.height
                        }
                    }
                }
            }
            // Child order matters to the measure policy: spacer, level card, row of counters,
            // animation, button.
            Layout(
                content = {
                    Spacer(Modifier.height(10.dp))
                    StatsCard(Modifier, PaddingValues(16.dp, 12.dp)) {
                        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
                            Column(
                                verticalArrangement = Arrangement.spacedBy(2.dp),
                                horizontalAlignment = Alignment.CenterHorizontally,
                            ) {
                                // The level name comes from the number of correct answers. For
                                // example, 15 gives the intermediate label.
                                Text(
                                    stringResource(levelTitleRes(state.correct)),
                                    color = AppTheme.colors.textPrimary,
                                    style = AppTheme.typography.title,
                                )
                                Text(
                                    stringResource(
                                        if (levelTitleRes(state.correct) == R.string.level_advanced) {
                                            R.string.level_max_reached
                                        } else {
                                            R.string.current_level
                                        },
                                    ),
                                    color = AppTheme.colors.textPrimary,
                                    style = AppTheme.typography.subtitle,
                                )
                            }
                        }
                    }
                    Row(Modifier.fillMaxWidth().padding(top = 10.dp)) {
                        StatsCard(Modifier.weight(1f), PaddingValues(16.dp, 12.dp)) {
                            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
                                Column(
                                    verticalArrangement = Arrangement.spacedBy(2.dp),
                                    horizontalAlignment = Alignment.CenterHorizontally,
                                ) {
                                    Text(
                                        stringResource(R.string.correct_answers),
                                        color = AppTheme.colors.textPrimary,
                                        style = AppTheme.typography.caption,
                                    )
                                    Text(
                                        "${state.correct}/${state.total}",
                                        color = AppTheme.colors.textPrimary,
                                        style = AppTheme.typography.headline,
                                    )
                                }
                            }
                        }
                        // At the top level there is no next level. The spacer and second card are
                        // both skipped, and the correct-answers card's weight lets it fill the
                        // row.
                        if (levelTitleRes(state.correct) != R.string.level_advanced) {
                            Spacer(Modifier.width(10.dp))
                            StatsCard(Modifier.weight(1f), PaddingValues(16.dp, 12.dp)) {
                                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
                                    Column(
                                        verticalArrangement = Arrangement.spacedBy(2.dp),
                                        horizontalAlignment = Alignment.CenterHorizontally,
                                    ) {
                                        Text(
                                            stringResource(R.string.questions_to_next_level),
                                            color = AppTheme.colors.textPrimary,
                                            style = AppTheme.typography.caption,
                                        )
                                        Text(
                                            questionsToNextLevel(state.correct).toString(),
                                            color = AppTheme.colors.textPrimary,
                                            style = AppTheme.typography.headline,
                                        )
                                    }
                                }
                            }
                        }
                    }
                    LottieAnimation(
                        composition,
                        { progressState.progress },
                        Modifier.fillMaxHeight(),
                        dynamicProperties = dynamicProperties,
                        fontMap = fontMap,
                    )
                    PrimaryButton(
                        text = stringResource(R.string.review_answers),
                        modifier = Modifier.padding(bottom = 16.dp).fillMaxWidth(),
                        onClick = { onReviewTapped(onReviewAnswers) },
                    )
                },
                modifier = modifier.sectionPadding(8.dp).padding(horizontal = 16.dp),
                measurePolicy = measurePolicy,
            )
        }
        // The sheet is drawn after the column, so it sits on top of the result and covers part of
        // it.
        if (!isPremium) {
            LevelTestUnlockSheet(onBack)
        }
    }
}

@Composable
private fun BoxScope.LevelTestUnlockSheet(onBack: () -> Unit) {
    val context = LocalContext.current
    // The composition's context may be wrapped several times. Walk the wrapper chain until a
    // BaseActivity is found; a context that is neither one throws.
    var current: Context = context
    while (current !is BaseActivity) {
        if (current !is ContextWrapper) throw IllegalStateException("No activity found")
        current = current.baseContext
    }
    val activity = current as BaseActivity
    // When the launched screen returns, its result decides whether this screen stays or closes.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onUnlockResult(onBack, result)
    }
    // Only the top corners are rounded, because the sheet sits flush against the bottom edge.
    val shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp, bottomEnd = 0.dp, bottomStart = 0.dp)
    // The shadow clips to the rounded shape before the surface colour is painted. Padding is
    // applied outside the scroll, so long translated text scrolls within the padded area.
    Column(
        modifier = Modifier
            .align(Alignment.BottomCenter)
            .fillMaxWidth()
            .navigationBarsPadding()
            .shadow(8.dp, shape, clip = true)
            .background(AppTheme.colors.surface, shape)
            .padding(24.dp)
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            stringResource(R.string.unlock_level_test_title),
            color = AppTheme.colors.textPrimary,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.title,
        )
        Spacer(Modifier.height(10.dp))
        Text(
            stringResource(R.string.unlock_level_test_message),
            color = AppTheme.colors.textPrimary,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.body,
        )
        Spacer(Modifier.height(24.dp))
        // The button sends the user to the stats screen and waits for its result through the
        // launcher remembered above.
        PrimaryButton(
            text = stringResource(R.string.unlock_level_test_action),
            modifier = Modifier.fillMaxWidth(),
            onClick = { openStatsScreen(context, launcher, activity) },
        )
        Spacer(Modifier.height(4.dp))
    }
}

/**
 * Unless isResultOk holds for the returned result, the screen's back callback runs, so leaving the
 * unlock flow without it also leaves this screen.
 */
private fun onUnlockResult(
    onBack: () -> Unit,
    result: ActivityResult,
) {
    if (!result.isResultOk) onBack()
}

private fun openStatsScreen(
    context: Context,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    activity: BaseActivity,
) {
    // The same "Stats" value is used both to create the intent and as its extra under
    // IntentExtras.key.
    val intent = IntentFactory.create(context, "Stats")
    intent.putExtra(IntentExtras.key, "Stats")
    // The launch goes through the launcher, so the result comes back to onUnlockResult.
    launchForResult(launcher, activity, intent)
}

/**
 * Returns the localized level test title from the given context.
 */
fun getTestTitle(context: Context) =
    context.getString(R.string.level_test_title)

// Shrinks the text size so long level names fit the animation's text box.
private fun fitTextSize(text: String, typeface: Typeface): Float {
    // Text is measured at the size the animation's labels use by default, 59.
    val paint = Paint().apply { this.typeface = typeface; textSize = 59f }
    val w = paint.measureText(text)
    // 33762.574 is 59 × 572.247, so a label wider than 572.247 gets a size that scales its width
    // down to that limit. For example, a width of 700 gives about 48.2. Shorter labels keep 59.
    return if (w > 572.247f) 33762.574f / w else 59f
}

/**
 * The argument is the number of correct answers. Bands are 0–4, 5–12, 13–18, 19–24 and 25 or more;
 * negative values fall in the first band.
 */
fun levelTitleRes(levelIndex: Int): Int = when {
    levelIndex <= 4 -> R.string.level_beginner
    levelIndex <= 12 -> R.string.level_elementary
    levelIndex <= 18 -> R.string.level_intermediate
    levelIndex <= 24 -> R.string.level_upper_intermediate
    else -> R.string.level_advanced
}

fun questionsToNextLevel(levelIndex: Int): Int {
    // Each threshold is the first score of the next band and matches the bounds in levelTitleRes.
    // For example, 20 gives 25 − 20 = 5.
    val nextThreshold = when {
        levelIndex <= 4 -> 5
        levelIndex <= 12 -> 13
        levelIndex <= 18 -> 19
        levelIndex <= 24 -> 25
        else -> null
    }
    // The top band has no threshold and gives 0. In every other band the result is at least 1.
    return if (nextThreshold != null) maxOf(nextThreshold - levelIndex, 0) else 0
}

// Maps a score to the animation frame of the level it reaches.
fun fromProgressAngle(score: Int): Int = when {
    // Within each band the score is scaled linearly across that band's frame range. The band's
    // first score gives the same frame as the previous band's last score; for example, 4 and 5
    // both give 60.
    score <= 4 -> (score / 4.0 * 60).toInt().coerceIn(0, 60)
    // For example, 8 gives 60 + 3/7 × 45, which is 79 after truncation.
    score <= 12 -> (60 + (score - 5) / 7.0 * 45).toInt().coerceIn(60, 105)
    // Scores 13 to 18 span frames 105 to 150, so each extra answer adds 9 frames.
    score <= 18 -> (105 + (score - 13) / 5.0 * 45).toInt().coerceIn(105, 150)
    // This band uses 44 frames instead of 45; 24 correct answers end at frame 194.
    score <= 24 -> (150 + (score - 19) / 5.0 * 44).toInt().coerceIn(150, 194)
    else -> (194 + ((score - 25).coerceAtMost(5).toDouble() / 5).coerceIn(0.0, 1.0) * 21).toInt().coerceIn(194, 215)
}

/**
 * The analytics event is sent before the callback, so the tap is still recorded if the callback
 * navigates away.
 */
private fun onReviewTapped(onReviewAnswers: () -> Unit) {
    AnalyticsManager.trackEvent("Practice Screen Finish - Review Button Tapped")
    onReviewAnswers()
}
