/*
 * Renders a card-deck quiz in Compose: the current question sits on a prompt card above a fanned
 * stack of cards for the remaining questions, with its answer options below.
 * CardDeckQuestionContainer holds all animation state (card offset, rotation and scale, one
 * horizontal offset per option slot, the stack count) plus a DeckPhase. Three LaunchedEffects
 * drive it: an initial deal, a swap whenever state.currentIndex changes, and a final exit when
 * state.isFinished turns true. The displayed index lags behind state.currentIndex until the
 * outgoing card has left. Answers flow out through viewModel.select, and viewModel.onQuestionShown
 * is called once each card has settled.
 */
package app.journey.game

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import effects.coloredShadow
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import motion.springStiffness
import options.OptionStatusIcon
import quiz.QuizOptionStatus
import options.optionBackgroundColor
import options.optionContentColor
import quiz.AnswerState
import quiz.ContainerType
import journey.Haptics
import quiz.Option
import quiz.QuestionType
import quiz.Sounds
import ui.theme.AppTheme

// Small rotations (degrees) for the cards stacked behind the current one.
private val shakeOffsets = floatArrayOf(2.6f, -4.1f, 1.8f, -2.9f, 3.6f, -1.6f, 4.4f, -3.3f, 2.2f)

/**
 * Owns the deck's animation state and phase machine shared by the three effects. Animations
 * launched on scope rather than in an effect's own coroutine keep running if that effect is
 * cancelled or restarted.
 */
