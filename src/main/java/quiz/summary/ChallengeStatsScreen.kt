/*
 * Shows the end-of-practice result: a celebration illustration, a title, the correct/total score
 * and the correct and wrong counts. A one-time confetti overlay plays above it, and a Share action
 * sits in the top bar. On every draw, the result content records itself into a shared graphics
 * layer. The Share button hands that layer to ShareResultTask to be turned into an image. Showing
 * the screen, pressing back and tapping the review button each report an analytics event.
 */
package quiz.summary

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.graphics.rememberGraphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.velmerel.managers.AnalyticsManager
import components.Illustration
import app.ui.tables.PrimaryButton
import com.velmerel.view.components.ScreenTopBar
import components.TopBarTextButton
import app.ui.tables.ScreenViewedEffect
import app.ui.tables.BackHandlerTracker
import quiz.GameType
import game.ResultCard
import game.ToonIcon
import game.ToonIconType
import kotlinx.coroutines.launch
import res.R
import ui.theme.AppTheme
import theme.Palette
import theme.illustrationFor
import ui.theme.isToonStyle
import theme.paletteColor

@Composable
fun ChallengeStatsScreen(
    state: ChallengeStatsState,
    gameType: GameType,
    onReviewAnswers: () -> Unit,
    onBack: () -> Unit,
) {
    // The score goes into the event as a "correct/total" string, so 7 right out of 10 is sent as
    // "7/10".
    ScreenViewedEffect(
        "Practice Screen Finish - Viewed",
        mapOf(
            "Correct Ratio" to "${state.correctCount}/${state.totalCount}",
        ),
    )
    // - Platform & theme
    val density = LocalDensity.current
    val context = LocalContext.current
    // This layer is written by the content's drawWithContent and read by the share task, so it
    // holds the result only after the content has been drawn at least once.
    val graphicsLayer = rememberGraphicsLayer()
    val scope = rememberCoroutineScope()
    // The theme colour is read here, during composition, so the share coroutine receives a plain
    // value.
    val backgroundColor = AppTheme.colors.background

    // Confetti is played once per result, also across configuration changes
    val confettiPlayed = rememberSaveable { mutableStateOf(false) }
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.confetti))
    val confettiState = animateLottieCompositionAsState(composition, iterations = 1)

    // isAtEnd is also true before the composition has loaded, so the end counts only once it has.
    val confettiEnded = confettiState.composition != null && confettiState.isAtEnd
    // The effect reruns whenever confettiEnded flips. The guard means the flag is only ever set
    // from false to true, never back.
    LaunchedEffect(confettiEnded) {
        if (confettiEnded && !confettiPlayed.value) {
            confettiPlayed.value = true
        }
    }

    Scaffold(
        topBar = {
            ScreenTopBar(
                "",
                actions = {
                    TopBarTextButton(stringResource(R.string.share)) {
                        // ShareResultTask suspends, so it runs in the composition's scope, and
                        // leaving the screen cancels a share that is still rendering.
                        scope.launch {
                            ShareResultTask(context, density, graphicsLayer, backgroundColor)
                        }
                    }
                },
            )
        },
        containerColor = AppTheme.colors.background,
    ) { paddingValues ->
        Box(modifier = Modifier.fillMaxSize()) {
            // The weighted Box takes all the height left above the review button and centres the
            // result content inside it.
            Column(modifier = Modifier.fillMaxSize().padding(paddingValues)) {
                Box(
                    modifier = Modifier.fillMaxWidth().weight(1f),
                    contentAlignment = Alignment.Center,
                ) {
                    // In this modifier chain drawWithContent is outermost, so the recorded content
                    // includes the background fill and the horizontal padding. The shared image
                    // therefore has the screen colour behind the result rather than transparency.
                    ChallengeResultContent(
                        state = state,
                        gameType = gameType,
                        modifier = Modifier
                            .drawWithContent {
                                // Records the result into the layer so it can be shared as an image
                                graphicsLayer.record { this@drawWithContent.drawContent() }
                                // drawContent is only called inside record, so without this line
                                // nothing would appear on screen. The visible pixels come from the
                                // layer.
                                drawLayer(graphicsLayer)
                            }
                            .background(AppTheme.colors.background)
                            .padding(horizontal = 16.dp),
                    )
                }

                // The tap goes through onReviewClicked, so the analytics event is logged before
                // the caller's callback.
                PrimaryButton(
                    stringResource(R.string.review_answers),
                    Modifier.padding(16.dp).fillMaxWidth(),
                    onClick = { onReviewClicked(onReviewAnswers) },
                )
            }

            // The overlay sits in the outer Box above the column, anchored to the bottom. Progress
            // is passed as a lambda, so it is read when drawing.
            if (!confettiPlayed.value) {
                LottieAnimation(
                    composition,
                    { confettiState.progress },
                    Modifier.align(Alignment.BottomCenter),
                )
            }
        }
    }

    BackHandlerTracker("Practice Screen Result", onBack)
}

