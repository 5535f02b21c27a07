/*
 * Builds the end-of-quiz summary screen: a top bar with a share action, the animated result card,
 * a review button and a one-time celebration animation. QuizStatsScreen hosts QuizResultContent
 * and hands it a modifier that records the card's drawing into a shared graphics layer on every
 * draw. The share action later turns that same layer into a bitmap, so sharing depends on the card
 * having been drawn at least once. QuizResultContent animates a two-arc score ring from the
 * state's counts. It stacks its children in a custom centred column.
 */
package quiz.summary

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.Canvas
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
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.graphics.rememberGraphicsLayer
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.util.fastForEach
import app.quiz.NorsaTraRenderer as ScreenshotRenderer
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.ShareManager
import components.AnswerIndicator
import app.ui.tables.PrimaryButton
import com.velmerel.view.components.ScreenTopBar
import com.velmerel.view.components.ActionNavigationText as ShareButton
import app.ui.tables.ScreenViewedEffect
import app.ui.tables.BackHandlerTracker
import quiz.GameType
import game.GuessScoreItem
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import res.R
import app.sharing.ShareMedia
import ui.theme.AppTheme

@Composable
fun QuizStatsScreen(
    state: ChallengeStatsState,
    gameType: GameType,
    onReviewAnswers: () -> Unit,
    onBack: () -> Unit,
    purpose: String? = null
) {
    // Reports the view together with a correct/total ratio string, for example "7/10" when 7 of 10
    // answers were right.
    ScreenViewedEffect(
        "Practice Screen Finish - Viewed",
        mapOf("Correct Ratio" to "${state.correctAnswers}/${state.total}")
    )

    val density = LocalDensity.current
    val context = LocalContext.current
    // This layer is written by the result card's drawWithContent and read by the share action;
    // both must use this one remembered instance.
    val graphicsLayer = rememberGraphicsLayer()
    val scope = rememberCoroutineScope()
    val backgroundColor = AppTheme.colors.background
    // Saveable, so once the celebration has finished it does not replay after a configuration
    // change recreates the screen.
    val celebrationShown = rememberSaveable { mutableStateOf(false) }
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.quiz_celebration))
    // iterations = 1 makes the Lottie clip play a single time; its progress drives the animation
    // shown further down.
    val celebrationProgress = animateLottieCompositionAsState(composition, iterations = 1)

    // Keyed on Unit, so it runs once per entry into composition; the saved flag skips the delay
    // when the celebration was already shown.
    LaunchedEffect(Unit) {
        if (!celebrationShown.value) {
            scope.launch {
                // Waits the platform's long animation duration, then sets the flag, which removes
                // the Lottie overlay from the tree.
                delay(context.resources.getInteger(android.R.integer.config_longAnimTime).toLong())
                celebrationShown.value = true
            }
        }
    }

    Scaffold(
        topBar = {
            ScreenTopBar(
                purpose ?: "",
                actions = {
                    ShareButton(stringResource(R.string.share)) {
                        // The work runs in the composition-bound scope, so it is cancelled if the
                        // screen leaves composition before rendering finishes.
                        scope.launch {
                            // Renders the recorded result card into a bitmap and shares it
                            val bitmap = ScreenshotRenderer().renderBitmap(density, graphicsLayer, backgroundColor)
                            // The shared text joins the progress message, a space, the app name,
                            // the literal " app: " and the download link, in that order.
                            ShareManager.shareTextWithImage(
                                context,
                                ShareMedia.ImageMedia(bitmap),
                                context.getString(R.string.share_progress_message) + " " +
                                    context.getString(R.string.app_name) + " app: " +
                                    context.getString(R.string.app_download_link)
                            )
                        }
                    }
                }
            )
        },
        containerColor = AppTheme.colors.background,
        content = { padding ->
            Box(modifier = Modifier.fillMaxSize()) {
                Column(modifier = Modifier.padding(padding)) {
                    // weight(1f) gives the card all the height left after the review button is
                    // measured, so the button stays pinned at the bottom.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                    ) {
                        QuizResultContent(
                            state,
                            gameType,
                            modifier = Modifier
                                .drawWithContent {
                                    // Records the card's content into the layer and then draws
                                    // that layer. The share bitmap therefore matches what is on
                                    // screen, but only the content inside this modifier, not the
                                    // top bar or button.
                                    graphicsLayer.record { this@drawWithContent.drawContent() }
                                    drawLayer(graphicsLayer)
                                }
                                .background(AppTheme.colors.background)
                                .padding(horizontal = 16.dp)
                        )
                    }

                    // Tracks the tap before calling onReviewAnswers, so the event is sent even if
                    // the callback navigates away.
                    PrimaryButton(
                        text = stringResource(R.string.quiz_review_answers),
                        modifier = Modifier
                            .padding(16.dp)
                            .fillMaxWidth(),
                        onClick = {
                            AnalyticsManager.trackEvent("Practice Screen Finish - Review Button Tapped")
                            onReviewAnswers()
                        }
                    )
                }

                // Drawn after the Column inside the same Box, so the animation overlays the
                // content, anchored at the bottom centre.
                if (!celebrationShown.value) {
                    LottieAnimation(
                        composition,
                        { celebrationProgress.progress },
                        Modifier.align(Alignment.BottomCenter)
                    )
                }
            }
        }
    )

    // Placed after the Scaffold, so back presses on this screen go through the tracker to onBack.
    BackHandlerTracker("Practice Screen Result", onBack)
}