@Composable
fun CardDeckQuestionContainer(
    state: DeckState,
    viewModel: CardDeckViewModel,
    sounds: Sounds,
    haptics: Haptics,
    modifier: Modifier = Modifier
) {
    val scope = rememberCoroutineScope()
    val density = LocalDensity.current
    val questionSet = state.questionSet
    val questionCount = questionSet.questions.size
    // The effects move this through Dealing, Active, Exiting and Finishing. Only Active lets an
    // index change start an exit, while finishing is accepted from Active or Exiting.
    val phase = remember { mutableStateOf(DeckPhase.WaitingForQuestions) }
    val displayedIndex = remember { mutableIntStateOf(state.currentIndex) }
    val exitingSelection = remember { mutableStateOf<Option?>(null) }
    // Number of cards drawn behind the prompt card; it stays 0 until the deal effect counts it up.
    val remainingCount = remember { mutableIntStateOf(0) }
    // Prompt card transform in pixels, degrees and scale. The start values (34 px up, tilted -4,
    // scale 0.001) keep the card almost invisible until the first deal animates it to rest.
    val offsetX = remember { Animatable(0f) }
    val offsetY = remember { Animatable(-34f) }
    val rotation = remember { Animatable(-4f) }
    val scale = remember { Animatable(0.001f) }
    // Three slots indexed by option position; optionOffset falls back to 0 for a position without
    // a slot.
    val optionOffsets = remember { List(3) { Animatable(0f) } }
    // Last pointer-down position anywhere in the container, used to place the burst.
    val tapPosition = remember { mutableStateOf<Offset?>(null) }
    // Counts correct taps made through onOptionClick; binary answers do not change it.
    val correctCount = remember { mutableIntStateOf(0) }
    // Measured width in pixels, 0 until the first layout pass.
    val containerWidth = remember { mutableIntStateOf(0) }

    // Runs once for this composition. The deal order is: move options off screen, pause 350 ms,
    // play the deal sound, grow the stack one card per 55 ms with a tick, then settle the prompt
    // card and slide the options in.
    LaunchedEffect(Unit) {
        if (viewModel.hasDealtCards) {
            // Cards were already dealt once: jump straight to the resting layout.
            remainingCount.intValue = max(questionCount - displayedIndex.intValue - 1, 0)
            offsetX.snapTo(0f)
            offsetY.snapTo(0f)
            rotation.snapTo(0f)
            scale.snapTo(1f)
            for (animatable in optionOffsets) {
                animatable.snapTo(0f)
            }
            phase.value = DeckPhase.Active
            return@LaunchedEffect
        }
        // Set before animating so any later run of this effect with the same view model takes the
        // snap branch above.
        viewModel.hasDealtCards = true
        phase.value = DeckPhase.Dealing
        // While containerWidth is still 0, the 560 dp floor in computeCardOffset decides how far
        // off screen the options start.
        runOptionEntrance(optionOffsets, density, containerWidth)
        delay(350)
        sounds.playDeal()
        if (questionSet.isBonus) {
            sounds.playBonus()
        }
        val toDeal = max(questionCount - displayedIndex.intValue - 1, 0)
        // For 10 questions at index 0 this adds 9 cards over about 495 ms. Each increment makes
        // QuizPromptCard compose one more stacked card, which runs its own appear animation.
        for (index in 0 until toDeal) {
            delay(55)
            remainingCount.intValue = remainingCount.intValue + 1
            haptics.tick()
        }
        delay(60)
        // The four launches run in parallel with default specs, and the phase is set to Active
        // without waiting for them.
        launch { offsetX.animateTo(0f) }
        launch { offsetY.animateTo(0f) }
        launch { rotation.animateTo(0f) }
        launch { scale.animateTo(1f) }
        haptics.deckReady()
        viewModel.onQuestionShown()
        phase.value = DeckPhase.Active
        // Uses the composable's scope, so the option slide-ins survive this effect ending; enabled
        // is false, so no landing haptic plays during the first deal.
        runWobbleLoop(scope, displayedIndex, questionSet, optionOffsets, haptics, 120L, false)
    }

    // Keyed on the index, so a new index cancels a still-running earlier run of this effect,
    // though not animations it launched on scope.
    LaunchedEffect(state.currentIndex) {
        val newIndex = state.currentIndex
        // Also covers the first composition, where displayedIndex was initialised from
        // currentIndex.
        if (phase.value != DeckPhase.Active || newIndex == displayedIndex.intValue) {
            return@LaunchedEffect
        }
        phase.value = DeckPhase.Exiting
        // Captured before the index moves so the outgoing card still shows the answer it was
        // given.
        exitingSelection.value = state.selectedOption
        startCardAnimations(
            scope, density, containerWidth, displayedIndex, questionSet, optionOffsets,
            sounds, haptics, offsetX, offsetY, rotation
        )
        // Matches the exit timing: with three options the last starts at 120 ms, nudges for 100 ms
        // and leaves over 240 ms, ending at 460 ms.
        delay(460)
        // Changing displayedIndex re-keys the content, so the new question's options start with
        // fresh remembered state.
        displayedIndex.intValue = newIndex
        exitingSelection.value = null
        offsetX.snapTo(0f)
        // The incoming card starts 4 dp high, slightly shrunk and tilted like the top stacked card
        // (2.6 degrees for slot 0), then settles. offsetX, left at the exit distance, is snapped
        // back to 0 rather than animated.
        offsetY.snapTo(with(density) { (-4).dp.toPx() })
        rotation.snapTo(getWobbleOffsetFor(0))
        scale.snapTo(0.965f)
        // Options are moved off screen before the 16 ms pause, about one frame at 60 Hz, so the
        // new question's first frame already has them off screen.
        runOptionEntrance(optionOffsets, density, containerWidth)
        delay(16)
        // Drops one stacked card; with 10 questions, moving to index 4 leaves 5.
        remainingCount.intValue = max(questionCount - newIndex - 1, 0)
        launch { offsetY.animateTo(0f) }
        launch { rotation.animateTo(0f) }
        launch { scale.animateTo(1f) }
        viewModel.onQuestionShown()
        phase.value = DeckPhase.Active
        launch { haptics.deckReady() }
        // A base of 50 ms brings the options in sooner than after the deal, and enabled true plays
        // optionLanded as each one lands.
        runWobbleLoop(scope, displayedIndex, questionSet, optionOffsets, haptics, 50L, true)
    }

    // Sends the last card away when the quiz ends. displayedIndex is not changed, so the final
    // question stays composed while it leaves; in Dealing or WaitingForQuestions nothing is
    // animated.
    LaunchedEffect(state.isFinished) {
        if (state.isFinished && phase.value != DeckPhase.Finishing) {
            if (phase.value == DeckPhase.Active || phase.value == DeckPhase.Exiting) {
                phase.value = DeckPhase.Finishing
                exitingSelection.value = state.selectedOption
                startCardAnimations(
                    scope, density, containerWidth, displayedIndex, questionSet, optionOffsets,
                    sounds, haptics, offsetX, offsetY, rotation
                )
            }
        }
    }

    // If the index is outside the question list, nothing is drawn; the effects above are already
    // registered because they come first.
    val question = questionSet.questions.getOrNull(displayedIndex.intValue) ?: return
    // While the previous card is still leaving, keep showing the selection it was answered with.
    val selected = if (displayedIndex.intValue == state.currentIndex) {
        state.selectedOption
    } else {
        exitingSelection.value
    }
    // One selection reveals the whole question: option colors, disabled options and the filled gap
    // all follow from this flag.
    val revealed = selected != null

    Box(
        modifier = modifier
            .fillMaxSize()
            .onGloballyPositioned { containerWidth.intValue = it.size.width }
            .pointerInput(Unit) {
                // requireUnconsumed = false records the down even when an option's clickable
                // handles the same touch, so tapPosition holds the last touch on an option.
                awaitEachGesture {
                    val down = awaitFirstDown(requireUnconsumed = false)
                    tapPosition.value = down.position
                }
            }
    ) {
        // Keyed by displayed index, so each question gets its own composition and its own
        // remembered option state.
        key(displayedIndex.intValue) {
            // The transform and offset lambdas read the Animatables inside graphicsLayer blocks,
            // so animation frames update drawing without recomposing the question.
            JourneyQuestionContent(
                question = question,
                selectedOption = selected,
                revealed = revealed,
                stackCount = remainingCount.intValue,
                cardTransform = {
                    translationX = offsetX.value
                    translationY = offsetY.value
                    rotationZ = rotation.value
                    scaleX = scale.value
                    scaleY = scale.value
                },
                optionOffset = { index -> optionOffsets.getOrNull(index)?.value ?: 0f },
                haptics = haptics,
                onOptionClick = { option ->
                    if (option.isCorrect) {
                        // Only correct option taps are counted; the running count is passed to
                        // TapBurst below.
                        correctCount.intValue = correctCount.intValue + 1
                    }
                    viewModel.select(option)
                },
                onBinaryAnswer = { correct ->
                    viewModel.select(if (correct) question.correctOption else null)
                }
            )
        }
        // The burst appears only after at least one correct tap, at the last recorded down
        // position.
        if (correctCount.intValue > 0) {
            val position = tapPosition.value
            if (position != null) {
                TapBurst(position, correctCount.intValue)
            }
        }
    }
}

