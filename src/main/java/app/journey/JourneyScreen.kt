/*
 * Renders the journey map as a LazyColumn made of a header spacer, one fixed-height item per
 * chapter and a bottom spacer, and drives scroll-linked effects, step sounds and transition
 * animations from the state and actions it is given. JourneyScreen keeps a JourneyScrollTracker
 * that its local functions share. A snapshotFlow over the list position turns item index and
 * offset into one absolute pixel offset, and that offset feeds the step sounds, the choice between
 * jump pill and play dock, and the edge effects that ChapterItem reads through lambdas. placeTiles
 * lays out each chapter's tiles in pixels, centeredAt positions elements by their center, and
 * edgeProgress turns a position near either viewport edge into a signed fraction. Each transition
 * kind plays out in a LaunchedEffect keyed on it and calls back into actions at fixed delays.
 */
package app.journey

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.times
import app.res.R
import journey.ChapterDto
import journey.ChapterItemDto
import journey.ChapterListDto
import journey.JourneySounds
import app.ui.tables.LocalTabBarInsetBottom as LocalBottomBarInset
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.roundToInt
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import motion.springStiffness
import ui.theme.AppTheme

/**
 * Owns the list state, the scroll tracker and every animation value on the screen. The nested
 * functions close over these and over the pixel sizes below, and they assume every chapter item is
 * exactly chapterPx tall.
 */
