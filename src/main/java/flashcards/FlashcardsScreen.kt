/*
 * Renders a flashcard practice screen in Jetpack Compose: a header with progress, counters for the
 * two piles, a stack of up to three cards, coach hints, and a results view once the session is
 * done. All session data comes in through PracticeState, and user choices leave through callbacks,
 * chiefly onJudged(true/false) when a card is swiped or an accessibility action marks it known or
 * not known. Deck owns the animation state (drag offsets, flip rotation, stack progress and an
 * isAnimating flag) and passes it to judgeCard and revealCard, which launch the animations in the
 * deck's coroutine scope. isAnimating blocks both helpers, so no card can be judged or flipped
 * until the previous fly-away has finished and onJudged has run. Toon and flat themes share one
 * layout but swap in different header, counter, surface and speaker components.
 */
package flashcards

import android.content.Context
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.customActions
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.velmerel.R
import com.velmerel.managers.VibrationHelper
import com.velmerel.model.UserQuote
import app.ui.tables.LeaveGameBottomSheet as CheckInLeaveSheet
import components.FlashcardSurface
import app.ui.tables.PrimaryButton
import app.ui.tables.RaisedPillButton
import components.ThemeIllustration
import components.ToolkitLikeTitle
import components.ToonIconButton
import components.cardBackground
import app.ui.tables.bounceClickable as toonClickable
import app.ui.tables.toonSurface
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ui.theme.AppTheme
import ui.theme.ThemeStyle
import ui.theme.ColorSchemeKind as ToonColor
import theme.illustrationFor
import theme.isToonTheme
import theme.toon
import app.ui.tables.QuizProgressBarBible as FlatProgressBar
import toon.MarkType
import toon.MascotState
import toon.ToonMarkIcon
import toon.ToonMascot
import toon.ToonPileCounter
import app.quiz.toon.ToonProgressBar
import toon.toonPainter

/**
 * Side padding of the progress bar in the toon header, leaving room for the icon buttons at each
 * end.
 */
private val horizontalPadding = 64.dp
/**
 * Offset added per depth step for the first card behind the top card; see stackOffsetFor.
 */
private val stackOffsetStep = 12.dp
/**
 * Upper limit on the depth offset, reached at depth 2 and kept for anything deeper.
 */
private val maxStackOffset = 20.dp
/**
 * Extra height given to the deck box beyond one card, so the shifted back cards have room below
 * the top card.
 */
private val cardGap = 40.dp
private val shadowOffset = 3.dp
/**
 * Side of the square mascot; FlashcardsMascot also uses it to decide whether the mascot fits.
 */
private val mascotSize = 120.dp
/**
 * Border width of the toon card surface and of the toon speaker button.
 */
private val borderWidth = 4.dp
/**
 * Width of the tinted outline drawn over a toon card while it is dragged.
 */
private val strokeWidth = 2.dp
/**
 * Corner radius of the toon speaker button.
 */
private val edgePadding = 20.dp

// Horizontal drag distance beyond which a released card is judged
private val swipeDistance = 110.dp

// Drag distance at which the swipe tint reaches full strength
private val swipeLimit = 45.dp

// Distance a judged card flies sideways
private val deckMaxHeight = 640.dp

// Vertical distance a judged card drops while flying away
private val cardInset = 40.dp

// Sample deck of five identical cards
private val sampleCards: List<Flashcard> = (0..4).map { i ->
    Flashcard(
        i.toString(),
        UserQuote(quote = "indelible @ (adj.) Impossible to erase or forget", id = i.toString()),
        "indelible",
        "(adj.)",
        "Impossible to erase or forget",
        "The trip left an indelible impression on her.",
        "ɪnˈdɛlɪbl"
    )
}

/**
 * Maps a possibly fractional stack depth to a downward offset, so cards slide smoothly while
 * stackProgress animates. Worked values: depth 0.5 gives 6dp, depth 1 gives 12dp, depth 1.5 gives
 * 12 + 8 × 0.5 = 16dp, and depth 2 or more gives 20dp.
 */
private fun stackOffsetFor(i: Float): Dp {
    // The top card and negative depths get no offset.
    if (i <= 0f) return 0.dp
    return if (i <= 1f) stackOffsetStep * i
    else stackOffsetStep + (maxStackOffset - stackOffsetStep) * (i - 1f).coerceAtMost(1f)
}

/**
 * Each depth step shrinks a card by 5%: depth 1 gives 0.95 and depth 2 gives 0.9. Fractional
 * depths during the advance animation give values in between.
 */
private fun stackScaleFor(i: Float): Float =
    1f - i * 0.05f

/**
 * Top-level entry for the flashcard session. It picks the results view or the game view from
 * state.isDone and forwards every user action through the given callbacks. It keeps no state of
 * its own.
 */