/**
 * Returns how many option slots animate for a question: 0 for a missing index, 1 for a binary
 * question because its whole control uses slot 0, otherwise the option count.
 */
private fun countOptionsAt(
    container: ContainerType,
    index: Int
): Int {
    val question = container.questions.getOrNull(index) ?: return 0
    if (question.isBinaryChoice) {
        return 1
    }
    return question.options.size
}

// Moves every option off screen so it can slide back in.
private suspend fun runOptionEntrance(
    list: List<Animatable<Float, AnimationVector1D>>,
    density: Density,
    containerWidth: MutableIntState
) {
    for (animatable in list) {
        animatable.snapTo(computeCardOffset(density, containerWidth))
    }
}

/**
 * Pixel distance that puts an option fully off screen: container width plus 40 dp, but at least
 * 560 dp. At density 2, a 400 dp container gives 800 + 80 = 880 px, which loses to the 1120 px
 * floor; a 700 dp one gives 1480 px, which wins.
 */
private fun computeCardOffset(
    density: Density,
    containerWidth: MutableIntState
): Float = with(density) {
    max(560.dp.toPx(), containerWidth.intValue + 40.dp.toPx())
}

// Sends the options and the current card off screen.
private fun startCardAnimations(
    scope: CoroutineScope,
    density: Density,
    containerWidth: MutableIntState,
    displayedIndex: MutableIntState,
    container: ContainerType,
    list: List<Animatable<Float, AnimationVector1D>>,
    sounds: Sounds,
    haptics: Haptics,
    offsetX: Animatable<Float, AnimationVector1D>,
    offsetY: Animatable<Float, AnimationVector1D>,
    rotation: Animatable<Float, AnimationVector1D>
) {
    // Computed once so every option and the card travel the same distance to the left.
    val exitDistance = computeCardOffset(density, containerWidth)
    val count = countOptionsAt(container, displayedIndex.intValue)
    // Option i waits i × 60 ms, nudges right 30 dp over 100 ms, then accelerates left over 240 ms;
    // option 2 therefore finishes at 460 ms.
    for (index in 0 until count) {
        scope.launch {
            delay(index * 60L)
            list[index].animateTo(
                with(density) { 30.dp.toPx() },
                tween(100, easing = FastOutSlowInEasing)
            )
            list[index].animateTo(-exitDistance, tween(240, easing = FastOutLinearInEasing))
        }
    }
    // The card, its sound and its haptic start after 100 ms, as option 0 turns to leave. Offset
    // and rotation animate in parallel with default specs, and scale is not touched.
    scope.launch {
        delay(100L)
        sounds.playCardExit()
        haptics.cardExit()
        launch { offsetX.animateTo(-exitDistance) }
        launch { offsetY.animateTo(with(density) { 24.dp.toPx() }) }
        launch { rotation.animateTo(-12f) }
    }
}