@Composable
fun ChallengeResultContent(
    state: ChallengeStatsState,
    gameType: GameType,
    modifier: Modifier = Modifier,
) {
    val scoreAnimatable = remember { Animatable(0f) }
    val scaleAnimatable = remember { Animatable(0f) }
    // This is derived rather than stored: 10 questions with 7 correct gives 3 wrong.
    val wrongCount = state.totalCount - state.correctCount
    // Sprint and Rush get their own artwork, and every other game type falls back to the
    // perfection art. The same mapping picks the name passed to illustrationFor below.
    val fallbackImage = when (gameType) {
        GameType.Sprint -> painterResource(R.drawable.il_sprint_celebration)
        GameType.Rush -> painterResource(R.drawable.il_rush_celebration)
        else -> painterResource(R.drawable.il_perfection_celebration)
    }
    val style = AppTheme.style
    val illustration = illustrationFor(
        style,
        when (gameType) {
            GameType.Sprint -> "il-sprint-celebration"
            GameType.Rush -> "il-rush-celebration"
            else -> "il-perfection-celebration"
        },
    )
    val isToon = isToonStyle(style)

    LaunchedEffect(state) {
        launch { scoreAnimatable.animateTo(state.correctCount.toFloat()) }
        launch { scaleAnimatable.animateTo(1f) }
    }

    Layout(
        modifier = modifier,
        content = {
            if (illustration != null) {
                // The fallback painter is used directly when illustrationFor returns null.
                // Otherwise it is still passed to Illustration alongside the found illustration.
                Illustration(illustration, Modifier.height(240.dp).aspectRatio(1f), fallbackImage)
            } else {
                Image(
                    painter = fallbackImage,
                    contentDescription = null,
                    modifier = Modifier.height(240.dp),
                    contentScale = ContentScale.FillHeight,
                )
            }

            Text(
                text = when (gameType) {
                    GameType.Sprint -> stringResource(R.string.sprint_result_title)
                    else -> stringResource(R.string.challenge_result_title)
                },
                color = AppTheme.colors.textPrimary,
                style = AppTheme.typography.headline.copy(fontSize = 40.sp),
            )

            Spacer(Modifier.height(32.dp))

            ResultCard {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        text = "${state.correctCount}/${state.totalCount}",
                        color = AppTheme.colors.textPrimary,
                        style = AppTheme.typography.headline.copy(fontSize = 60.sp),
                    )
                    Text(
                        text = when (gameType) {
                            GameType.Sprint -> stringResource(R.string.sprint_result_subtitle, 60)
                            else -> stringResource(R.string.challenge_result_subtitle)
                        },
                        color = AppTheme.colors.textPrimary,
                        style = AppTheme.typography.body,
                    )

                    Spacer(Modifier.height(24.dp))

                    // In toon style the 24dp icons are centred against the caption text. Otherwise
                    // the 16dp circles are top-aligned.
                    Row(
                        verticalAlignment = if (isToon) Alignment.CenterVertically else Alignment.Top,
                    ) {
                        if (isToon) {
                            ToonIcon(ToonIconType.Check, AppTheme.colors.paletteColor(Palette.Mint), size = 24.dp)
                        } else {
                            // background comes before size in the chain, so the circle fills
                            // exactly the 16dp box that the icon then covers.
                            Box(Modifier.background(AppTheme.colors.success, CircleShape).size(16.dp)) {
                                Icon(
                                    painterResource(R.drawable.ic_check),
                                    null,
                                    Modifier.fillMaxSize(),
                                    AppTheme.colors.onAccent,
                                )
                            }
                        }
                        Text(
                            text = stringResource(R.string.correct_answers_count, state.correctCount),
                            modifier = Modifier.padding(start = 4.dp),
                            color = AppTheme.colors.textPrimary,
                            style = AppTheme.typography.caption,
                        )

                        Spacer(Modifier.width(16.dp))

                        if (isToon) {
                            ToonIcon(ToonIconType.Cross, AppTheme.colors.paletteColor(Palette.Coral), size = 24.dp)
                        } else {
                            Box(Modifier.background(AppTheme.colors.error, CircleShape).size(16.dp)) {
                                // A plus turned by 45 degrees reads as a cross
                                Icon(
                                    painterResource(R.drawable.ic_plus),
                                    null,
                                    Modifier.rotate(45f).fillMaxSize(),
                                    AppTheme.colors.onAccent,
                                )
                            }
                        }
                        Text(
                            text = stringResource(R.string.wrong_answers_count, wrongCount),
                            modifier = Modifier.padding(start = 4.dp),
                            color = AppTheme.colors.textPrimary,
                            style = AppTheme.typography.caption,
                        )
                    }

                    Spacer(Modifier.height(12.dp))
                }
            }
        },
    ) { measurables, constraints ->
        // Children are stacked top to bottom and centred horizontally
        val placeables = measurables.map { it.measure(constraints.copy(minWidth = 0, minHeight = 0)) }
        // Children are measured with their minimums cleared, so each keeps its own size. The
        // layout is as wide as the widest child, clamped to the incoming constraints. For example,
        // children 200, 300 and 100 px wide give a width of 300, and the 200 px child is placed at
        // x = 50.
        val width = (placeables.maxOfOrNull { it.width } ?: 0).coerceIn(constraints.minWidth, constraints.maxWidth)
        // The height is the sum of the children's heights, because they are stacked with no gaps.
        // Gaps only come from the Spacer children.
        val height = placeables.sumOf { it.height }.coerceIn(constraints.minHeight, constraints.maxHeight)
        layout(width, height) {
            var y = 0
            placeables.forEach { placeable ->
                placeable.placeRelative((width - placeable.width) / 2, y)
                // The running y makes each child start where the previous one ended.
                y += placeable.height
            }
        }
    }
}

/**
 * The event is tracked before the callback runs, so it is logged no matter what the callback does
 * next.
 */
private fun onReviewClicked(onReviewAnswers: () -> Unit) {
    AnalyticsManager.trackEvent("Practice Screen Finish - Review Button Tapped")
    onReviewAnswers()
}