@Composable
fun FlashcardsDeckScreen(
    state: PracticeState,
    onClose: () -> Unit,
    onOptions: () -> Unit,
    onJudged: (Boolean) -> Unit,
    onPronounce: (Flashcard) -> Unit,
    onRotateCoach: () -> Unit,
    onSeeResults: () -> Unit,
    onLeaveDismiss: () -> Unit,
    onLeaveConfirm: () -> Unit,
) {
    // Called outside the Scaffold, so the title is emitted alongside the Scaffold rather than
    // inside its padded content.
    ToolkitLikeTitle(title = "Flashcards", onBack = onClose)
    // The leave sheet is shown only while state asks for it. Confirm and dismiss go straight back
    // to the caller, which is expected to clear isLeaveSheetVisible.
    if (state.isLeaveSheetVisible) CheckInLeaveSheet(onLeaveConfirm, onLeaveDismiss)
    Scaffold(containerColor = AppTheme.colors.background) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            // Exactly one of the two contents is shown, based only on state.isDone.
            if (state.isDone) DoneContent(state, onSeeResults) else GameContent(
                state, onClose, onOptions, onJudged, onPronounce, onRotateCoach
            )
        }
    }
}

/**
 * Results view shown once the session ends: an illustration, a title, a score card with time and
 * pile counts, and a button that calls onSeeResults.
 */
@Composable
private fun DoneContent(state: PracticeState, onSeeResults: () -> Unit) {
    // Splits elapsed seconds into whole minutes and a zero-padded remainder, so 125 seconds
    // becomes "2m 05s".
    val minutes = state.elapsedSeconds / 60
    val seconds = String.format("%02d", state.elapsedSeconds % 60)
    val time = "${minutes}m ${seconds}s"
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The weighted spacers above the content and above the button share the leftover height,
        // which keeps the content centered and the button pinned near the bottom.
        Spacer(modifier = Modifier.weight(1f))
        // A theme may supply its own results illustration. When it does not, the bundled drawable
        // is shown instead.
        val illustration = illustrationFor(AppTheme.config, "results-flash-cards")
        if (illustration != null) {
            // The bundled drawable is still passed in here, apparently as the fallback painter for
            // the theme illustration.
            ThemeIllustration(
                illustration,
                Modifier.fillMaxWidth().padding(horizontal = 24.dp).aspectRatio(1f),
                painterResource(R.drawable.flashcards_done)
            )
        } else {
            Image(
                painter = painterResource(R.drawable.flashcards_done),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp),
                contentScale = ContentScale.FillHeight
            )
        }
        Spacer(modifier = Modifier.height(24.dp))
        Text(
            text = stringResource(R.string.flashcards_done_title),
            modifier = Modifier.padding(horizontal = 24.dp).padding(bottom = 32.dp),
            color = AppTheme.colors.textPrimary,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.titleLarge
        )
        // The score reads as known over total, e.g. "7/10". The time, known and unknown strings
        // are formatted from resources before being passed in.
        FlashcardsScoreCard(
            "${state.knownCount}/${state.totalCount}",
            stringResource(R.string.flashcards_done_time, time),
            stringResource(R.string.flashcards_done_known, state.knownCount),
            stringResource(R.string.flashcards_done_unknown, state.unknownCount),
            Modifier.padding(horizontal = 16.dp)
        )
        Spacer(modifier = Modifier.weight(1f))
        // The test tag makes this button reachable from UI tests.
        PrimaryButton(
            text = stringResource(R.string.flashcards_see_results),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(bottom = 16.dp)
                .testTag("flashcards.cta.seeresults"),
            onClick = onSeeResults
        )
    }
}

/**
 * In-game view: header, pile counters, the card deck, and the coach hint or mascot. Card size
 * comes from the available space: width is the full width minus 72dp, and height is 52% of the
 * height, so an 800dp-tall area gives 416dp cards.
 */
@Composable
private fun GameContent(
    state: PracticeState,
    onClose: () -> Unit,
    onOptions: () -> Unit,
    onJudged: (Boolean) -> Unit,
    onPronounce: (Flashcard) -> Unit,
    onRotateCoach: () -> Unit,
) {
    // Captured once so the click wrappers below can vibrate before forwarding close and options.
    val context = LocalContext.current
    val config = AppTheme.config
    val isToon = isToonTheme(config)
    // Only the Sphere style shows the mascot. Other styles show plain coach text instead.
    val isSphere = config.style == ThemeStyle.Sphere
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        val cardWidth = maxWidth - 72.dp
        val cardHeight = maxHeight * 0.52f
        Column(modifier = Modifier.fillMaxSize()) {
            // The raw callbacks are wrapped so each tap gives a click vibration before the caller
            // is told.
            Header(
                progress = state.progress,
                onClose = {
                    VibrationHelper.vibrateClick(context)
                    onClose()
                },
                onOptions = {
                    VibrationHelper.vibrateClick(context)
                    onOptions()
                }
            )
            // Pile sizes and the remaining count all come from state. The remaining count is the
            // size of the current cards list.
            FlashcardsPilesRow(
                state.notKnownPileSize,
                state.knownPileSize,
                state.cards.size,
                isToon,
                Modifier.padding(start = 36.dp, top = 32.dp, end = 36.dp, bottom = 24.dp)
            )
            // Deck owns all swipe and flip animation state. It reports each judgment through
            // onJudged and each speaker tap through onPronounce.
            Deck(state.cards, state.deckSettings, cardWidth, cardHeight, onJudged, onPronounce, isToon)
            if (state.isCoachVisible) {
                // The effect is keyed on Unit, so it runs once each time the coach becomes visible
                // and is cancelled when the coach is hidden. Showing the coach again calls
                // onRotateCoach again.
                LaunchedEffect(Unit) { onRotateCoach() }
            }
            if (isSphere) {
                // A null coach index tells the mascot to hide the speech bubble while the coach is
                // not visible.
                FlashcardsMascot(
                    state.mascot,
                    if (!state.isCoachVisible) null else state.coachIndex,
                    Modifier.weight(1f).fillMaxWidth()
                )
            } else {
                // Takes up the leftover height so the coach text sits at the bottom of the screen.
                Spacer(modifier = Modifier.weight(1f))
                if (state.isCoachVisible) {
                    FlashcardsCoachText(state.coachIndex, Modifier.padding(bottom = 48.dp))
                }
            }
        }
    }
}