// Slides the options of the displayed question back in, one after another.
private suspend fun runWobbleLoop(
    scope: CoroutineScope,
    displayedIndex: MutableIntState,
    container: ContainerType,
    list: List<Animatable<Float, AnimationVector1D>>,
    haptics: Haptics,
    base: Long,
    enabled: Boolean
) {
    // Counted for the displayed question at call time. Option i starts after base + i × 70 ms, so
    // with base 120 three options start at 120, 190 and 260 ms. A damping ratio of 0.62 makes each
    // overshoot slightly before settling at 0.
    val count = countOptionsAt(container, displayedIndex.intValue)
    for (index in 0 until count) {
        scope.launch {
            delay(base + index * 70L)
            list[index].animateTo(0f, spring(0.62f, springStiffness(0.4f)))
            if (enabled) {
                haptics.optionLanded()
            }
        }
    }
}

/**
 * Draws one answer button whose scale is the product of a pop on reveal and a press dip; a wrong
 * selection triggers a shake through a counter.
 */
@Composable
private fun JourneyAnswerOption(
    text: String,
    status: QuizOptionStatus,
    isCorrectRevealed: Boolean,
    isWrongSelection: Boolean,
    isTall: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val colors = AppTheme.colors
    val cornerRadius = 24.dp
    val popScale = remember { Animatable(1f) }
    var shakeCount by remember { mutableIntStateOf(0) }
    // When this option becomes the revealed correct one, it grows to 1.06, holds for 180 ms, then
    // returns to 1; turning false again leaves popScale unchanged.
    LaunchedEffect(isCorrectRevealed) {
        if (!isCorrectRevealed) {
            return@LaunchedEffect
        }
        popScale.animateTo(1.06f, spring(0.45f, springStiffness(0.22f)))
        delay(180L)
        popScale.animateTo(1f, spring(0.6f, springStiffness(0.3f)))
    }
    // Increments only on a change to true, so shakeOnChange receives a new value once per wrong
    // reveal.
    LaunchedEffect(isWrongSelection) {
        if (isWrongSelection) {
            shakeCount = shakeCount + 1
        }
    }
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    // Dips to 0.95 only while pressed and enabled; a press during the pop gives 1.06 × 0.95, about
    // 1.007.
    val pressScale by animateFloatAsState(
        targetValue = if (isPressed && enabled) 0.95f else 1f,
        animationSpec = tween(100),
        label = "pressScale"
    )
    Box(
        modifier = modifier
            .fillMaxWidth()
            .shakeOnChange(shakeCount)
            .graphicsLayer {
                val combined = popScale.value * pressScale
                scaleX = combined
                scaleY = combined
            }
            .coloredShadow(colors.optionShadow, cornerRadius, offsetY = 4.dp)
            .background(optionBackgroundColor(status), RoundedCornerShape(cornerRadius))
            .clip(RoundedCornerShape(cornerRadius))
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                enabled = enabled,
                onClick = onClick
            )
            .height(if (isTall) 84.dp else 56.dp)
            .padding(horizontal = 16.dp),
        contentAlignment = Alignment.Center
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Tall (MeaningMatch) options drop the icon and allow three lines. Short ones put one
            // line between a 24 dp icon and a matching 24 dp spacer, which keeps the text centered
            // on the button.
            if (!isTall) {
                OptionStatusIcon(status, Modifier.size(24.dp))
            }
            val textStyle = if (isTall) {
                AppTheme.typo.bodySmall
            } else {
                AppTheme.typo.body
            }
            Text(
                text = text,
                modifier = Modifier.weight(1f),
                color = optionContentColor(status),
                textAlign = TextAlign.Center,
                maxLines = if (isTall) 3 else 1,
                style = textStyle
            )
            if (!isTall) {
                Spacer(Modifier.size(24.dp))
            }
        }
        // Drawn after the Row so it sits over the content.
        CorrectAnswerGlow(isCorrectRevealed, cornerRadius)
    }
}

