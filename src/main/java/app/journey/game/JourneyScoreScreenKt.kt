/*
 * Shows the result of a finished journey: a pass or fail title and, for a passed result, a card
 * with correct answers over total and counts of correct and wrong answers, above buttons to retry
 * or review. Each Animatable and the shown count start at their final values unless the result is
 * both unrevealed and passed. In that case one LaunchedEffect starts every entrance animation at
 * once and turns on a one-shot Lottie celebration. The score column is recorded into a
 * GraphicsLayer on every draw, and the share button passes that layer to ShareScoreCoroutine.
 * Every user action goes back to the caller through the lambda parameters.
 */
package app.journey.game

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.graphics.rememberGraphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import app.res.DrawableResources
import app.res.RawResources
import app.res.StringIds
import journey.JourneyResult
import kotlinx.coroutines.launch
import app.ui.tables.PrimaryButton
import com.velmerel.view.components.CloseNavigationIcon as ScoreCloseButton
import app.ui.tables.coloredShadow
import ui.theme.AppTheme
import app.theme.Colors

/**
 * Holds only animation state of its own; the caller supplies the result, whether it was already
 * revealed, and a bottom inset.
 */
@Composable
fun JourneyScoreScreen(
    result: JourneyResult,
    revealed: Boolean,
    sliderValue: Dp,
    onViewed: () -> Unit,
    onReview: () -> Unit,
    onTryAgain: () -> Unit,
    onShare: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier
) {

    val colors = AppTheme.colorScheme
    val context = LocalContext.current
    val density = LocalDensity.current
    val scope = rememberCoroutineScope()
    val graphicsLayer = rememberGraphicsLayer()
    val isPassed = result.isPassed()
    // True only on the first showing of a passed result; a failed or already revealed result is
    // drawn in its final state with no motion. The remember blocks below read this only once, so
    // later changes to revealed or result do not reset the animations.
    val shouldAnimate = !revealed && isPassed
    val totalAnswers = result.items.size
    val correctAnswers = result.score
    // Wrong answers are the items left after the score, e.g. 10 items with a score of 7 gives 3.
    val wrongAnswers = totalAnswers - correctAnswers
    // Used as the alpha of the whole score column, fading it in from 0 to 1; it starts at 1
    // whenever nothing is to animate.
    val reviewOffset = remember {
        Animatable(
            if (revealed || !isPassed) 1f
            else 0f
        )
    }
    // Scale of the illustration, going from 1.5 to 1, so the image starts at 150 % size and
    // settles to full size.
    val reviewScale = remember {
        Animatable(
            if (revealed || !isPassed) 1f
            else 1.5f
        )
    }
    val statsAlpha = remember { Animatable(if (shouldAnimate) 0f else 1f) }
    val scoreLabelAlpha = remember { Animatable(if (shouldAnimate) 0f else 1f) }
    val titleAlpha = remember { Animatable(if (shouldAnimate) 0f else 1f) }
    // Vertical translation of the button column in dp, converted to pixels at draw time; 200 dp on
    // a density of 3 starts the buttons 600 px lower before they slide up to 0.
    val buttonsOffset = remember { Animatable(if (shouldAnimate) 200f else 0f) }
    // Number shown before the slash in the score card: when animating it starts at 0 and the
    // effect sets it to the score, otherwise it shows correctAnswers at once.
    var currentPage by remember { mutableIntStateOf(if (shouldAnimate) 0 else correctAnswers) }

    // Only the effect below sets this, and nothing resets it; once true, the celebration is
    // composed and hides itself when its single play ends.
    var showPaywall by remember { mutableStateOf(false) }

    // Keyed on Unit, so it runs once when the screen enters composition and not on recomposition;
    // onViewed is reported once per entry, for any unrevealed result, failed ones included.
    LaunchedEffect(
        Unit
    ) {
        if (!revealed) onViewed()
        if (shouldAnimate) {
            // Each animation runs in its own child coroutine, so all of them start together; a
            // plain sequence of animateTo calls would suspend on each in turn.
            launch { reviewOffset.animateTo(1f) }
            launch { reviewScale.animateTo(1f) }
            launch { statsAlpha.animateTo(1f) }
            launch { scoreLabelAlpha.animateTo(1f) }
            launch { titleAlpha.animateTo(1f) }
            // These state writes also run in child coroutines, so they take effect at once and do
            // not wait for the animations above.
            launch { showPaywall = true }
            launch { buttonsOffset.animateTo(0f) }
            launch { currentPage = result.score }
        }
    }

    Box(
        modifier
            .fillMaxSize()
            .background(colors.background),
    ) {
        Column(
            Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .padding(bottom = sliderValue + 16.dp)
        ) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (revealed) {
                    ScoreCloseButton(onClick = onClose)
                } else {
                    // Fills the close button's slot when it is absent, so the row keeps a 48 dp
                    // height even when the share icon is hidden too.
                    Spacer(Modifier.size(48.dp))
                }
                Spacer(Modifier.weight(1f))
                // Sharing is offered only for a passed result.
                if (isPassed) {
                    IconButton(
                        onClick = {
                            onShare()
                            scope.launch {
                                // onShare has already been called by this point; the coroutine
                                // runs in the composition's scope, so it is cancelled if the
                                // screen leaves composition first, and it uses whatever the layer
                                // last recorded.
                                ShareScoreCoroutine(context, density, colors, graphicsLayer).run()
                            }
                        },
                    ) {
                        Icon(
                            painterResource(DrawableResources.icShare),
                            contentDescription = null,
                            tint = colors.textPrimary
                        )
                    }
                }
            }
            Column(
                Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .graphicsLayer { alpha = reviewOffset.value }
                    // Records the score content into a layer so it can be rendered for sharing
                    .drawWithContent {
                        // Recording does not draw to the screen by itself; drawLayer then draws
                        // the recorded commands, so without it the column would be blank. The
                        // background, padding and children after this modifier are part of the
                        // recording, while the alpha from the graphicsLayer above is applied
                        // outside it.
                        graphicsLayer.record { this@drawWithContent.drawContent() }
                        drawLayer(graphicsLayer)
                    }
                    .background(colors.background)
                    .padding(horizontal = 24.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    painter = painterResource(DrawableResources.journeyScoreIllustration),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(160.dp)
                        .graphicsLayer {
                            scaleX = reviewScale.value
                            scaleY = reviewScale.value
                        },
                    contentScale = ContentScale.FillHeight,
                )
                Spacer(Modifier.height(16.dp))
                // Picks the passed or failed string and fades in with titleAlpha.
                Text(
                    text = stringResource(if (isPassed) StringIds.journeyScorePassed else StringIds.journeyScoreFailed),
                    modifier = Modifier.graphicsLayer { alpha = titleAlpha.value },
                    color = colors.textPrimary,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.title.copy(fontSize = 40.sp),
                )
                // The card is shown only for a passed result; a failed one shows just the
                // illustration and title.
                if (isPassed) {
                    Spacer(Modifier.height(32.dp))
                    Column(
                        Modifier
                            .fillMaxWidth()
                            .coloredShadow(color = colors.shadow, cornerRadius = 20.dp, blurRadius = 4.dp)
                            .background(colors.surface, RoundedCornerShape(20.dp))
                            .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 32.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The numerator comes from currentPage and the denominator from the item
                        // count, so 7 correct out of 10 reads 7/10.
                        Text(
                            text = "$currentPage/$totalAnswers",
                            color = colors.textPrimary,
                            style = AppTheme.typography.title.copy(fontSize = 60.sp),
                        )
                        Text(
                            text = stringResource(StringIds.journeyScoreLabel),
                            modifier = Modifier.graphicsLayer { alpha = scoreLabelAlpha.value },
                            color = colors.textPrimary,
                            style = AppTheme.typography.body,
                        )
                        Spacer(Modifier.height(24.dp))
                        Row(
                            Modifier.graphicsLayer { alpha = statsAlpha.value },
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Box(
                                Modifier
                                    .background(colors.success, CircleShape)
                                    .size(16.dp)
                            ) {
                                Icon(
                                    painterResource(DrawableResources.icCheck),
                                    contentDescription = null,
                                    modifier = Modifier.fillMaxSize(),
                                    tint = colors.onAccent
                                )
                            }
                            Text(
                                text = stringResource(StringIds.journeyScoreCorrect, result.score),
                                modifier = Modifier.padding(start = 4.dp),
                                color = colors.textPrimary,
                                style = AppTheme.typography.caption,
                            )
                            Spacer(Modifier.width(16.dp))
                            Box(
                                Modifier
                                    .background(colors.error, CircleShape)
                                    .size(16.dp)
                            ) {
                                // The plus icon rotated by 45 degrees shows a cross
                                Icon(
                                    painterResource(DrawableResources.icPlus),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .rotate(45f)
                                        .fillMaxSize(),
                                    tint = colors.onAccent
                                )
                            }
                            Text(
                                text = stringResource(StringIds.journeyScoreWrong, wrongAnswers),
                                modifier = Modifier.padding(start = 4.dp),
                                color = colors.textPrimary,
                                style = AppTheme.typography.caption,
                            )
                        }
                    }
                }
            }
            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .graphicsLayer { translationY = buttonsOffset.value.dp.toPx() },
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                // A failed result makes retry the main action, with review as a text button; a
                // passed one offers only review. Both review buttons carry the same test tag, so a
                // test finds one of them in either case.
                if (!isPassed) {
                    PrimaryButton(
                        stringResource(StringIds.journeyScoreTryAgain),
                        Modifier
                            .fillMaxWidth()
                            .testTag("journey.score.tryagain"),
                        onClick = onTryAgain,
                    )
                    TextButton(
                        onClick = onReview,
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag("journey.score.review"),
                    ) {
                        ReviewButtonLabel(colors)
                    }
                } else {
                    PrimaryButton(
                        stringResource(StringIds.journeyScoreReview),
                        Modifier
                            .fillMaxWidth()
                            .testTag("journey.score.review"),
                        onClick = onReview,
                    )
                }
            }
        }

        // Composed only after the effect sets the flag; the composition is loaded from the raw
        // resource once this block is first composed.
        if (showPaywall) {
            val composition by rememberLottieComposition(
                LottieCompositionSpec.RawRes(RawResources.journeyScoreCelebration)
            )
            val animationState = animateLottieCompositionAsState(composition, iterations = 1)
            // iterations = 1 plays the animation once, and after it reaches the end the
            // LottieAnimation is dropped from composition instead of staying on its last frame.
            if (!animationState.isAtEnd) {
                LottieAnimation(
                    composition,
                    { animationState.progress },
                    Modifier.align(Alignment.BottomCenter),
                )
            }
        }
    }
}

/**
 * Label for the text-style review button shown on a failed result, in the theme's primary text
 * colour and body style.
 */
@Composable
private fun ReviewButtonLabel(colors: Colors) {
    Text(
        text = stringResource(StringIds.journeyScoreReview),
        color = colors.textPrimary,
        style = AppTheme.typography.body
    )
}