@Composable
fun JourneyScreen(
  state: JourneyStateDto,
  sounds: JourneySounds,
  actions: JourneyActionsDto,
  modifier: Modifier = Modifier,
) {
  val density = LocalDensity.current
  val scope = rememberCoroutineScope()
  val listState = rememberLazyListState()
  val tracker = remember { JourneyScrollTracker() }
  val journey = state.journey
  // Clamped to at least 1, so chapter height and facing calculations never get a zero or negative
  // tile count.
  val tilesPerChapter = journey.tilesPerChapter.coerceAtLeast(1)
  // Converted once per composition; scrollOffsetPx, jumpToTile and ChapterItem's chapterTop all
  // depend on this single chapter height.
  val chapterPx = with(density) { JourneyMetrics.chapterHeight(tilesPerChapter).toPx() }
  val headerPx = with(density) { JourneyMetrics.headerHeight.toPx() }
  val tileHeightPx = with(density) { JourneyMetrics.tileHeight.toPx() }
  val tileDepthPx = with(density) { JourneyMetrics.tileDepth.toPx() }
  val bottomInset = LocalBottomBarInset.current
  val bottomInsetPx = with(density) { bottomInset.toPx() }
  // Starts false so tiles composed on the first frame begin their reveal from zero; the
  // LaunchedEffect(Unit) below flips it once.
  var tilesRevealed by remember { mutableStateOf(false) }
  // Holds a locked tile's index for 80 ms after it is tapped and is passed to JourneyTile as
  // isPending.
  var pendingIndex by remember { mutableStateOf<Int?>(null) }
  // Runs 0 to 1 and back when the current index moves forward. The glow and the character read it
  // through a lambda inside graphicsLayer, so the hop redraws without recomposing.
  val hopProgress = remember { Animatable(0f) }
  var facingRight by remember { mutableStateOf(facesRight(state.currentIndex, tilesPerChapter)) }
  var overlayVisible by remember { mutableStateOf(false) }
  val overlayAlpha = remember { Animatable(0f) }
  val zoom = remember { Animatable(1f) }
  // Chooses between the jump pill (offscreen) and the play dock (onscreen). currentTileAbove is
  // only written while offscreen, so it keeps the last direction.
  var currentTileOffscreen by remember { mutableStateOf(false) }
  var currentTileAbove by remember { mutableStateOf(false) }
  // Makes sure the list is centred on the current tile exactly once, after the viewport first
  // reports a height.
  var initialScrollDone by remember { mutableStateOf(false) }
  // The index seen by the previous run of the currentIndex effect, so that only a forward move
  // plays the hop.
  var lastIndex by remember { mutableIntStateOf(state.currentIndex) }

  // Gives the tile center in the same content coordinates as scrollOffsetPx, which is why callers
  // subtract the scroll offset to get a viewport position.
  fun tileCenterPx(index: Int): Float =
    with(density) { JourneyMetrics.tileCenterY(index, tilesPerChapter).toPx() }

  // Scroll position that puts the tile in the middle of the viewport.
  fun tileScrollTarget(index: Int): Float =
    (tileCenterPx(index) - tracker.viewportHeight / 2).coerceAtLeast(0f)

  // Content scroll position: a header item, then one fixed-height item per chapter.
  fun scrollOffsetPx(): Float {
    // Rebuilds an absolute offset from the lazy list's item index plus offset, which works only
    // because the header and chapter items have known fixed heights.
    val firstIndex = listState.firstVisibleItemIndex
    val firstOffset = listState.firstVisibleItemScrollOffset.toFloat()
    // Item 0 is the header spacer, so its offset is the whole scroll position.
    if (firstIndex == 0) {
      return firstOffset
    }
    // Chapter items sit at indices 1 to chapters.size; any higher index is the bottom spacer, with
    // every chapter above it.
    val chaptersAbove =
      if (firstIndex <= journey.chapters.size) {
        (firstIndex - 1).toFloat()
      } else {
        journey.chapters.size.toFloat()
      }
    // For example, with headerPx 200, chapterPx 1000, first index 3 and offset 40, two chapters
    // lie above and the result is 200 + 2000 + 40 = 2240.
    return headerPx + chaptersAbove * chapterPx + firstOffset
  }

  // Inverts scrollOffsetPx. A target inside the header stays in item 0; otherwise whole chapters
  // are counted and the remainder becomes the item offset. With the same sizes, target 2240 gives
  // 2040 into the chapters, chapter 2, and scrollToItem(3, 40). The chapter index is clamped to
  // the last chapter.
  suspend fun jumpToTile(index: Int) {
    val target = tileScrollTarget(index)
    if (target < headerPx) {
      listState.scrollToItem(0, target.roundToInt())
      return
    }
    val intoChapters = target - headerPx
    val chapterIndex =
      (intoChapters / chapterPx).toInt().coerceIn(0, (journey.chapters.size - 1).coerceAtLeast(0))
    listState.scrollToItem(chapterIndex + 1, (intoChapters - chapterIndex * chapterPx).roundToInt())
  }

  // Returns early until a viewport height is known, because the centring target depends on it.
  fun scrollToTile(index: Int, animate: Boolean = false) {
    if (tracker.viewportHeight <= 0f) {
      return
    }
    // Keep step sounds quiet while the list scrolls by itself.
    tracker.soundMutedUntil = System.currentTimeMillis() + 1600
    scope.launch {
      if (animate) {
        // animateScrollBy takes a delta, so the current absolute offset is subtracted from the
        // absolute target.
        listState.animateScrollBy(
          tileScrollTarget(index) - scrollOffsetPx(),
          tween(durationMillis = 750, easing = CubicBezierEasing(0.2f, 0.9f, 0.25f, 1f)),
        )
      } else {
        jumpToTile(index)
      }
    }
  }

  // Plays step sounds for tiles whose centers enter a band from 14% to 84% down the viewport. Once
  // primed, it skips any move smaller than 8 dp since the last check. With a viewport of 1000 px
  // and scrollPx 3000, the band runs from 3140 to 3840 in content pixels. Every tile is tested on
  // each check.
  fun onScrolled(scrollPx: Float) {
    if (tracker.viewportHeight <= 0f ||
      journey.tileCount == 0 ||
      tracker.isPrimed && abs(scrollPx - tracker.lastSoundScrollPx) < with(density) { 8.dp.toPx() }
    ) {
      return
    }
    tracker.lastSoundScrollPx = scrollPx
    val bandTop = tracker.viewportHeight * 0.14f + scrollPx
    val bandBottom = scrollPx + tracker.viewportHeight * 0.84f
    val visible = HashSet<Int>()
    for (index in 0 until journey.tileCount) {
      val centerY = tileCenterPx(index)
      if (centerY > bandTop && centerY < bandBottom) {
        visible.add(index)
      }
    }
    // The first check after priming is reset only records which tiles are already in the band, so
    // opening or resetting makes no burst of sounds.
    if (!tracker.isPrimed) {
      tracker.visibleTiles.clear()
      tracker.visibleTiles.addAll(visible)
      tracker.isPrimed = true
      return
    }
    // Only tiles newly inside the band count, and tiles leaving it make no sound. The set is
    // replaced even while muted, so tiles passed during an automatic scroll never sound later.
    val entered = visible - tracker.visibleTiles
    tracker.visibleTiles.clear()
    tracker.visibleTiles.addAll(visible)
    if (entered.isNotEmpty() && System.currentTimeMillis() >= tracker.soundMutedUntil) {
      // At most four steps are played, with playStep given 0, 50, 100 and 150.
      val count = min(4, entered.size)
      for (step in 0 until count) {
        sounds.playStep(step * 50L)
      }
    }
  }

  // Decides whether the current tile is out of view. It is above when its bottom, plus depth and 8
  // dp, is at or above the viewport top. It is below when the start marker's top reaches the area
  // covered by the bottom bar inset. With no current tile the offscreen flag is cleared.
  fun updateJumpState() {
    val tile = state.currentTile
    if (tile == null) {
      if (currentTileOffscreen) {
        currentTileOffscreen = false
        return
      }
    } else if (tracker.viewportHeight > 0f) {
      // Subtracting the tracked scroll offset turns the content position into a viewport position.
      val tileY = tileCenterPx(tile.index) - tracker.scrollPx
      val halfTile = tileHeightPx / 2
      val markerTop =
        tileY - halfTile - with(density) { (StartMarkerGap + StartMarkerHeight / 2f).toPx() }
      val above = tileY + halfTile + tileDepthPx + with(density) { 8.dp.toPx() } <= 0f
      val below = markerTop >= tracker.viewportHeight - bottomInsetPx
      val offscreen = above || below
      // Writes only on change, which avoids needless state writes while scrolling.
      if (offscreen != currentTileOffscreen) {
        currentTileOffscreen = offscreen
      }
      if (offscreen && above != currentTileAbove) {
        currentTileAbove = above
      }
    }
  }

  // The current tile goes to onTileSelected; a later, locked tile reports a locked tap and flashes
  // pending for 80 ms; an earlier tile goes to onPastTileTapped.
  fun onTileClick(tile: ChapterItemDto, source: TileTapSource) {
    if (tile.index == state.currentIndex) {
      actions.onTileSelected(tile, source)
      return
    }
    if (tile.index > state.currentIndex) {
      actions.onLockedTileTapped()
      pendingIndex = tile.index
      scope.launch {
        delay(80L)
        pendingIndex = null
      }
      return
    }
    actions.onPastTileTapped(tile)
  }

  // Restarts whenever journey or the current index changes. It emits on any change of first
  // index, offset or viewport height, and recomputes the absolute offset rather than using the
  // index and offset from the tuple.
  LaunchedEffect(listState, journey, state.currentIndex) {
    snapshotFlow {
      Triple(
        listState.firstVisibleItemIndex,
        listState.firstVisibleItemScrollOffset,
        listState.layoutInfo.viewportSize.height,
      )
    }.collect { (_, _, viewportHeight) ->
      val scrollPx = scrollOffsetPx()
      // Compared before scrollPx is overwritten, and an unchanged position counts as scrolling
      // down.
      tracker.isScrollingDown = scrollPx >= tracker.scrollPx
      tracker.scrollPx = scrollPx
      tracker.viewportHeight = viewportHeight.toFloat()
      // The tracker is updated before this line so that scrollToTile sees the viewport height.
      if (!initialScrollDone && tracker.viewportHeight > 0f) {
        initialScrollDone = true
        scrollToTile(state.currentIndex)
      }
      // Runs after the tracker update, because both calls read tracker.scrollPx and
      // viewportHeight.
      onScrolled(scrollPx)
      updateJumpState()
    }
  }

  // A new scrollResetKey clears the sound tracker, so the next check re-primes silently.
  LaunchedEffect(state.scrollResetKey) {
    tracker.visibleTiles.clear()
    tracker.isPrimed = false
  }

  // Runs once after the first composition, which starts the reveal animation of every tile that is
  // already composed.
  LaunchedEffect(Unit) {
    facingRight = facesRight(state.currentIndex, tilesPerChapter)
    tilesRevealed = true
  }

  // Calls updateJumpState first so the pill and the dock follow the new tile even when nothing
  // scrolls. Moves backward or to the same index return without a hop.
  LaunchedEffect(state.currentIndex) {
    val previousIndex = lastIndex
    lastIndex = state.currentIndex
    updateJumpState()
    if (state.currentIndex <= previousIndex) {
      return@LaunchedEffect
    }
    // The hop runs as a child coroutine, so the facing change 120 ms later happens in the middle
    // of the hop.
    launch {
      hopProgress.animateTo(1f)
      hopProgress.animateTo(0f)
    }
    val facing = facesRight(state.currentIndex, tilesPerChapter)
    if (facing != facingRight) {
      delay(120L)
      facingRight = facing
    }
  }

  // Keyed on the transition, so a new transition cancels any unfinished sequence. Pending leaves
  // everything as it is.
  LaunchedEffect(state.transition) {
    when (state.transition) {
      JourneyTransition.Idle -> actions.onTransitionActive(false)
      is JourneyTransition.Pending -> Unit
      is JourneyTransition.ChapterUnlock -> {
        actions.onTransitionActive(true)
        overlayVisible = true
        // Zoom-out and fade-in run in parallel. onUnlockReveal fires 1680 ms in; 500 ms later the
        // alpha fades out, the overlay flag clears, and then zoom returns.
        launch { zoom.animateTo(0.62f) }
        launch { overlayAlpha.animateTo(1f) }
        delay(1680L)
        actions.onUnlockReveal()
        delay(500L)
        overlayAlpha.animateTo(0f)
        overlayVisible = false
        zoom.animateTo(1f)
      }
      is JourneyTransition.Overview,
      is JourneyTransition.OverviewHold,
      -> {
        // Overview states zoom out and stay zoomed; nothing in this branch restores the scale.
        overlayVisible = true
        overlayAlpha.animateTo(1f)
        zoom.animateTo(0.62f)
      }
      is JourneyTransition.Travel -> {
        // The fade-in and zoom-out finish before the instant jump, so the list moves while
        // covered. Unfade and unzoom then run together, and the finish callbacks wait a fixed 1450
        // ms.
        overlayVisible = true
        overlayAlpha.animateTo(1f)
        zoom.animateTo(0.62f)
        jumpToTile(state.jumpTargetIndex)
        launch { overlayAlpha.animateTo(0f) }
        launch { zoom.animateTo(1f) }
        delay(1450L)
        overlayVisible = false
        actions.onTransitionActive(false)
        actions.onTransitionFinished()
      }
    }
  }

  // Applies the same zoom-out when showsOverview turns true; false does nothing here.
  LaunchedEffect(state.showsOverview) {
    if (!state.showsOverview) {
      return@LaunchedEffect
    }
    overlayVisible = true
    overlayAlpha.animateTo(1f)
    zoom.animateTo(0.62f)
  }

  // Fades the bottom chrome out over 220 ms while the overlay is shown with any opacity, and back
  // in otherwise.
  val chromeAlpha by animateFloatAsState(
    targetValue = if (overlayVisible && overlayAlpha.value > 0f) 0f else 1f,
    animationSpec = tween(durationMillis = 220, easing = LinearEasing),
    label = "journeyChrome",
  )

  Box(modifier.fillMaxSize().background(AppTheme.colors.screenBackground)) {
    // Scales the whole list about its center, so zooming out shows more of the map without
    // changing layout or the scroll offset.
    LazyColumn(
      modifier =
        Modifier.fillMaxSize().statusBarsPadding().graphicsLayer {
          scaleX = zoom.value
          scaleY = zoom.value
          transformOrigin = TransformOrigin(0.5f, 0.5f)
        },
      state = listState,
    ) {
      // Keys keep item identity stable, so chapter positions and per-tile animations survive list
      // updates.
      item(key = "top") {
        Spacer(Modifier.fillMaxWidth().height(JourneyMetrics.headerHeight))
      }
      items(
        count = journey.chapters.size,
        key = { index -> "chapter-" + journey.chapters[index].id },
      ) { index ->
        val chapter = journey.chapters[index]
        // Scroll direction, offset and hop are passed as lambdas, so ChapterItem reads them during
        // drawing instead of recomposing each frame. chapterTop follows the same layout that
        // scrollOffsetPx assumes.
        ChapterItem(
          chapter = chapter,
          state = state,
          sounds = sounds,
          listState = listState,
          isScrollingDown = { tracker.isScrollingDown },
          scrollOffset = ::scrollOffsetPx,
          chapterTop = index * chapterPx + headerPx,
          tilesRevealed = tilesRevealed,
          pendingIndex = pendingIndex,
          hopProgress = { hopProgress.value },
          facingRight = facingRight,
          onTileClick = ::onTileClick,
        )
      }
      item(key = "bottom") {
        Spacer(Modifier.fillMaxWidth().height(JourneyMetrics.bottomPadding + bottomInset))
      }
    }

    // Holds either the jump pill or the play dock. The two visibility conditions exclude each
    // other, and both are off when chrome is hidden or there is no current tile.
    Box(
      modifier =
        Modifier.align(Alignment.BottomCenter).padding(bottom = bottomInset).graphicsLayer {
          alpha = chromeAlpha
        },
      contentAlignment = Alignment.BottomCenter,
    ) {
      val currentTile = state.currentTile
      AnimatedVisibility(
        visible = !state.chromeHidden && currentTileOffscreen && currentTile != null,
        enter =
          slideInVertically(spring(dampingRatio = 0.6f, stiffness = springStiffness(0.42f))) { it } +
            fadeIn(),
        exit = slideOutVertically { it } + fadeOut(),
      ) {
        // The label shows the 1-based position in the chapter, and currentTileAbove is passed
        // along with it.
        JourneyJumpPill(
          stringResource(R.string.journey_jump_to_step, (currentTile?.positionInChapter ?: 0) + 1),
          currentTileAbove,
          {
            // Reports the jump, then animates the scroll so the current tile is centred.
            actions.onJumpToCurrent()
            scrollToTile(state.currentIndex, animate = true)
          },
        )
      }
      AnimatedVisibility(
        visible = !state.chromeHidden && !currentTileOffscreen && currentTile != null,
        enter =
          slideInVertically(spring(dampingRatio = 0.8f, stiffness = springStiffness(0.35f))) { it } +
            fadeIn(),
        exit = slideOutVertically { it } + fadeOut(),
      ) {
        if (currentTile != null) {
          JourneyPlayDock(
            stringResource(
              R.string.journey_step_of_chapter,
              currentTile.positionInChapter + 1,
              currentTile.chapterIndex + 1,
            ),
            stringResource(currentTile.game.titleRes),
            stringResource(currentTile.game.descriptionRes),
            stringResource(R.string.journey_play),
            actions.onPlay,
          )
        }
      }
    }

    AnimatedVisibility(
      visible = state.gameInfoTile != null,
      enter =
        fadeIn() +
          slideInVertically(spring(dampingRatio = 0.8f, stiffness = springStiffness(0.4f))) { it / 3 },
      exit = fadeOut() + slideOutVertically { it / 3 },
    ) {
      // When gameInfoTile is null the content returns and nothing renders, so the card is only
      // ever built from a non-null tile.
      val tile = remember(state.gameInfoTile) { state.gameInfoTile } ?: return@AnimatedVisibility
      JourneyGameInfoCard(
        GameInfoCardModel(
          stringResource(R.string.journey_step_of_chapter, tile.positionInChapter + 1, tile.chapterIndex + 1),
          stringResource(tile.game.titleRes),
          stringResource(tile.game.descriptionRes),
          stringResource(R.string.journey_game_info_action),
          tile.game.iconRes,
        ),
        actions.onGameInfoConfirm,
        actions.onGameInfoDismiss,
      )
    }

    AnimatedVisibility(
      visible = state.completedChapterIndex != null,
      enter =
        fadeIn() +
          scaleIn(
            spring(dampingRatio = 0.55f, stiffness = springStiffness(0.5f)),
            initialScale = 0.5f,
          ),
      exit = fadeOut(tween(durationMillis = 250)) + scaleOut(targetScale = 0.9f),
    ) {
      // Titles use a 1-based chapter number; if the index is not in the chapter list, the subtitle
      // falls back to an empty string.
      val chapterIndex =
        remember(state.completedChapterIndex) { state.completedChapterIndex }
      if (chapterIndex != null) {
        ChapterCompleteDialog(
          stringResource(R.string.journey_chapter_complete_title, chapterIndex + 1),
          journey.chapters.getOrNull(chapterIndex)?.title ?: "",
          stringResource(R.string.action_continue),
          actions.onChapterCompleteDismiss,
        )
      }
    }

    // The overlay is composed only while overlayVisible is true, and it reads alpha through a
    // lambda so fading does not recompose the screen.
    if (overlayVisible) {
      TransitionOverlay({ overlayAlpha.value })
    }
  }
}