@Composable
fun QuizResultContent(
    state: ChallengeStatsState,
    gameType: GameType,
    modifier: Modifier = Modifier
) {
    // Sweep angle in degrees of the correct-answers arc, animated from 0 when state arrives.
    val animatableScore = remember {
        Animatable(0f)
    }

    // Sweep angle of the full background track, animated alongside the score arc.
    val animatableTrack = remember {
        Animatable(0f)
    }

    // Unlisted game types fall back to the default illustration.
    val imageRes = when (gameType) {
        GameType.GuessTheWord -> R.drawable.quiz_guess_the_word
        GameType.MeaningMatch -> R.drawable.quiz_meaning_match
        GameType.FillInTheGap -> R.drawable.quiz_fill_in_the_gap
        GameType.MatchSynonyms -> R.drawable.quiz_match_synonyms
        else -> R.drawable.quiz_default
    }
    val painter = painterResource(imageRes)

    // GuessTheWord uses a smaller image and ring, which leaves room for its extra score row.
    val imageHeight = if (gameType == GameType.GuessTheWord) 110.dp else 140.dp
    val ringSize = if (gameType == GameType.GuessTheWord) 75.dp else 90.dp

    // Keyed on state, so a new state object restarts both animations from their current values.
    // The two child launches run concurrently.
    LaunchedEffect(key1 = state) {
        launch {
            // With zero questions the score arc stays at 0 and only the track is drawn, which also
            // avoids dividing by zero.
            if (state.total > 0) {
                // Converts the ratio to degrees: 7 correct of 10 gives 360 × 7 / 10 = 252°.
                animatableScore.animateTo(360f * state.correctAnswers / state.total)
            }
        }
        launch {
            animatableTrack.animateTo(360f)
        }
    }

    Layout(
        content = {
            Image(
                painter = painter,
                contentDescription = null,
                modifier = Modifier.height(imageHeight),
                contentScale = ContentScale.FillHeight
            )

            Spacer(modifier = Modifier.height(16.dp))

            Text(
                text = when (state.correctAnswers) {
                    in 0..4 -> stringResource(R.string.quiz_result_message_low)
                    // Thresholds use the raw correct count, not the ratio: 0–4 low, 5–6 fair, 7–8
                    // good, and any other value (9 or more, or negative) great.
                    5, 6 -> stringResource(R.string.quiz_result_message_fair)
                    7, 8 -> stringResource(R.string.quiz_result_message_good)
                    else -> stringResource(R.string.quiz_result_message_great)
                },
                color = AppTheme.colors.textPrimary,
                style = AppTheme.typography.headline
            )

            Spacer(modifier = Modifier.height(16.dp))

            val wrongColor = AppTheme.colors.wrongAnswer.takeOrElse { Color(0xFFF39483) }
            val correctColor = AppTheme.colors.correctAnswer.takeOrElse { Color(0xFFAFD681) }

            Box(contentAlignment = Alignment.Center) {
                // If the theme colours are Color.Unspecified, takeOrElse substitutes the fixed
                // fallback colours.
                Canvas(modifier = Modifier.size(ringSize)) {
                    // The full track is drawn first in the wrong-answer colour. Starting at -90°
                    // places the arc start at 12 o'clock, and the sweep runs clockwise.
                    drawArc(
                        color = wrongColor,
                        startAngle = -90f,
                        sweepAngle = animatableTrack.value,
                        useCenter = false,
                        style = Stroke(width = 8.dp.toPx())
                    )
                    // Drawn second so the correct-answer arc covers the track. What stays visible
                    // in the wrong colour is the share of wrong answers.
                    drawArc(
                        color = correctColor,
                        startAngle = -90f,
                        sweepAngle = animatableScore.value,
                        useCenter = false,
                        style = Stroke(width = 8.dp.toPx())
                    )
                }

                // Centred over the ring by the Box's contentAlignment.
                Text(
                    text = "${state.correctAnswers}/${state.total}",
                    color = AppTheme.colors.textPrimary,
                    style = AppTheme.typography.display
                )
            }

            if (gameType == GameType.GuessTheWord) {
                // This row appears only for GuessTheWord, so only that type's layout grows by its
                // height.
                Spacer(modifier = Modifier.height(10.dp))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                ) {
                    // Regular correct answers are total correct minus special ones: 8 correct with
                    // 3 special shows 5 here.
                    GuessScoreItem(
                        state.totalGuesses,
                        state.correctAnswers - state.specialCorrectAnswers,
                        stringResource(R.string.quiz_guess_stat_words),
                        Modifier.weight(1f)
                    )

                    // The second value for the bonus item is the count of special correct answers.
                    GuessScoreItem(
                        state.totalGuessesSpecial,
                        state.specialCorrectAnswers,
                        stringResource(R.string.quiz_guess_stat_bonus),
                        Modifier.weight(1f)
                    )
                }
            }

            Spacer(modifier = Modifier.height(30.dp))

            Text(
                text = stringResource(R.string.quiz_summary_answers_title),
                color = AppTheme.colors.textPrimary,
                style = AppTheme.typography.title
            )

            Spacer(modifier = Modifier.height(6.dp))

            Text(
                text = pluralStringResource(
                    R.plurals.quiz_summary_points,
                    state.correct,
                    state.correct
                ),
                color = AppTheme.colors.textPrimary,
                style = AppTheme.typography.body
            )

            Spacer(modifier = Modifier.height(10.dp))

            Row {
                // One 36 dp indicator per history entry in a non-scrolling Row, so a long history
                // can be wider than the screen.
                state.history.fastForEach { isCorrect ->
                    AnswerIndicator(isCorrect, Modifier.size(36.dp))
                }
            }

            Spacer(modifier = Modifier.height(20.dp))

            Text(
                text = buildAnnotatedString {
                    // The label is added in the caption style set on the Text, and a literal space
                    // separates it from the tip.
                    append(stringResource(R.string.quiz_summary_tip_label))
                    append(" ")
                    // Only the tip text gets the bold caption span; the label keeps the plain
                    // caption style.
                    withStyle(AppTheme.typography.caption.copy(fontWeight = FontWeight.Bold).toSpanStyle()) {
                        append(stringResource(R.string.quiz_summary_tip_text))
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        color = AppTheme.colors.tipBackground,
                        shape = RoundedCornerShape(20.dp)
                    )
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                color = AppTheme.colors.textPrimary,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.caption
            )
        },
        modifier = modifier
    ) { measurables, constraints ->
        // Stacks the children vertically, each centred horizontally
        val placeables = measurables.map { it.measure(constraints.copy(minWidth = 0, minHeight = 0)) }
        // Each child is measured with the minimums dropped, so it can be narrower than the column;
        // fillMaxWidth children still take the full maxWidth.
        val width = constraints.maxWidth
        // The column is as wide as the incoming maximum and exactly as tall as the children's
        // heights added together, with no extra gaps beyond the Spacers.
        layout(width, placeables.sumOf { it.height }) {
            var y = 0
            // Children are placed top to bottom in declaration order. Each is centred
            // horizontally: width 360 with a 200-wide child gives x = 80. placeRelative mirrors
            // the x position in right-to-left layouts.
            placeables.forEach { placeable ->
                placeable.placeRelative((width - placeable.width) / 2, y)
                // Advances the cursor by each child's height so the next child starts directly
                // below it.
                y += placeable.height
            }
        }
    }
}
