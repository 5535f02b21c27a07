/*
 * Renders the end-of-test stats screen: a mascot hero scene, a card with the reached level label,
 * a caption and an animated correct-answer count, and a row of level badges. These sit in a
 * scrolling column above a fixed review button. Level data comes from
 * ChallengeStatsState.correctCount through StatsLevelMeta, and a LaunchedEffect drives the
 * count-up shown in the card. When finished is true, the hero, card and badges are blurred and
 * removed from accessibility. The scroll content is also re-recorded into the caller's
 * GraphicsLayer on every draw, so the caller can reuse the drawn image.
 */
package app.topics.state

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.onboarding.rememberReduceMotion
import app.quiz.toon.levelBadgeCollection
import app.quiz.toon.levelBadgeTone
import app.quiz.toon.levelProgressRow
import app.quiz.toon.levelSceneHero
import app.res.R
import app.scene.MascotToonTitle
import ui.theme.AppTheme
import app.theme.SurfaceColors
import app.theme.SurfaceTone
import app.theme.surfaceColors
import app.ui.tables.PrimaryButton
import kotlinx.coroutines.delay
import quiz.summary.ChallengeStatsState

/** Localized step labels per level (indices 0–4). */
private val LEVEL_STEP_LABEL_IDS = listOf(
    R.string.test_stats_level_1,
    R.string.test_stats_level_2,
    R.string.test_stats_level_3,
    R.string.test_stats_level_4,
    R.string.test_stats_level_5,
)

/**
 * finished switches the screen to its blurred, level-zero state, and shareLayer is overwritten on
 * every draw of the scroll content.
 */