/**
 * Flat header with close, progress and options. The toon theme delegates to FlashcardsToonHeader
 * and returns early, so only one header is ever emitted.
 */
@Composable
private fun Header(progress: Float, onClose: () -> Unit, onOptions: () -> Unit) {
    if (isToonTheme(AppTheme.config)) {
        FlashcardsToonHeader(progress, onClose, onOptions)
        return
    }
    Box(modifier = Modifier.fillMaxWidth().height(56.dp).padding(horizontal = 8.dp)) {
        IconButton(
            onClick = onClose,
            modifier = Modifier.align(Alignment.CenterStart).testTag("flashcards.nav.close")
        ) {
            Icon(painterResource(R.drawable.ic_close), contentDescription = stringResource(R.string.close))
        }
        // The progress bar is inset 56dp on each side so it does not run under the icon buttons.
        FlatProgressBar(
            progress,
            Modifier.align(Alignment.Center).fillMaxWidth().padding(horizontal = 56.dp).height(14.dp)
        )
        IconButton(
            onClick = onOptions,
            modifier = Modifier.align(Alignment.CenterEnd).testTag("flashcards.nav.options")
        ) {
            Icon(painterResource(R.drawable.ic_more), contentDescription = stringResource(R.string.flashcards_options))
        }
    }
}

/**
 * Toon version of the header. It uses the same test tags as the flat header, so tests work with
 * either theme.
 */
@Composable
private fun FlashcardsToonHeader(progress: Float, onClose: () -> Unit, onOptions: () -> Unit) {
    Box(modifier = Modifier.fillMaxWidth().height(56.dp)) {
        ToonIconButton(
            onClick = onClose,
            modifier = Modifier.align(Alignment.CenterStart).padding(start = 4.dp).testTag("flashcards.nav.close"),
            icon = R.drawable.ic_close,
            contentDescription = stringResource(R.string.close)
        )
        ToonProgressBar(
            progress,
            Modifier.align(Alignment.Center).padding(horizontal = horizontalPadding).height(14.dp)
        )
        ToonIconButton(
            onClick = onOptions,
            modifier = Modifier.align(Alignment.CenterEnd).padding(end = 4.dp).testTag("flashcards.nav.options"),
            icon = R.drawable.ic_more,
            contentDescription = stringResource(R.string.flashcards_options)
        )
    }
}

/**
 * Row with the not-known counter on the left, the remaining-card count in the middle, and the
 * known counter on the right. The toon theme uses ToonPileCounter with a spoken "label, count"
 * description, and other themes use CountPill.
 */
@Composable
private fun FlashcardsPilesRow(
    notKnownCount: Int,
    knownCount: Int,
    remaining: Int,
    isToon: Boolean,
    modifier: Modifier = Modifier
) {
    val colors = AppTheme.colors
    val notKnownLabel = stringResource(R.string.flashcards_not_known)
    val knownLabel = stringResource(R.string.flashcards_known)
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (isToon) {
            ToonPileCounter(
                MarkType.Cross,
                colors.toon(ToonColor.Coral),
                notKnownCount,
                "$notKnownLabel, $notKnownCount",
                Modifier.testTag("flashcards.header.notknown"),
                true
            )
        } else {
            CountPill(R.drawable.ic_flashcards_cross, notKnownCount, "flashcards.header.notknown")
        }
        // Equal weighted spacers on both sides keep the remaining count centered between counters
        // of any width.
        Spacer(modifier = Modifier.weight(1f))
        Text(
            text = stringResource(R.string.flashcards_remaining, remaining),
            modifier = Modifier.padding(horizontal = 8.dp).alpha(0.6f),
            color = AppTheme.colors.textPrimary,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.bodySmall
        )
        Spacer(modifier = Modifier.weight(1f))
        if (isToon) {
            ToonPileCounter(
                MarkType.Check,
                colors.toon(ToonColor.Mint),
                knownCount,
                "$knownLabel, $knownCount",
                Modifier.testTag("flashcards.header.known"),
                true
            )
        } else {
            CountPill(R.drawable.ic_flashcards_check, knownCount, "flashcards.header.known")
        }
    }
}