/**
 * Lays out an optional type label chip, the prompt card with its stack, then either the binary
 * control or one button per option. Once revealed, correct options show Success even if not
 * chosen, the chosen wrong one shows Failure, and the rest stay Neutral.
 */
@Composable
private fun JourneyQuestionContent(
    question: AnswerState,
    selectedOption: Option?,
    revealed: Boolean,
    stackCount: Int,
    cardTransform: GraphicsLayerScope.() -> Unit,
    optionOffset: (Int) -> Float,
    haptics: Haptics,
    onOptionClick: (Option) -> Unit,
    onBinaryAnswer: (Boolean) -> Unit
) {
    val colors = AppTheme.colors
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        val labelRes = question.type.labelRes
        if (labelRes != null) {
            Text(
                text = stringResource(labelRes),
                modifier = Modifier
                    .background(colors.chipBackground, RoundedCornerShape(20.dp))
                    .padding(horizontal = 12.dp, vertical = 6.dp),
                color = colors.textPrimary,
                style = AppTheme.typo.label
            )
        }
        // Binary questions get 26 dp above and 32 dp below the card; others get 40 dp and 48 dp.
        val topPadding = if (question.isBinaryChoice) 26.dp else 40.dp
        val bottomPadding = if (!question.isBinaryChoice) 48.dp else 32.dp
        QuizPromptCard(
            stackCount = stackCount,
            cardTransform = cardTransform,
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .padding(top = topPadding, bottom = bottomPadding)
        ) {
            PromptText(question, revealed)
        }
        if (question.isBinaryChoice) {
            // The binary control moves as a whole with option slot 0, matching countOptionsAt
            // returning 1.
            BinaryChoiceContent(
                question,
                haptics,
                onBinaryAnswer,
                Modifier
                    .padding(horizontal = 16.dp)
                    .graphicsLayer { translationX = optionOffset(0) }
            )
        } else {
            Column(
                modifier = Modifier.padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                question.options.forEachIndexed { index, option ->
                    val status = if (!revealed) {
                        QuizOptionStatus.Neutral
                    } else if (option.isCorrect) {
                        QuizOptionStatus.Success
                    } else if (option == selectedOption) {
                        QuizOptionStatus.Failure
                    } else {
                        QuizOptionStatus.Neutral
                    }
                    // Tall layout is used only for MeaningMatch, and test tags number options from
                    // 1.
                    JourneyAnswerOption(
                        text = option.text,
                        status = status,
                        isCorrectRevealed = revealed && option.isCorrect,
                        isWrongSelection = revealed && !option.isCorrect && option == selectedOption,
                        isTall = question.type == QuestionType.MeaningMatch,
                        enabled = !revealed,
                        onClick = { onOptionClick(option) },
                        modifier = Modifier
                            .graphicsLayer { translationX = optionOffset(index) }
                            .testTag("journey.option." + (index + 1))
                    )
                }
            }
        }
        Spacer(Modifier.height(8.dp))
    }
}

