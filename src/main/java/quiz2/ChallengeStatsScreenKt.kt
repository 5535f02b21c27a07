/*
 * Shows the end-of-quiz result: ChallengeStatsScreen hosts ChallengeResultContent, which stacks an
 * image, a title and a score card through ResultLayoutPolicy. The score card shows the
 * success/total score, a subtitle and the correct and wrong counts. The same content is recorded
 * into a graphics layer on every draw, so the share action can later render that layer into an
 * image and send it with a text. A saveable flag controls a one-time vibration and the confetti
 * overlay, which is removed once a 3000 ms delay ends. The review button logs an event before
 * handing control to the caller.
 */
package quiz2

import com.velmerel.view.components.ScreenTopBar
import com.velmerel.view.components.ActionNavigationText
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.SpringSpec
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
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
import app.resources.AppDrawables
import app.resources.ImageRes
import app.resources.ResourceIds
import app.sharing.ShareMedia.ImageMedia
import app.theme.AppTheme
import app.ui.tables.BackHandlerTracker
import app.ui.tables.ScreenViewedEffect
import app.ui.tables.PrimaryButton
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionResult
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.ShareManager
import com.velmerel.managers.VibrationHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import quiz.GameType
import quiz.TableBorderVocabulary as ResultCard
import app.quiz2.NorsaTraRenderer

/**
 * LottieCompositionResult.value stays null until the composition has loaded, so both Lottie calls
 * below receive null at first and draw nothing until then.
 */
private fun readComposition(result: LottieCompositionResult): LottieComposition? = result.value

@Composable
fun ChallengeResultContent(
    state: QuizResultScreenState,
    gameType: GameType,
    modifier: Modifier = Modifier
) {
    // Both animatables start at 0f and are driven by the LaunchedEffect below.
    val correctSweep = remember { Animatable(0f) }
    val fullSweep = remember { Animatable(0f) }
    // Assumes success never exceeds total; for a score of 7/10 this gives 3.
    val wrongCount = state.total - state.success
    val image = when (gameType) {
        GameType.Sprint -> painterResource(AppDrawables.sprintResultImage)
        GameType.Rush -> painterResource(AppDrawables.rushResultImage)
        else -> painterResource(AppDrawables.defaultResultImage)
    }

    // Keyed on state, so a new state object restarts both animations; the two launches run in
    // parallel rather than one after the other.
    LaunchedEffect(state) {
        launch {
            // The target is the correct share of a full circle in degrees, e.g. 7 of 10 gives
            // 7*360/10 = 252f; the product becomes a Float before the division so the fraction is
            // kept.
            correctSweep.animateTo(
                (state.success * 360).toFloat() / state.total,
                SpringSpec(stiffness = 50f)
            )
        }
        launch {
            fullSweep.animateTo(360f, SpringSpec(stiffness = 50f))
        }
    }

    // The layout gets four children: the image, the title text, the spacer and the card.
    // ResultLayoutPolicy stacks them; if their heights add up to more than the maximum height, it
    // keeps only the first two, so the image and the title stay and the card is dropped.
    Layout(
        modifier = modifier,
        measurePolicy = ResultLayoutPolicy,
        content = {
            Image(
                painter = image,
                contentDescription = null,
                modifier = Modifier.height(240.dp),
                contentScale = ContentScale.Crop
            )
            val title = when (gameType) {
                GameType.Rush -> stringResource(ResourceIds.rushResultTitle)
                else -> stringResource(ResourceIds.defaultResultTitle)
            }
            Text(
                text = title,
                color = AppTheme.colorScheme.textPrimary,
                style = AppTheme.typography.headline.copy(fontSize = 40.sp)
            )
            Spacer(Modifier.height(32.dp))
            ResultCard {
                // Fills the card width so the score, subtitle and counts row are centred inside
                // it.
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = "${state.success}/${state.total}",
                        color = AppTheme.colorScheme.textPrimary,
                        style = AppTheme.typography.headline.copy(fontSize = 60.sp)
                    )
                    val subtitle = when (gameType) {
                        // Only the Sprint subtitle takes a format argument, the fixed value 60.
                        GameType.Sprint -> stringResource(ResourceIds.sprintResultSubtitle, 60)
                        else -> stringResource(ResourceIds.defaultResultSubtitle)
                    }
                    Text(
                        text = subtitle,
                        color = AppTheme.colorScheme.textPrimary,
                        style = AppTheme.typography.subtitle
                    )
                    Spacer(Modifier.height(24.dp))
                    // Shows each count next to a 16 dp coloured circle with a white icon: green
                    // container for correct, error container for wrong.
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Box(
                            modifier = Modifier
                                .background(AppTheme.colorScheme.successContainer, CircleShape)
                                .size(16.dp)
                        ) {
                            Icon(
                                painter = painterResource(AppDrawables.correctAnswerIcon),
                                contentDescription = null,
                                modifier = Modifier.fillMaxSize(),
                                tint = Color.White
                            )
                        }
                        Text(
                            text = stringResource(ResourceIds.correctAnswersCount, state.success),
                            modifier = Modifier.padding(start = 4.dp),
                            color = AppTheme.colorScheme.textPrimary,
                            style = AppTheme.typography.body
                        )
                        Spacer(Modifier.width(16.dp))
                        Box(
                            modifier = Modifier
                                .background(AppTheme.colorScheme.errorContainer, CircleShape)
                                .size(16.dp)
                        ) {
                            // The rotation is applied before fillMaxSize, so the wrong-answer icon
                            // is drawn turned by 45 degrees inside its circle.
                            Icon(
                                painter = painterResource(AppDrawables.wrongAnswerIcon),
                                contentDescription = null,
                                modifier = Modifier.rotate(45f).fillMaxSize(),
                                tint = Color.White
                            )
                        }
                        Text(
                            text = stringResource(ResourceIds.wrongAnswersCount, wrongCount),
                            modifier = Modifier.padding(start = 4.dp),
                            color = AppTheme.colorScheme.textPrimary,
                            style = AppTheme.typography.body
                        )
                    }
                    Spacer(Modifier.height(12.dp))
                }
            }
        }
    )
}