/**
 * Has a fixed dividerHeight, which ChapterItem also uses as dividerPx to find where the tile path
 * starts.
 */
@Composable
private fun ChapterDivider(
  title: String,
  subtitle: String,
  modifier: Modifier = Modifier,
) {
  Column(
    modifier =
      modifier
        .fillMaxWidth()
        .height(JourneyMetrics.dividerHeight)
        .padding(horizontal = 24.dp)
        .padding(top = 64.dp, bottom = 18.dp),
    horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    Text(
      text = title,
      color = AppTheme.colors.textSecondary.copy(alpha = 0.55f),
      style =
        AppTheme.typography.label.copy(
          fontSize = 13.sp,
          fontWeight = FontWeight.Bold,
          letterSpacing = 3.sp,
        ),
    )
    Spacer(Modifier.height(5.dp))
    Text(
      text = subtitle,
      color = AppTheme.colors.textPrimary,
      textAlign = TextAlign.Center,
      maxLines = 2,
      style = AppTheme.typography.headline.copy(fontSize = 25.sp),
    )
  }
}

/**
 * Draws a divider and then the tile path for one chapter. Every scroll-dependent effect sits
 * inside graphicsLayer and reads lambdas, so scrolling only redraws. chapterTop is this item's top
 * in content pixels.
 */