/**
 * Draws up to three cards of the list as a stack and drives every card gesture. Drag, flip,
 * fly-away and stack-advance values live in remembered Animatables and are shared with judgeCard
 * and revealCard. Only the first card takes gestures, and only while no judgment animation is
 * running.
 */
@Composable
private fun Deck(
    cards: List<Flashcard>,
    settings: DeckSettings,
    cardWidth: Dp,
    cardHeight: Dp,
    onJudged: (Boolean) -> Unit,
    onPronounce: (Flashcard) -> Unit,
    isToon: Boolean,
) {
    val context = LocalContext.current
    val localDensity = LocalDensity.current
    val scope = rememberCoroutineScope()
    // Pixel offset of the dragged or flying top card. It is reset to 0 after each judgment.
    val offsetX = remember { Animatable(0f) }
    val offsetY = remember { Animatable(0f) }
    // Y-axis flip angle in degrees: 0 shows the front and 180 shows the back.
    val rotation = remember { Animatable(0f) }
    // Goes from 0 to 1 while a judged card leaves, moving each back card one depth step forward.
    // It snaps back to 0 afterwards.
    val stackProgress = remember { Animatable(0f) }
    // True from the start of a judgment until onJudged has run and the offsets are reset. It
    // blocks further judging and flipping, and it turns the top card from the front card into the
    // lifted card.
    val isAnimating = remember { mutableStateOf(false) }
    // Remembers which side of the swipe threshold the drag is on, so the haptic fires only when
    // the drag crosses outward.
    val pastThreshold = remember { mutableStateOf(false) }
    // The dp distances are converted to pixels here because the Animatables work in pixels.
    val dragThreshold = with(localDensity) { swipeDistance.toPx() }
    val flyDistance = with(localDensity) { deckMaxHeight.toPx() }
    val dropDistance = with(localDensity) { cardInset.toPx() }
    // The drag in dp feeds the swipe tint, the stamp fade and the tilt of the active card.
    val dragDp = with(localDensity) { offsetX.value.toDp() }
    // Past 90 degrees the card shows its back, so the back face is drawn from then on.
    val showBack = rotation.value > 90f
    val flipLabel = stringResource(R.string.flashcards_coach_flip)
    val knownLabel = stringResource(R.string.flashcards_known)
    val notKnownLabel = stringResource(R.string.flashcards_not_known)
    Box(
        modifier = Modifier.fillMaxWidth().height(cardHeight + cardGap),
        contentAlignment = Alignment.TopCenter
    ) {
        // The composable key follows card identity, so the remembered state inside each card moves
        // with the card as the list shifts.
        cards.take(3).forEachIndexed { i, card ->
            key(card.id, card.quote) {
                // The top card stays lifted while it flies away
                val isLifted = isAnimating.value && i == 0
                // Depth is the index minus the advance progress. During a judgment the card at
                // index 1 slides from depth 1 to 0 and the card at index 2 from 2 to 1.
                val depth = if (i > 0) i - stackProgress.value else 0f
                val isFront = i == 0 && !isAnimating.value
                // Only the top card follows the drag offset, tilt, flip and tint. During a
                // judgment it stays active but stops taking input.
                val isActive = isFront || isLifted
                val scale = stackScaleFor(depth)
                // Scaling shrinks a card about its center. Moving it down by half the lost height
                // puts its bottom edge back in place, and the depth offset then lets it peek out
                // below. With a 400dp card at depth 1: 400 × 0.05 / 2 = 10dp, plus 12dp, gives
                // 22dp.
                val stackOffset = cardHeight * (1f - scale) / 2f + stackOffsetFor(depth)
                FlashcardView(
                    card = card,
                    settings = settings,
                    isCurrent = i == 0,
                    isFlipped = isActive && showBack,
                    dragOffset = if (isActive) dragDp else 0.dp,
                    isActive = isActive,
                    onPronounce = { onPronounce(card) },
                    isToon = isToon,
                    modifier = Modifier
                        .rotate(if (isLifted) 4f else -depth)
                        .size(cardWidth, cardHeight)
                        .pointerInput(isFront) {
                            if (isFront) {
                                detectTapGestures(onTap = { revealCard(context, scope, isAnimating, rotation) })
                            }
                        }
                        .pointerInput(isFront) {
                            if (isFront) {
                                // On release, a drag more than dragThreshold to the right judges
                                // the card as known and more than dragThreshold to the left as not
                                // known. Anything shorter springs the card back to rest.
                                detectDragGestures(
                                    onDragEnd = {
                                        when {
                                            offsetX.value > dragThreshold -> judgeCard(
                                                cards, context, scope, isAnimating, pastThreshold, rotation,
                                                onJudged, stackProgress, offsetX, offsetY, flyDistance, dropDistance, true
                                            )
                                            offsetX.value < -dragThreshold -> judgeCard(
                                                cards, context, scope, isAnimating, pastThreshold, rotation,
                                                onJudged, stackProgress, offsetX, offsetY, flyDistance, dropDistance, false
                                            )
                                            else -> scope.launch {
                                                // X and Y return together: X in a child coroutine
                                                // and Y in the parent.
                                                launch { offsetX.animateTo(0f) }
                                                offsetY.animateTo(0f)
                                            }
                                        }
                                    },
                                    onDragCancel = {
                                        scope.launch {
                                            launch { offsetX.animateTo(0f) }
                                            offsetY.animateTo(0f)
                                        }
                                    },
                                    onDrag = { change, dragAmount ->
                                        change.consume()
                                        scope.launch {
                                            // snapTo changes the value without animation, so the
                                            // card follows the finger directly.
                                            offsetX.snapTo(offsetX.value + dragAmount.x)
                                            offsetY.snapTo(offsetY.value + dragAmount.y)
                                        }
                                        val beyond = abs(offsetX.value) > dragThreshold
                                        if (beyond != pastThreshold.value) {
                                            // Updated on each crossing in either direction, so the
                                            // threshold can be armed and fired again within one
                                            // drag.
                                            pastThreshold.value = beyond
                                            if (beyond) {
                                                // Vibrates only on the outward crossing. Moving back
                                                // inside the threshold is silent.
                                                VibrationHelper.vibrateWithAmplitude(context, 0.8f)
                                            }
                                        }
                                    }
                                )
                            }
                        }
                        .semantics {
                            // For accessibility, the front card offers a click that flips it and
                            // two custom actions that judge it known or not known. This gives the
                            // same results as tapping and swiping.
                            if (isFront) {
                                onClick(label = flipLabel) {
                                    revealCard(context, scope, isAnimating, rotation)
                                    true
                                }
                                customActions = listOf(
                                    CustomAccessibilityAction(knownLabel) {
                                        judgeCard(
                                            cards, context, scope, isAnimating, pastThreshold, rotation,
                                            onJudged, stackProgress, offsetX, offsetY, flyDistance, dropDistance, true
                                        )
                                        true
                                    },
                                    CustomAccessibilityAction(notKnownLabel) {
                                        judgeCard(
                                            cards, context, scope, isAnimating, pastThreshold, rotation,
                                            onJudged, stackProgress, offsetX, offsetY, flyDistance, dropDistance, false
                                        )
                                        true
                                    }
                                )
                            }
                        }
                        .graphicsLayer {
                            // Depth scaling applies to all cards. Drag translation, tilt and flip
                            // apply only to the active card.
                            scaleX = scale
                            scaleY = scale
                            translationX = if (isActive) offsetX.value else 0f
                            translationY = stackOffset.toPx() + if (isActive) offsetY.value else 0f
                            // The tilt grows with the drag, about one degree per 22dp, so a 110dp
                            // drag tilts the card 5 degrees.
                            rotationZ = if (isActive) dragDp.value / 22f else 0f
                            rotationY = if (isActive) rotation.value else 0f
                            // cameraDistance is in pixels, so it is scaled by density to keep the
                            // same perspective depth on every screen during the Y-axis flip.
                            cameraDistance = localDensity.density * 12f
                        }
                )
            }
        }
    }
}

