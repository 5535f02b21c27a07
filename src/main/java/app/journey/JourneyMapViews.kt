/*
 * Composables that draw the journey map's pieces: the tiles, the dotted trail between their
 * centres, the glow and highlight ring, milestone labels, the traveller, the trophy, the start
 * bubble, the chapter-complete card and a full-screen transition cover. Callers place them; the Dp
 * constants below size and space the markers, labels and character around the tiles. The animated
 * pieces run by themselves. The wobble phase is driven by a frame loop. The highlight ring
 * restarts whenever its pulse count changes. The trophy and the overlay take lambdas, so their
 * alpha is read inside the graphics layer block at draw time.
 */
package app.journey

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.res.DrawableResources
import app.ui.tables.PrimaryButton
import journey.JourneyLevel
import journey.JourneySounds
import motion.springStiffness
import ui.theme.AppTheme

/** Seconds since the first frame, for the gentle wobble of floating art. */
@Composable
fun rememberWobblePhase(): Float {
    // A float state written on every frame, so every reader of the returned value is updated each
    // frame.
    var phase by remember { mutableFloatStateOf(0f) }
    LaunchedEffect(Unit) {
        // The first frame's time becomes zero; a frame 1.5e9 ns later gives a phase of 1.5f.
        val start = withFrameNanos { it }
        // The loop ends only when the composable leaves composition, which cancels the
        // LaunchedEffect coroutine.
        while (true) {
            withFrameNanos { phase = (it - start) / 1_000_000_000f }
        }
    }
    return phase
}

/** What the game info card shows for a tile. */
data class GameInfoCardModel(
    val label: String,
    val title: String,
    val description: String,
    val startLabel: String,
    val illustration: Int,
)

/**
 * Sizes and gaps for placing the start marker, the milestone labels and the character beside the
 * tiles.
 */
val StartMarkerGap: Dp = 30.dp
val StartMarkerHeight: Dp = 34.dp
val MilestoneLabelTop: Dp = 58.dp
val MilestoneLabelInset: Dp = 6.dp
val MilestoneLabelHeight: Dp = 28.dp
val MilestoneLabelWidth: Dp = 180.dp
val JourneyCharacterWidth: Dp = 40.dp
val JourneyCharacterHeight: Dp = 48.dp
val JourneyCharacterFootInset: Dp = 4.dp

// The soft glow under the tile the player stands on.
@Composable
fun CurrentTileGlow(modifier: Modifier = Modifier) {
    val accent = AppTheme.colors.accent
    Canvas(modifier) {
        // With no centre or radius given, the gradient is centred in the canvas. The oval fills
        // the modifier's bounds and fades from 35% accent to transparent at its edge.
        drawOval(Brush.radialGradient(listOf(accent.copy(alpha = 0.35f), Color.Transparent)))
    }
}

// The dotted trail joining the tile centres in order, drawn under the tiles' faces.
@Composable
fun JourneyPath(
    centers: List<Offset>,
    tileWidthPx: Float,
    tileHeightPx: Float,
    tileDepthPx: Float,
    modifier: Modifier = Modifier,
) {
    val color = AppTheme.colors.textSecondary.copy(alpha = 0.35f)
    Canvas(modifier) {
        // An empty or single-point list has no segment to draw.
        if (centers.size < 2) return@Canvas
        // The trail runs between the tiles' bottoms (face plus depth), where the path meets them.
        val drop = tileHeightPx / 2 + tileDepthPx / 2
        val path = Path()
        path.moveTo(centers[0].x, centers[0].y + drop)
        for (i in 1 until centers.size) {
            val from = centers[i - 1]
            val to = centers[i]
            // Both control points lie at the vertical midpoint. Each segment therefore leaves a
            // tile straight down and reaches the next straight from above. Tiles in the same
            // column get a straight line; tiles in different columns get an S-curve.
            val midY = (from.y + to.y) / 2 + drop
            path.cubicTo(from.x, midY, to.x, midY, to.x, to.y + drop)
        }
        // A 92 px tile gives dashes of about 7.7 px with gaps of about 12.3 px.
        val dash = tileWidthPx / 12
        drawPath(
            path,
            color,
            style = Stroke(
                width = 6.dp.toPx(),
                cap = StrokeCap.Round,
                pathEffect = androidx.compose.ui.graphics.PathEffect.dashPathEffect(floatArrayOf(dash, dash * 1.6f)),
            ),
        )
    }
}