@Composable
fun ChallengeStatsScreen(
    state: QuizResultScreenState,
    gameType: GameType,
    onReviewAnswers: () -> Unit,
    onBack: () -> Unit
) {
    // Sends the screen action name with a "Correct Ratio" value in the same form as the score,
    // e.g. "7/10".
    ScreenViewedEffect(
        action = "Practice Screen Finish - Viewed",
        params = mapOf(
            "Correct Ratio" to "${state.success}/${state.total}"
        )
    )
    val density = LocalDensity.current
    val context = LocalContext.current
    // Written by drawWithContent on every frame of the result content and read by the share
    // action, so a shared image shows the content as last drawn.
    val graphicsLayer = rememberGraphicsLayer()

    val scope = rememberCoroutineScope()
    val backgroundColor = AppTheme.colorScheme.background

    // Saveable so that once the flag is true, the vibration and confetti do not start again after
    // the state is restored. If the screen is recreated before the delay ends, the flag is still
    // false and both run again.
    val hasNotified = rememberSaveable { mutableStateOf(false) }

    val confetti = rememberLottieComposition(LottieCompositionSpec.RawRes(ImageRes.resultAnimation))

    // Plays the confetti once. Its progress stays at the start until the composition from
    // readComposition is no longer null.
    val confettiProgress = animateLottieCompositionAsState(readComposition(confetti), iterations = 1)

    // Runs once when the screen enters composition. The work goes into the remembered scope:
    // vibrate, wait 3000 ms, then set the flag, which removes the confetti overlay.
    LaunchedEffect(Unit) {
        if (!hasNotified.value) {
            scope.launch {
                VibrationHelper.vibrateFailure(context)
                delay(3000)
                hasNotified.value = true
            }
        }
    }

    Scaffold(
        topBar = {
            ScreenTopBar(
                title = "",
                actions = {
                    ActionNavigationText(
                        stringResource(ResourceIds.resId2131886566),
                        onClick = {
                            scope.launch {
                                // Renders the recorded graphics layer, using the current density
                                // and the theme background colour, into the bitmap that is shared
                                // as ImageMedia.
                                val imageBitmap = NorsaTraRenderer().renderShareImage(
                                    density = density,
                                    contentLayer = graphicsLayer,
                                    backgroundColor = backgroundColor
                                )
                                // Joins three string resources into the share text, with a space
                                // and the literal " app: " between them.
                                val share = "${context.getString(ResourceIds.resId2131888918)} ${context.getString(ResourceIds.resId2131886279)} app: ${context.getString(ResourceIds.resId2131888946)}"
                                ShareManager.shareTextWithImage(
                                    context = context,
                                    shareableResource = ImageMedia(imageBitmap),
                                    text = share
                                )
                            }
                        }
                    )
                }
            )
        },
        containerColor = AppTheme.colorScheme.background
    ) { innerPadding ->
        Box(modifier = Modifier.fillMaxSize()) {
            // The result box gets weight(1f), so it takes the height left after the button. That
            // bounded height is the limit ResultLayoutPolicy checks before it drops the card.
            Column(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
                Box(
                    modifier = Modifier.fillMaxWidth().weight(1f),
                    contentAlignment = Alignment.Center
                ) {
                    // drawWithContent comes first in the chain, so what it records also includes
                    // the background and padding applied after it; the shared image therefore has
                    // the theme background instead of a transparent one.
                    ChallengeResultContent(
                        state = state,
                        gameType = gameType,
                        // Records the drawn content into the graphics layer so it can be shared as an image.
                        modifier = Modifier
                            .drawWithContent {
                                // drawContent is called only inside record, so the content is not
                                // drawn on screen by this line alone.
                                graphicsLayer.record { this@drawWithContent.drawContent() }
                                // Draws the just-recorded layer to the screen; without this line
                                // the result content would be recorded but not visible.
                                drawLayer(graphicsLayer)
                            }
                            .background(AppTheme.colorScheme.background)
                            .padding(horizontal = 16.dp)
                    )
                }
                // Logs the tap event first and then calls onReviewAnswers, so the event is
                // recorded before navigation.
                PrimaryButton(
                    stringResource(ResourceIds.reviewAnswers),
                    Modifier.padding(16.dp).fillMaxWidth(),
                    onClick = {
                        AnalyticsManager2.logEvent("Practice Screen Finish - Review Button Tapped")
                        onReviewAnswers()
                    }
                )
            }
            // Overlay animation stays until the delayed flag above is set.
            if (!hasNotified.value) {
                // Declared after the Column in the same Box, so it draws on top of the results,
                // aligned to the top centre. Progress is passed as a lambda, so it is read when
                // the animation draws.
                LottieAnimation(
                    readComposition(confetti),
                    { confettiProgress.progress },
                    Modifier.align(Alignment.TopCenter)
                )
            }
        }
    }

    // Receives the caller's onBack unchanged, along with its own screen name, which differs from
    // the analytics names used above.
    BackHandlerTracker(
        screenName = "Practice Screen Result",
        onBack = onBack
    )

}