/**
 * Draws one card surface. Only the current card gets its face and the two judgment stamps, so the
 * cards behind it are empty surfaces. The drag offset sets the tint opacity and which stamp fades
 * in.
 */
@Composable
private fun FlashcardView(
    card: Flashcard,
    settings: DeckSettings,
    isCurrent: Boolean,
    isFlipped: Boolean,
    dragOffset: Dp,
    isActive: Boolean,
    onPronounce: () -> Unit,
    isToon: Boolean,
    modifier: Modifier = Modifier,
) {
    // Each stamp reaches full opacity at the swipe distance in its direction. A 55dp drag to the
    // right gives 55 / 110 = 0.5 for known and 0 for not known.
    val knownProgress = (dragOffset / swipeDistance).coerceIn(0f, 1f)
    val notKnownProgress = (-dragOffset / swipeDistance).coerceIn(0f, 1f)
    // The tint saturates sooner than the stamps: at 45dp of drag, so 55dp already gives full tint.
    val tintAlpha = if (isActive) abs(dragOffset / swipeLimit).coerceIn(0f, 1f) else 0f
    // Green for right or no drag, red for left. At zero drag the alpha is 0, so the choice has no
    // visible effect.
    val tint = if (dragOffset >= 0.dp) AppTheme.colors.positive else AppTheme.colors.negative
    // Picks the surface implementation once, so the same face and stamp content below works with
    // either theme.
    val surface: @Composable (Modifier, @Composable BoxScope.() -> Unit) -> Unit = if (isToon) {
        { surfaceModifier, content -> FlashcardToonSurface(tint, tintAlpha, surfaceModifier, content) }
    } else {
        { surfaceModifier, content -> FlashcardSurface(isCurrent, tint, tintAlpha, surfaceModifier, content) }
    }
    // Only the current card gets a test tag. The others get an empty tag.
    surface(modifier.testTag(if (isCurrent) "flashcards.card.current" else "")) {
        if (isCurrent) {
            if (isFlipped) {
                // The back face is counter-rotated so it reads correctly after the flip
                FlashcardFace(
                    card,
                    settings.back,
                    onPronounce,
                    isToon,
                    Modifier.fillMaxSize().graphicsLayer { rotationY = 180f }
                )
            } else {
                FlashcardFace(card, settings.front, onPronounce, isToon, Modifier.fillMaxSize())
            }
            // Both stamps are stacked at the top center. At most one of them has non-zero alpha,
            // because the two progress values never exceed zero at the same time.
            FlashcardStamp(
                stringResource(R.string.flashcards_known),
                AppTheme.colors.positive,
                if (isActive) knownProgress else 0f,
                isFlipped,
                Modifier.align(Alignment.TopCenter)
            )
            FlashcardStamp(
                stringResource(R.string.flashcards_not_known),
                AppTheme.colors.negative,
                if (isActive) notKnownProgress else 0f,
                isFlipped,
                Modifier.align(Alignment.TopCenter)
            )
        }
    }
}