@Composable
private fun ChapterItem(
  chapter: ChapterDto,
  state: JourneyStateDto,
  sounds: JourneySounds,
  listState: LazyListState,
  isScrollingDown: () -> Boolean,
  scrollOffset: () -> Float,
  chapterTop: Float,
  tilesRevealed: Boolean,
  pendingIndex: Int?,
  hopProgress: () -> Float,
  facingRight: Boolean,
  onTileClick: (ChapterItemDto, TileTapSource) -> Unit,
) {
  val density = LocalDensity.current
  val rows = chapter.tiles.size.coerceAtLeast(1)
  val dividerPx = with(density) { JourneyMetrics.dividerHeight.toPx() }
  Column(Modifier.fillMaxWidth()) {
    ChapterDivider(
      title = stringResource(R.string.journey_chapter_number, chapter.number + 1),
      subtitle = chapter.title,
      modifier =
        Modifier.graphicsLayer {
          // The divider's top in the viewport is chapterTop minus the scroll offset.
          val viewportHeight = listState.layoutInfo.viewportSize.height.toFloat()
          val edge = edgeProgress(chapterTop - scrollOffset(), dividerPx, viewportHeight, 0.7f)
          // The effect applies only while the divider moves toward the edge it is near: near the
          // bottom while scrolling down, near the top while scrolling up. With edge 0.5 the scale
          // is 1.225, alpha is 0.525 and it shifts 9 dp.
          if ((edge > 0f && isScrollingDown() || edge < 0f && !isScrollingDown()) && edge != 0f) {
            val amount = abs(edge)
            val scale = 0.45f * amount + 1f
            scaleX = scale
            scaleY = scale
            alpha = 1f - amount * 0.95f
            translationY = edge * 18.dp.toPx()
          } else {
            alpha = 1f
          }
        },
    )
    BoxWithConstraints(Modifier.fillMaxWidth().height(JourneyMetrics.pathHeight(rows))) {
      val widthPx = with(density) { maxWidth.toPx() }
      // Placement is recomputed only when the width or the chapter changes.
      val placed = remember(widthPx, chapter) { placeTiles(widthPx, chapter, density) }
      val tileWidth = JourneyMetrics.tileWidth
      val tileHeight = JourneyMetrics.tileHeight
      val tileDepth = JourneyMetrics.tileDepth
      val tileWidthPx = with(density) { tileWidth.toPx() }
      val tileHeightPx = with(density) { tileHeight.toPx() }
      val tileDepthPx = with(density) { tileDepth.toPx() }
      // Tile centers are relative to this box, so pathTop is added to get content coordinates.
      val pathTop = chapterTop + dividerPx
      val current = placed.firstOrNull { it.tile.index == state.currentIndex }
      // The glow sits below the tile center by the tile depth plus 8 dp.
      val glowDrop = tileDepthPx + with(density) { 8.dp.toPx() }

      if (current != null) {
        CurrentTileGlow(
          Modifier.centeredAt(
            density,
            Offset(current.center.x, current.center.y + glowDrop),
            tileWidth * 1.22f,
            1.22f * tileHeight,
          ).graphicsLayer {
            // At the top of a hop the glow shrinks 18% and rises 30 dp.
            val hop = hopProgress()
            val scale = 1f - 0.18f * hop
            scaleX = scale
            scaleY = scale
            translationY = -30.dp.toPx() * hop
          },
        )
      }

      JourneyPath(placed.map { it.center }, tileWidthPx, tileHeightPx, tileDepthPx, Modifier.fillMaxSize())

      placed.forEach { placedTile ->
        key(placedTile.tile.index) {
          // Tiles composed after the reveal has started begin at 1, so only tiles present on the
          // first frame animate in.
          val reveal = remember { Animatable(if (tilesRevealed) 1f else 0f) }
          LaunchedEffect(tilesRevealed) {
            if (tilesRevealed) {
              reveal.animateTo(1f)
            }
          }
          val isCurrent = placedTile.tile.index == state.currentIndex
          val kind = placedTile.tile.game
          val unlocked = state.isUnlocked(placedTile.tile)
          val isPending = pendingIndex == placedTile.tile.index
          val isHighlighted = state.highlightedIndex == placedTile.tile.index
          val showPedestal = !placedTile.tile.game.isBoss || !isCurrent
          JourneyTile(
            kind,
            unlocked,
            isCurrent,
            tileWidth,
            tileHeight,
            tileDepth,
            Modifier.centeredAt(density, placedTile.center, tileWidth, tileHeight)
              .graphicsLayer {
                val viewportHeight = listState.layoutInfo.viewportSize.height.toFloat()
                // Takes the tile's top edge in viewport pixels, with the tile height plus depth as
                // its size.
                val edge =
                  edgeProgress(
                    pathTop + placedTile.center.y - tileHeightPx / 2 - scrollOffset(),
                    tileHeightPx + tileDepthPx,
                    viewportHeight,
                    0.8f,
                  )
                val towardEdge = edge > 0f && isScrollingDown() || edge < 0f && !isScrollingDown()
                // The reveal grows the tile from 0.55 to full scale and lifts it from 34 dp down.
                // With edge 0.5 toward the edge, it moves 22 dp further, scales by 0.9 and fades
                // to 0.675.
                val progress = reveal.value
                var scale = 0.45f * progress + 0.55f
                var offsetY = 34.dp.toPx() * (1 - progress)
                var fade = 1f
                if (towardEdge && edge != 0f) {
                  val amount = abs(edge)
                  offsetY += edge * 44.dp.toPx()
                  scale *= 1f - 0.2f * amount
                  fade = 1f - amount * 0.65f
                }
                scaleX = scale
                scaleY = scale
                translationY = offsetY
                alpha = fade
              }
              .testTag("journey.tile." + (placedTile.tile.index + 1))
              .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
              ) {
                onTileClick(placedTile.tile, TileTapSource.Tile)
              },
            isPending,
            isHighlighted,
            showPedestal,
          )
        }
      }

      val highlighted = placed.firstOrNull { it.tile.index == state.highlightedIndex }
      // Receives a null center when no placed tile in this chapter is highlighted.
      TileHighlight(state.highlightPulse, highlighted?.center, tileWidth, tileHeight)

      // Each milestone anchors to the tile chosen by milestoneTileIndex and is skipped when this
      // chapter has no such tile. Labels are centred horizontally across the width.
      chapter.milestones.forEachIndexed { labelIndex, label ->
        val anchor = placed.getOrNull(JourneyMetrics.milestoneTileIndex(labelIndex))
        if (anchor != null) {
          val labelY =
            with(density) {
              anchor.center.y + MilestoneLabelTop.toPx() - MilestoneLabelInset.toPx() +
                (MilestoneLabelHeight / 2).toPx()
            }
          MilestoneLabel(
            label,
            Modifier.offset {
              IntOffset(
                (widthPx / 2f - MilestoneLabelWidth.toPx() / 2f).roundToInt(),
                (labelY - MilestoneLabelHeight.toPx() / 2f).roundToInt(),
              )
            },
          )
        }
      }

      // Only a non-trophy current tile gets the character. Facing animates between 1 and -1 over
      // 320 ms and is used as scaleX, so a turn passes through zero width.
      if (current != null && !current.tile.game.isBoss) {
        val facing by animateFloatAsState(
          targetValue = if (facingRight) 1f else -1f,
          animationSpec = tween(durationMillis = 320, easing = FastOutSlowInEasing),
          label = "journeyFacing",
        )
        // Lifts the character so that its foot inset rests on the tile center.
        val characterY =
          current.center.y -
            with(density) { (JourneyCharacterHeight / 2 - JourneyCharacterFootInset).toPx() }
        JourneyCharacter(
          Modifier.centeredAt(
            density,
            Offset(current.center.x, characterY),
            JourneyCharacterWidth,
            JourneyCharacterHeight,
          ).graphicsLayer {
            // The hop narrows the character by up to 8%, stretches it by 8% and lifts it 38 dp.
            // The bottom-center origin keeps the stretch anchored at the feet.
            val hop = hopProgress()
            val squash = 0.08f * hop
            scaleX = facing * (1f - squash)
            scaleY = squash + 1f
            translationY = -38.dp.toPx() * hop
            transformOrigin = TransformOrigin(0.5f, 1f)
          },
        )
      }

      if (current != null && current.tile.game.isBoss) {
        // The stage's center sits 45.5 dp above the tile center.
        val trophyY = with(density) { current.center.y - 65.5.dp.toPx() + 20.dp.toPx() }
        TrophyStage(
          sounds,
          { state.isTrophyUnlocked },
          Modifier.centeredAt(density, Offset(current.center.x, trophyY), 132.dp, 131.dp),
        )
      }

      if (current != null) {
        // The marker sits StartMarkerGap above the tile's top edge; updateJumpState uses the same
        // gap to decide when it has left the bottom of the view.
        val markerY = current.center.y - tileHeightPx / 2 - with(density) { StartMarkerGap.toPx() }
        Box(
          modifier =
            Modifier.centeredAt(density, Offset(current.center.x, markerY), 120.dp, StartMarkerHeight),
          contentAlignment = Alignment.Center,
        ) {
          StartMarker(
            stringResource(R.string.journey_start),
            { onTileClick(current.tile, TileTapSource.StartMarker) },
          )
        }
      }
    }
  }
}