/**
 * A tile: a raised face in the level's colour with its icon, on a darker side `depth` tall. Locked
 * tiles are dimmed; a pending tile (a locked tap) sinks onto its side; a highlighted one is ringed.
 */
@Composable
fun JourneyTile(
    level: JourneyLevel,
    unlocked: Boolean,
    isCurrent: Boolean,
    width: Dp,
    height: Dp,
    depth: Dp,
    modifier: Modifier = Modifier,
    isPending: Boolean = false,
    isHighlighted: Boolean = false,
    showPedestal: Boolean = true,
) {
    val colors = AppTheme.colors
    val shape = RoundedCornerShape(18.dp)
    // A 10 dp depth sinks a pending face by 7 dp, so only 3 dp of the side still shows.
    val sink = if (isPending) depth * 0.7f else 0.dp
    // The dimming covers both the pedestal and the face.
    Box(modifier.alpha(if (unlocked) 1f else 0.5f)) {
        if (showPedestal) {
            // The pedestal is drawn first and shifted down by `depth`, so the face covers all of
            // it except a `depth`-tall band beneath.
            Box(
                Modifier
                    .offset(y = depth)
                    .size(width, height)
                    .background(colors.buttonShadow, shape),
            )
        }
        Box(
            Modifier
                .offset(y = sink)
                .size(width, height)
                .clip(shape)
                .background(colors.surface)
                .border(
                    if (isCurrent || isHighlighted) 3.dp else JourneyMetrics.lineWidth,
                    if (isCurrent || isHighlighted) colors.accent else colors.buttonShadow,
                    shape,
                ),
            contentAlignment = Alignment.Center,
        ) {
            // The colour art fills the face. The icon is 55% of the height, e.g. 35.2 dp on a 64
            // dp tile.
            Image(painterResource(level.colorRes), null, Modifier.fillMaxSize())
            Image(painterResource(level.iconRes), null, Modifier.size(height * 0.55f))
        }
    }
}

// A ring that swells once around the highlighted tile each time the pulse count changes.
@Composable
fun TileHighlight(pulse: Int, center: Offset?, tileWidth: Dp, tileHeight: Dp) {
    // Nothing is drawn while the tile's centre is unknown.
    if (center == null) return
    val progress = remember { Animatable(0f) }
    // The effect also runs on entering composition. Each new pulse value cancels the running
    // animation and starts again from zero.
    LaunchedEffect(pulse) {
        progress.snapTo(0f)
        // A damping ratio of 1 means no overshoot, so progress stays within 0..1 and the alpha
        // below never goes negative.
        progress.animateTo(1f, spring(dampingRatio = 1f, stiffness = springStiffness(0.6f)))
    }
    val accent = AppTheme.colors.accent
    Canvas(Modifier.fillMaxSize()) {
        // The ring grows from 1× to 1.3× while fading out. At progress 0.5 it is 1.15× the tile at
        // half alpha.
        val grow = 1f + 0.3f * progress.value
        // The centre is in canvas pixels, and the ring is laid out around it.
        val size = Size(tileWidth.toPx() * grow, tileHeight.toPx() * grow)
        drawRoundRect(
            accent.copy(alpha = 1f - progress.value),
            topLeft = Offset(center.x - size.width / 2, center.y - size.height / 2),
            size = size,
            cornerRadius = CornerRadius(18.dp.toPx() * grow),
            style = Stroke(3.dp.toPx()),
        )
    }
}