/**
 * Toon card surface. A tinted outline is drawn over the content whenever the tint alpha is
 * positive.
 */
@Composable
private fun FlashcardToonSurface(
    tint: Color,
    tintAlpha: Float,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit
) {
    val shape = AppTheme.shapes.card
    Box(
        modifier = modifier
            .toonSurface(AppTheme.colors.toon(ToonColor.Paper), shape, borderWidth)
            .drawWithContent {
                // Content is drawn first so the tint outline appears on top of it.
                drawContent()
                if (tintAlpha > 0f) {
                    // The outline is built from a shape reduced by one stroke width and shifted by
                    // half a stroke. A stroke is centered on its path, so this keeps the whole
                    // stroke inside the card bounds instead of clipping its outer half.
                    val stroke = strokeWidth.toPx()
                    val inset = stroke / 2f
                    val outline = shape.createOutline(
                        Size(size.width - stroke, size.height - stroke),
                        layoutDirection,
                        this
                    )
                    translate(inset, inset) {
                        drawOutline(outline, tint, tintAlpha, Stroke(stroke))
                    }
                }
            }
    ) {
        content()
    }
}

/**
 * Text label for a judgment. It fades with the given alpha and is turned 180 degrees when the card
 * is flipped, so it still reads the right way round on the back.
 */
@Composable
private fun FlashcardStamp(
    text: String,
    color: Color,
    alpha: Float,
    isFlipped: Boolean,
    modifier: Modifier = Modifier
) {
    Text(
        text = text,
        modifier = modifier
            .padding(top = 24.dp)
            .graphicsLayer {
                this.alpha = alpha
                rotationY = if (isFlipped) 180f else 0f
            },
        color = color,
        style = AppTheme.typography.bodyLarge
    )
}

/**
 * One card face. It shows the word, pronunciation, meaning and example, each only if the
 * FaceConfig flag for it is on. Content is centered vertically with 12dp between items.
 */
@Composable
private fun FlashcardFace(
    card: Flashcard,
    face: FaceConfig,
    onPronounce: () -> Unit,
    isToon: Boolean,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier.padding(vertical = 24.dp).wrapContentHeight(Alignment.CenterVertically),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The word is limited to two lines and cut with an ellipsis, which keeps long entries from
        // pushing the rest of the face off the card.
        if (face.showWord) {
            Text(
                text = card.word,
                modifier = Modifier.padding(horizontal = 20.dp),
                color = AppTheme.colors.textPrimary,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = AppTheme.typography.headlineMedium
            )
        }
        // The toon theme shows only a speaker button, even when the card has no phonetic text.
        // Other themes need a phonetic string and show it next to the speaker.
        if (face.showPronunciation && isToon) {
            FlashcardToonSpeaker(card.hasAudio, onPronounce)
        } else if (face.showPronunciation && card.phonetic != null) {
            FlashcardPronounceButton(card.phonetic, card.hasAudio, onPronounce)
        }
        if (face.showMeaning) {
            Text(
                text = card.meaning,
                modifier = Modifier.padding(horizontal = 24.dp),
                color = AppTheme.colors.textPrimary,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.bodyLarge
            )
        }
        // An empty example string is skipped so no blank line takes up space.
        if (face.showExample && card.example.isNotEmpty()) {
            Text(
                text = card.example,
                modifier = Modifier.padding(horizontal = 24.dp).alpha(0.7f),
                color = AppTheme.colors.textPrimary,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.bodySmall
            )
        }
    }
}

/**
 * Pill showing the phonetic text. When audio is available it is also clickable and shows a speaker
 * icon. Without audio the text is still shown, but the pill is not interactive.
 */
@Composable
private fun FlashcardPronounceButton(phonetic: String, enabled: Boolean, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(50))
            .toonClickable(onClick, enabled)
            .padding(horizontal = 14.dp, vertical = 7.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = phonetic,
            color = AppTheme.colors.textPrimary,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.labelLarge
        )
        if (enabled) {
            Icon(
                painterResource(R.drawable.ic_speaker),
                stringResource(R.string.flashcards_pronounce),
                Modifier.size(16.dp),
                tint = AppTheme.colors.textPrimary
            )
        }
    }
}