// Places a box of the given size so that its center sits at the given point.
private fun Modifier.centeredAt(
  density: Density,
  center: Offset,
  width: Dp,
  height: Dp,
): Modifier =
  offset {
    // Evaluated at placement time. For example, a center of (200, 300) with a 100 x 40 box at
    // density 1 gives an offset of (150, 280).
    IntOffset(
      (center.x - width.toPx() / 2f).roundToInt(),
      (center.y - height.toPx() / 2f).roundToInt(),
    )
  }.size(width, height)

// A chapter tile and the pixel position of its center.
private class PlacedTile(val tile: ChapterItemDto, val center: Offset)

// Tiles run down the middle; side tiles alternate left and right of the center line.
private fun placeTiles(
  widthPx: Float,
  chapter: ChapterDto,
  density: Density,
): List<PlacedTile> {
  // Side tiles sit half a tile width plus half the spacing from the center line. With a width of
  // 400 px and a shift of 70, they alternate between x 130 and x 270.
  val centerX = widthPx / 2f
  val sideShift =
    with(density) { (JourneyMetrics.tileWidth / 2f + JourneyMetrics.tileSpacing / 2f).toPx() }
  // The starting side depends on the chapter number, and it flips only after side tiles, so center
  // tiles do not break the alternation.
  var onLeft = JourneyMetrics.startsOnLeft(chapter.number)
  return chapter.tiles.mapIndexed { index, tile ->
    val y = with(density) { JourneyMetrics.tileY(index).toPx() }
    if (JourneyMetrics.isSideTile(index)) {
      val x = if (onLeft) centerX - sideShift else centerX + sideShift
      onLeft = !onLeft
      PlacedTile(tile, Offset(x, y))
    } else {
      PlacedTile(tile, Offset(centerX, y))
    }
  }
}