@Composable
fun TestStatsMascotContent(
    state: ChallengeStatsState,
    finished: Boolean,
    shareLayer: GraphicsLayer,
    onReviewAnswers: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val reduceMotion = rememberReduceMotion()
    // isPro is true under reduced motion or in a preview; it skips the count-up and starts
    // rewardPulse as true.
    val isPro = reduceMotion || LocalInspectionMode.current
    // With zero questions, only the title, spacers and button are shown, and the effect below
    // returns at once.
    val hasStats = state.questionCount > 0
    val level = state.correctCount
    val levelIndex = StatsLevelMeta.levelIndex(level)
    val stepLabelResourceId = StatsLevelMeta.stepLabelResourceId(level)
    // Once finished, the hero, badge tone and progress row use level 0 and no active step label,
    // while the title text still uses levelIndex.
    val heroLevel = if (finished) 0 else levelIndex
    val progressStepLabelIndex = if (finished) null else stepLabelResourceId

    // levelIndex indexes this list directly, so StatsLevelMeta.levelIndex must return a value
    // within the list's 0–4 range.
    val levelStepLabels = LEVEL_STEP_LABEL_IDS.map { stringResource(it) }

    // Finished content is blurred and hidden from accessibility.
    val shareModifier = if (finished) {
        // Unbounded edge treatment lets the blur spread past the element's bounds instead of being
        // clipped to them.
        Modifier
            .blur(10.75.dp, BlurredEdgeTreatment.Unbounded)
            .clearAndSetSemantics { }
    } else {
        Modifier
    }

    // Survives recomposition; once the effect sets it to true, nothing here sets it back to false.
    var rewardPulse by remember { mutableStateOf(isPro) }
    var countedLevelCorrect by remember { mutableIntStateOf(0) }

    // Counts the correct answers up one by one, unless animations are skipped.
    LaunchedEffect(hasStats, finished, isPro, level) {
        if (!hasStats) return@LaunchedEffect
        rewardPulse = true
        if (finished) {
            countedLevelCorrect = 0
            return@LaunchedEffect
        }

        if (isPro || level <= 0) {
            countedLevelCorrect = level
            return@LaunchedEffect
        }

        // Resetting to 0 makes a restarted count begin from zero instead of from a stale value.
        countedLevelCorrect = 0
        delay(LEVEL_STATS_COUNT_UP_START_DELAY_MS)

        // level is at least 1 here, so the division is defined; integer division drops the
        // remainder, e.g. 1000 ms over 3 answers gives 333 ms steps, 999 ms in all after the 200
        // ms start delay.
        val stepMs = StatsLevelMeta.countUpDurationMs(level) / level.toLong()
        for (n in 1..level) {
            delay(stepMs)
            countedLevelCorrect = n
        }
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(AppTheme.colors.background),
    ) {
        // weight(1f) gives the scroll area the height left after the button, so the button stays
        // pinned below it.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .drawWithContent {
                    // Each draw re-records the content into shareLayer and then draws that layer,
                    // so the screen and the layer show the same recording.
                    shareLayer.record { this@drawWithContent.drawContent() }
                    drawLayer(shareLayer)
                }
                .padding(horizontal = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Reserves the status bar height at the top so the hero is not placed beneath it.
            Spacer(Modifier.height(WindowInsets.statusBars.asPaddingValues().calculateTopPadding()))

            // The fixed height keeps the card in the same position whether or not a hero is shown.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(214.dp),
                contentAlignment = Alignment.Center,
            ) {
                if (hasStats) {
                    // key discards the hero's remembered state and recreates it whenever heroLevel
                    // or finished changes.
                    key(heroLevel, finished) {
                        levelSceneHero(heroLevel, Modifier.fillMaxSize().then(shareModifier), finished)
                    }
                }
            }

            Spacer(Modifier.height(18.dp))

            if (!finished) {
                Text(
                    text = stringResource(R.string.test_stats_title),
                    color = AppTheme.colors.textPrimary,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.heading,
                )
                Spacer(Modifier.height(16.dp))
            }

            if (hasStats) {
                // shareModifier comes before raisedBackground, so the blur covers the card's
                // shadow and fill as well as its text.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .then(shareModifier)
                        .raisedBackground(AppTheme.colors.surfaceColors(SurfaceTone.Paper), AppTheme.shapes.card)
                        .padding(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    MascotToonTitle(
                        text = levelStepLabels[levelIndex],
                        fontSize = 36.dp,
                        appear = rewardPulse,
                        toonShellFill = levelBadgeTone(heroLevel),
                    )
                    Text(
                        text = stringResource(
                            if (stepLabelResourceId == null) {
                                R.string.test_stats_level_caption_last
                            } else {
                                R.string.test_stats_level_caption
                            },
                        ),
                        color = AppTheme.colors.textPrimary,
                        textAlign = TextAlign.Center,
                        style = AppTheme.typography.subheading,
                    )
                    levelProgressRow(
                        prefix = stringResource(R.string.test_stats_correct_prefix),
                        counted = countedLevelCorrect.toString(),
                        total = "/${state.questionCount}",
                        correctWord = stringResource(R.string.test_stats_correct_label),
                        bold = summaryValue(level).toString(),
                        progress = if (finished) 0f else StatsLevelMeta.progress(level),
                        levelIndex = heroLevel,
                        activeStepLabelIndex = progressStepLabelIndex,
                        modifier = Modifier.padding(top = 14.dp),
                    )
                }

                Spacer(Modifier.height(36.dp))

                levelBadgeCollection(
                    levelStepLabels,
                    if (finished) -1 else levelIndex,
                    shareModifier,
                    finished,
                )
            }

            Spacer(Modifier.height(16.dp))
        }

        // The button sits outside the scroll column, so it stays visible however far the content
        // scrolls.
        PrimaryButton(
            text = stringResource(R.string.test_stats_review_answers),
            modifier = Modifier
                .padding(start = 16.dp, end = 16.dp, bottom = 16.dp)
                .fillMaxWidth(),
            onClick = { trackFinishReview(onReviewAnswers) },
        )
    }
}

/**
 * The pause before the first increment; it is added on top of the per-step time taken from
 * countUpDurationMs.
 */
private const val LEVEL_STATS_COUNT_UP_START_DELAY_MS = 200L

/** Draws the shadow outline 4dp below the shape, then fills the shape on top. */
private fun Modifier.raisedBackground(colors: SurfaceColors, shape: Shape): Modifier =
    padding(bottom = 4.dp)
        .drawBehind {
            // size excludes the 4dp bottom padding: for a 100dp-tall card, the shape is 96dp, the
            // shadow covers 4–100dp and the fill 0–96dp, leaving a 4dp shadow strip.
            val offset = 4.dp.toPx()
            translate(top = offset) {
                drawOutline(shape.createOutline(size, layoutDirection, this), colors.shadow)
            }
        }
        .background(colors.fill, shape)

/**
 * Sends the analytics event before calling onReviewAnswers, so one event is logged for each tap.
 */
private fun trackFinishReview(onReviewAnswers: () -> Unit) {
    com.velmerel.managers.AnalyticsManager.trackEvent("Practice Screen Finish - Review Button Tapped")
    onReviewAnswers()
}