/**
 * Toon speaker button in the mint colors. The enabled flag follows card.hasAudio.
 */
@Composable
private fun FlashcardToonSpeaker(enabled: Boolean, onClick: () -> Unit) {
    val speakerColors = AppTheme.colors.toon(ToonColor.Mint)
    RaisedPillButton(
        onClick,
        Modifier.size(46.dp, 40.dp),
        enabled,
        speakerColors,
        RoundedCornerShape(edgePadding),
        borderWidth
    ) {
        // Prefers the theme's toon speaker drawable and otherwise uses the standard speaker icon.
        Icon(
            toonPainter("ic_toon_speaker_high", R.drawable.ic_speaker),
            stringResource(R.string.flashcards_pronounce),
            Modifier.size(20.dp),
            tint = speakerColors.content
        )
    }
}

/**
 * Shows the mascot, with the coach bubble to its left, when there is room for it. Otherwise it
 * falls back to centered coach text.
 */
@Composable
private fun FlashcardsMascot(mascot: MascotState, coachIndex: Int?, modifier: Modifier = Modifier) {
    BoxWithConstraints(modifier = modifier) {
        // The mascot needs at least 16 + 120 + 24 = 160dp of height. Below that, only the coach
        // text can appear, and only if a coach index is given.
        if (maxHeight >= 16.dp + mascotSize + 24.dp) {
            Row(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .fillMaxWidth()
                    .padding(start = 24.dp, top = 16.dp, end = 24.dp, bottom = 24.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.End),
                verticalAlignment = Alignment.Top
            ) {
                if (coachIndex != null) {
                    // fill = false lets the bubble shrink to its text, while the fixed-size mascot
                    // keeps its place at the end of the row.
                    CoachBubble(coachIndex, Modifier.weight(1f, fill = false))
                }
                ToonMascot(mascotSize, mascot)
            }
        } else if (coachIndex != null) {
            FlashcardsCoachText(
                coachIndex,
                Modifier.align(Alignment.BottomCenter).padding(bottom = 48.dp)
            )
        }
    }
}

/**
 * Turns a running coach index into one of three hints by taking the remainder, so index 4 gives
 * the second hint.
 */
@Composable
private fun coachHint(index: Int): String {
    val hints = listOf(
        stringResource(R.string.flashcards_coach_flip),
        stringResource(R.string.flashcards_coach_second),
        stringResource(R.string.flashcards_coach_third)
    )
    return hints[index % hints.size]
}

/**
 * Coach bubble next to the mascot. A change of hint text cross-fades over 450ms.
 */
@Composable
private fun CoachBubble(index: Int, modifier: Modifier = Modifier) {
    val hint = coachHint(index)
    // The hint string itself is the animation target, so the transition runs only when the text
    // actually changes.
    AnimatedContent(
        targetState = hint,
        modifier = modifier,
        transitionSpec = { fadeIn(tween(450)) togetherWith fadeOut(tween(450)) },
        contentAlignment = Alignment.TopEnd,
        label = "flashcards_coach_bubble"
    ) { text ->
        Text(text = text)
    }
}

/**
 * Full-width coach text. The new hint fades in while rising from a quarter of its height below,
 * and the old one fades out while moving a quarter of its height up.
 */
@Composable
private fun FlashcardsCoachText(index: Int, modifier: Modifier = Modifier) {
    val hint = coachHint(index)
    AnimatedContent(
        targetState = hint,
        modifier = modifier.fillMaxWidth(),
        transitionSpec = {
            (fadeIn(tween(450)) + slideInVertically(tween(450)) { it / 4 }) togetherWith
                (fadeOut(tween(450)) + slideOutVertically(tween(450)) { -it / 4 })
        },
        label = "flashcards_coach"
    ) { text ->
        Text(text = text, modifier = Modifier.fillMaxWidth(), textAlign = TextAlign.Center)
    }
}

/**
 * Flat-theme pile counter: an icon and a number on a pill drawn by hand. The label is used only as
 * the test tag, not as an accessibility description.
 */