/**
 * Faces right when the tile's horizontal offset is equal to or greater than the previous tile's,
 * and always for index 0.
 */
private fun facesRight(
  index: Int,
  tilesPerChapter: Int,
): Boolean {
  if (index > 0 && tilesPerChapter > 0) {
    return JourneyMetrics.tileOffsetX(index, tilesPerChapter) -
      JourneyMetrics.tileOffsetX(index - 1, tilesPerChapter) >= 0.dp
  }
  return true
}

// How far an element has moved past the bottom (positive) or top (negative) edge zone, from 0 to 1.
private fun edgeProgress(
  top: Float,
  height: Float,
  viewportHeight: Float,
  threshold: Float,
): Float {
  // A zero height or viewport returns 0, which also avoids dividing by zero.
  if (height <= 0f || viewportHeight <= 0f) {
    return 0f
  }
  // Measures how many element heights the top lies above the viewport bottom. With viewport 1000,
  // height 100 and threshold 0.7, a top at 960 gives 0.4 and a result of about 0.43. A top at or
  // below the bottom gives 1.
  val fromBottom = (viewportHeight - top) / height
  if (fromBottom < threshold) {
    return 1f - (fromBottom / threshold).coerceIn(0f, 1f)
  }
  // Measures how far the bottom is below the viewport top. A top at -50 gives 0.5 and a result of
  // about -0.29. The bottom case is checked first, so it wins when both apply.
  val fromTop = (top + height) / height
  if (fromTop < threshold) {
    return -(1f - (fromTop / threshold).coerceIn(0f, 1f))
  }
  return 0f
}