@Composable
fun MilestoneLabel(label: String, modifier: Modifier = Modifier) {
    // The box has a fixed size and the text is kept to one line, so a long label does not widen
    // the box.
    Box(
        modifier.size(MilestoneLabelWidth, MilestoneLabelHeight),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            label,
            color = AppTheme.colors.textSecondary,
            maxLines = 1,
            style = AppTheme.typography.caption.copy(fontWeight = FontWeight.Bold, letterSpacing = 1.5.sp),
        )
    }
}

// The traveller standing on the current tile.
@Composable
fun JourneyCharacter(modifier: Modifier = Modifier) {
    // The test tag lets UI tests find the character.
    Image(painterResource(DrawableResources.icTabJourney), null, modifier.testTag("journey.character"))
}

/**
 * The trophy that crowns the journey's last tile: dim until it is unlocked, then full and with the
 * trophy sound once.
 */
@Composable
fun TrophyStage(sounds: JourneySounds, isUnlocked: () -> Boolean, modifier: Modifier = Modifier) {
    // This value is read during composition and keys the effect below.
    val unlocked = isUnlocked()
    // The effect reruns only when the value changes. The sound plays when the stage enters
    // composition already unlocked, and on each change from false to true.
    LaunchedEffect(unlocked) {
        if (unlocked) sounds.playTrophy()
    }
    // `isUnlocked()` is called again inside the layer block, so the alpha matches the latest value
    // at draw time.
    Box(modifier.graphicsLayer { alpha = if (isUnlocked()) 1f else 0.45f }, contentAlignment = Alignment.Center) {
        Image(painterResource(DrawableResources.journeyScoreIllustration), null, Modifier.fillMaxSize())
    }
}

// The "start" bubble above the current tile; tapping it opens the tile.
@Composable
fun StartMarker(title: String, onClick: () -> Unit) {
    // The clip comes before the background and the click handler, so both the fill and the ripple
    // are round. The padding comes last, so it lies inside the accent pill.
    Text(
        title,
        modifier = Modifier
            .testTag("journey.start")
            .clip(CircleShape)
            .background(AppTheme.colors.accent)
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 7.dp),
        color = AppTheme.colors.onAccent,
        style = AppTheme.typography.button.copy(fontSize = 13.sp, fontWeight = FontWeight.Bold),
    )
}

// The card shown when a chapter is finished.
@Composable
fun ChapterCompleteDialog(title: String, subtitle: String, buttonTitle: String, onDismiss: () -> Unit) {
    // A 35% black scrim covers the whole screen behind the card.
    Box(
        Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.35f)),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            Modifier
                .padding(horizontal = 24.dp)
                .fillMaxWidth()
                .background(AppTheme.colors.surface, RoundedCornerShape(24.dp))
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(painterResource(DrawableResources.journeyScoreIllustration), null, Modifier.size(96.dp))
            Text(title, color = AppTheme.colors.textPrimary, textAlign = TextAlign.Center, style = AppTheme.typography.headline)
            Text(subtitle, color = AppTheme.colors.textSecondary, textAlign = TextAlign.Center, style = AppTheme.typography.body)
            // This button is the card's only control, and it calls onDismiss.
            PrimaryButton(
                text = buttonTitle,
                modifier = Modifier.fillMaxWidth().testTag("journey.chapter.continue"),
                onClick = onDismiss,
            )
        }
    }
}

// Covers the map during a transition; alpha is read at draw time.
@Composable
fun TransitionOverlay(alpha: () -> Float) {
    // The colour is read during composition; only the alpha is deferred.
    val color = AppTheme.colors.screenBackground
    // The background is applied after graphicsLayer, so it is inside the layer and fades with the
    // alpha the lambda returns.
    Box(Modifier.fillMaxSize().graphicsLayer { this.alpha = alpha() }.background(color))
}