@Composable
private fun PromptText(
    question: AnswerState,
    revealed: Boolean
) {
    val colors = AppTheme.colors
    // Headline style for GuessWord, CompleteWord and FillGap; body style for the two matching
    // types.
    when (question.type) {
        QuestionType.GuessWord, QuestionType.CompleteWord -> {
            Text(
                text = question.prompt,
                color = colors.textPrimary,
                textAlign = TextAlign.Center,
                style = AppTheme.typo.headline
            )
        }
        QuestionType.MeaningMatch, QuestionType.SynonymMatch -> {
            Text(
                text = question.prompt,
                color = colors.textPrimary,
                textAlign = TextAlign.Center,
                style = AppTheme.typo.body
            )
        }
        QuestionType.FillGap -> {
            // With no correct option the answer is empty, so the prompt stays unchanged even after
            // reveal.
            val answer = question.correctOption?.text ?: ""
            val gap = Regex("_+")
            // Once revealed, each gap is replaced by the highlighted answer.
            val text = if (revealed && answer.length > 0) {
                buildAnnotatedString {
                    var cursor = 0
                    // Copies the text between gaps and substitutes each run of underscores, moving
                    // cursor past the match. For 'I ___ here' with answer 'live', the result is 'I
                    // ' + bold underlined 'live' + ' here'. A prompt with no underscores is
                    // appended whole by the final step.
                    for (match in gap.findAll(question.prompt)) {
                        append(question.prompt.substring(cursor, match.range.first))
                        withStyle(
                            SpanStyle(
                                fontWeight = FontWeight.Bold,
                                textDecoration = TextDecoration.Underline
                            )
                        ) {
                            append(answer)
                        }
                        cursor = match.range.last + 1
                    }
                    append(question.prompt.substring(cursor))
                }
            } else {
                buildAnnotatedString {
                    append(question.prompt)
                }
            }
            Text(
                text = text,
                color = colors.textPrimary,
                textAlign = TextAlign.Center,
                style = AppTheme.typo.headline
            )
        }
    }
}

/**
 * A 160 dp box that draws stackCount background cards first and then the prompt card, so the
 * prompt card covers the stack.
 */
@Composable
private fun QuizPromptCard(
    stackCount: Int,
    cardTransform: GraphicsLayerScope.() -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    val cardColor = AppTheme.colors.cardBackground
    Box(modifier = modifier.fillMaxWidth().height(160.dp)) {
        for (index in 0 until stackCount) {
            // Keyed by stack position, so when the count grows only the new card runs its appear
            // animation; when it shrinks, the highest positions are removed.
            key(index) {
                val appear = remember { Animatable(0f) }
                LaunchedEffect(Unit) {
                    appear.animateTo(1f, spring(0.75f, springStiffness(0.28f)))
                }
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .graphicsLayer {
                            applyCardStackTransform(appear, index, this)
                        }
                        .background(cardColor, RoundedCornerShape(16.dp))
                )
            }
        }
        // cardTransform is applied before clipping, so the whole clipped card moves, rotates and
        // scales together.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer(cardTransform)
                .clip(RoundedCornerShape(16.dp))
                .background(cardColor)
                .padding(24.dp),
            contentAlignment = Alignment.Center
        ) {
            content()
        }
    }
}

// Fans a card behind the current one out by its position in the stack.
private fun applyCardStackTransform(
    appear: Animatable<Float, AnimationVector1D>,
    index: Int,
    graphicsLayer: GraphicsLayerScope
) {
    with(graphicsLayer) {
        // At progress 0 a card is invisible, scaled 1.14 and 30 dp above its slot; at 1 it is half
        // opaque, scale 1 and raised 1.5 dp per position, so card 3 rests 4.5 dp up. Its tilt is
        // fixed by position.
        val progress = appear.value
        alpha = 0.5f * progress
        val stackScale = 1.14f - 0.14f * progress
        scaleX = stackScale
        scaleY = stackScale
        translationY = -(1.5).dp.toPx() * index - 30.dp.toPx() * (1 - progress)
        rotationZ = getWobbleOffsetFor(index)
        shadowElevation = (1.5).dp.toPx()
        shape = RoundedCornerShape(16.dp)
        clip = true
    }
}

/**
 * Wraps around the nine entries: index 10 uses entry 1 (-4.1 degrees).
 */
private fun getWobbleOffsetFor(index: Int): Float {
    return shakeOffsets[index % shakeOffsets.size]
}