@Composable
private fun CountPill(icon: Int, count: Int, label: String) {
    val colors = AppTheme.colors
    val fill = colors.surface
    val outline = colors.outline
    val border = AppTheme.sizes.borderWidth
    Row(
        modifier = Modifier
            .testTag(label)
            .drawBehind {
                // A radius of half the height turns the rounded rectangle into a pill with fully
                // round ends.
                val radius = size.height / 2f
                val corner = CornerRadius(radius, radius)
                // A copy of the pill in the outline color, drawn shadowOffset lower, forms a hard
                // drop shadow under the fill.
                drawRoundRect(color = outline, topLeft = Offset(0f, shadowOffset.toPx()), size = size, cornerRadius = corner)
                drawRoundRect(color = fill, cornerRadius = corner)
                // The border stroke is drawn only when the theme sets a positive border width.
                if (border > 0.dp) {
                    drawRoundRect(color = outline, cornerRadius = corner, style = Stroke(border.toPx()))
                }
            }
            .padding(horizontal = 14.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(painterResource(icon), contentDescription = null, modifier = Modifier.size(24.dp))
        Text(
            text = count.toString(),
            color = colors.textPrimary,
            style = AppTheme.typography.titleMedium
        )
    }
}

/**
 * Results card: the score on top, then the time, then the known and not-known counts side by side.
 */
@Composable
private fun FlashcardsScoreCard(
    score: String,
    time: String,
    knownLabel: String,
    notKnownLabel: String,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .cardBackground()
            .padding(top = 12.dp, bottom = 32.dp)
            .testTag("flashcards.done.score"),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = score,
            color = AppTheme.colors.textPrimary,
            style = AppTheme.typography.titleLarge
        )
        Text(
            text = time,
            modifier = Modifier.padding(bottom = 16.dp),
            color = AppTheme.colors.textPrimary,
            style = AppTheme.typography.bodySmall
        )
        Row(
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            FlashcardsResultLabel(R.drawable.ic_flashcards_check, knownLabel, MarkType.Check)
            FlashcardsResultLabel(R.drawable.ic_flashcards_cross, notKnownLabel, MarkType.Cross)
        }
    }
}

/**
 * Result line with an icon and a label. The toon theme draws a mint or coral mark matching the
 * mark type, and other themes use the given drawable.
 */
@Composable
private fun FlashcardsResultLabel(icon: Int, label: String, mark: MarkType) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (isToonTheme(AppTheme.config)) {
            ToonMarkIcon(
                mark,
                AppTheme.colors.toon(if (mark == MarkType.Check) ToonColor.Mint else ToonColor.Coral),
                size = 24.dp
            )
        } else {
            Image(painterResource(icon), contentDescription = null, modifier = Modifier.size(24.dp))
        }
        Text(
            text = label,
            color = AppTheme.colors.textPrimary,
            style = AppTheme.typography.labelLarge
        )
    }
}

/**
 * Starts judging the top card. It sets the busy flag, gives success or error haptics, then flies
 * the card off to the chosen side while it drops and the back cards move forward. After the
 * animations it reports through onJudged and resets every offset. The caller passes all animation
 * state in, because the state lives in Deck.
 */
private fun judgeCard(
    cards: List<Flashcard>,
    context: Context,
    scope: CoroutineScope,
    isAnimating: MutableState<Boolean>,
    pastThreshold: MutableState<Boolean>,
    rotation: Animatable<Float, AnimationVector1D>,
    onJudged: (Boolean) -> Unit,
    stackProgress: Animatable<Float, AnimationVector1D>,
    offsetX: Animatable<Float, AnimationVector1D>,
    offsetY: Animatable<Float, AnimationVector1D>,
    flyDistance: Float,
    dropDistance: Float,
    known: Boolean,
) {
    // Ignores calls while a judgment is running or when there are no cards, so a fast second swipe
    // or action cannot report twice.
    if (isAnimating.value || cards.isEmpty()) return
    isAnimating.value = true
    // Cleared so the next drag can fire its threshold haptic again.
    pastThreshold.value = false
    if (known) {
        VibrationHelper.vibrateSuccess(context)
    } else {
        VibrationHelper.vibrateError(context)
    }
    // With one card or none left there is nothing behind it to move forward, so the stack
    // animation is skipped.
    val isLastCard = cards.size <= 1
    scope.launch {
        // Undoes any flip at once, so the card flies away showing its front.
        rotation.snapTo(0f)
        // The fly, drop and advance animations run at the same time as child coroutines. The joins
        // wait for all of them before the result is reported.
        val fly = launch { offsetX.animateTo(if (known) flyDistance else -flyDistance) }
        val drop = launch { offsetY.animateTo(dropDistance) }
        val advance = if (isLastCard) null else launch { stackProgress.animateTo(1f) }
        fly.join()
        drop.join()
        advance?.join()
        // Reported only after the card has left the screen. The snaps below restore the resting
        // positions right after this call.
        onJudged(known)
        // Resetting the stack progress to 0 keeps the visible positions unchanged only if the next
        // cards list starts with the former second card, which then has depth 0 again.
        stackProgress.snapTo(0f)
        offsetX.snapTo(0f)
        offsetY.snapTo(0f)
        // Cleared last, so gestures come back only after every value is at rest.
        isAnimating.value = false
    }
}

/**
 * Flips the card between front and back. The flag passed in is Deck's isAnimating, so flipping is
 * ignored while a judgment is running.
 */
private fun revealCard(
    context: Context,
    scope: CoroutineScope,
    revealed: MutableState<Boolean>,
    anim: Animatable<Float, AnimationVector1D>
) {
    if (revealed.value) return
    VibrationHelper.vibrateWithAmplitude(context, 0.6f)
    scope.launch {
        // Picks the opposite face from the current angle: below 90 degrees it turns to 180,
        // otherwise it turns back to 0. A tap during a flip therefore reverses it from wherever it
        // is.
        val target = if (anim.value < 90f) 180f else 0f
        anim.animateTo(target, tween(400, easing = LinearOutSlowInEasing))
    }
}
