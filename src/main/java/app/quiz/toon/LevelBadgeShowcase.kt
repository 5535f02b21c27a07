package app.quiz.toon

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.snap
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.graphics.rememberGraphicsLayer
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import app.R
import app.anim.toonSpring
import app.motion.reducedMotionEnabled
import app.scene.LevelSphereArt
import app.scene.MascotLevelStage
import app.scene.ToonNumberLabel
import ui.theme.AppTheme
import ui.theme.ColorScheme2
import ui.theme.ColorSchemeKind

/**
 * Sizes for the badges in LevelBadgeCollection, passed positionally to LevelBadgeStyle;
 * largeBadgeStyle below is used by LevelProgressRow.
 */
private val smallBadgeStyle = LevelBadgeStyle(
    56.dp,
    3.dp,
    96.dp,
    25.dp,
    (-2).dp,
    40.dp,
    3.dp,
    3.dp
)

private val largeBadgeStyle = LevelBadgeStyle(
    44.dp,
    3.dp,
    76.dp,
    20.dp,
    (-1).dp,
    30.dp,
    3.dp,
    3.dp
)

/**
 * Saturation 0 removes all colour, so content drawn through this filter comes out in grayscale; it
 * is built once and shared by every lockedLook layer.
 */
private val grayscaleFilter = ColorFilter.colorMatrix(ColorMatrix().apply { setToSaturation(0f) })

@Composable
internal fun LevelBadgeCollection(
    levels: List<String>,
    levelSize: Int,
    modifier: Modifier = Modifier,
    reduceMotion: Boolean = false
) {
    // animationEnabled is true when the caller passes reduceMotion or reducedMotionEnabled()
    // reports true; motion is then also forced true in inspection mode, and a true motion makes
    // all badges appear at once instead of one after another.
    val animationEnabled = if (reduceMotion) true else reducedMotionEnabled()
    val motion = if (animationEnabled) true else LocalInspectionMode.current
    // Counts how many badges, from the left, are shown; it starts full when motion is true so
    // nothing has to animate in.
    val progress = remember { mutableIntStateOf(if (motion) levels.size else 0) }
    // Restarts when motion or the number of levels changes; in the stepped branch progress is
    // raised by one per step, so each badge's target flips to 1 in order.
    LaunchedEffect(motion, levels.size) {
        if (motion) {
            progress.intValue = levels.size
        } else {
            // Timing example for four levels: badge 0 is revealed at about 500 ms, then badges 1,
            // 2 and 3 at about 590, 680 and 770 ms.
            delay(500)
            for (index in 0 until levels.size) {
                progress.intValue = index + 1
                delay(90)
            }
        }
    }
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.Top
    ) {
        levels.forEachIndexed { index, label ->
            val locked = index > levelSize
            val active = index == levelSize
            // snap() jumps straight to the target, so with motion true a badge never shows a
            // partly scaled state.
            val appearSpec: AnimationSpec<Float> = if (motion) snap() else toonSpring(0.45, 0.5)
            val appear by animateFloatAsState(
                targetValue = if (index < progress.intValue) 1f else 0f,
                animationSpec = appearSpec,
                label = "levelBadge"
            )
            Column(
                modifier = Modifier
                    .weight(1f)
                    .graphicsLayer {
                        // Maps appear 0..1 to scale 0.5..1, growing from the bottom centre; alpha
                        // is clamped because the spring can run past the 0..1 range while scale
                        // may follow it freely.
                        val scale = appear * 0.5f + 0.5f
                        scaleX = scale
                        scaleY = scale
                        alpha = appear.coerceIn(0f, 1f)
                        transformOrigin = TransformOrigin(0.5f, 1f)
                    },
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Box(
                    modifier = Modifier
                        .graphicsLayer {
                            // The active badge is enlarged by 14% from its bottom edge, so it
                            // grows upward without shifting the labels below.
                            val scale = if (active) 1.14f else 1f
                            scaleX = scale
                            scaleY = scale
                            transformOrigin = TransformOrigin(0.5f, 1f)
                        }
                        .clearAndSetSemantics { }
                ) {
                    LevelSphere(index, smallBadgeStyle, locked, 0.42f)
                    if (locked) {
                        Icon(
                            painter = painterResource(R.drawable.ic_lock),
                            contentDescription = null,
                            modifier = Modifier
                                .align(Alignment.BottomEnd)
                                .offset(4.dp, 2.dp)
                                .background(AppTheme.colors.palette(ColorSchemeKind.Paper).base, CircleShape)
                                .padding(5.dp)
                                .size(13.dp),
                            tint = AppTheme.colors.textSecondary
                        )
                    }
                }
                LevelBadgeLabel(
                    label,
                    if (locked) AppTheme.colors.textSecondary else AppTheme.colors.textPrimary
                )
            }
        }
    }
}

@Composable
private fun LevelSphere(
    level: Int,
    style: LevelBadgeStyle,
    locked: Boolean,
    progress: Float,
    modifier: Modifier = Modifier
) {
    // Locked spheres use the Muted palette instead of the level's own tone, and their art is drawn
    // through lockedLook with progress as its alpha (0.42 in the collection, 0.45 for the next
    // level).
    val levelColor = if (locked) AppTheme.colors.palette(ColorSchemeKind.Muted) else levelBadgeTone(level)
    BadgeShell(style, modifier, levelColor) { sphereSize ->
        LevelSphereArt(
            level,
            sphereSize,
            if (locked) Modifier.lockedLook(progress) else Modifier,
            true
        )
    }
}

// Draws the content through a grayscale layer with the given alpha.
private fun Modifier.lockedLook(progress: Float): Modifier = composed {
    // composed gives each use of the modifier its own remembered layer; the content is recorded
    // again on every draw, then drawn once through the grayscale filter.
    val layer = rememberGraphicsLayer()
    drawWithContent {
        layer.record { this@drawWithContent.drawContent() }
        layer.colorFilter = grayscaleFilter
        layer.alpha = progress
        drawLayer(layer)
    }
}

@Composable
internal fun levelBadgeTone(level: Int): ColorScheme2 {
    // The palette is picked by LevelPalette.forLevel, so the same level number gets the same tone
    // in the badges, the score number and the next-level number.
    return AppTheme.colors.palette(LevelPalette.forLevel(level))
}

@Composable
internal fun LevelProgressRow(
    scoreTitle: String,
    scoreNumber: String,
    scoreTotal: String,
    pointsTitle: String,
    pointsValue: String,
    progress: Float,
    level: Int,
    nextLevel: Int?,
    modifier: Modifier = Modifier,
    reduceMotion: Boolean = false
) {
    val animationEnabled = if (reduceMotion) true else reducedMotionEnabled()
    val motion = if (animationEnabled) true else LocalInspectionMode.current
    // revealed starts true when motion is true and is set true as soon as the effect runs, so the
    // numbers show at once while the bar waits for its delay.
    var revealed by remember { mutableStateOf(motion) }
    // Starts at the final value when motion is true; otherwise the bar starts empty and, after 700
    // ms, springs to progress, and a later progress change animates from wherever the bar
    // currently is.
    val animatedProgress = remember { Animatable(if (motion) progress else 0f) }
    LaunchedEffect(motion, progress) {
        revealed = true
        if (motion) {
            animatedProgress.snapTo(progress)
        } else {
            delay(700)
            animatedProgress.animateTo(progress, toonSpring(1.1, 0.25))
        }
    }
    val textColor = AppTheme.colors.textSecondary
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        LevelSphere(level, largeBadgeStyle, false, 1f, Modifier.clearAndSetSemantics { })
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            Row(verticalAlignment = Alignment.Bottom) {
                LevelNumber(scoreNumber, levelBadgeTone(level), revealed)
                Text(
                    text = scoreTotal,
                    modifier = Modifier.padding(start = 2.dp, bottom = 4.dp),
                    color = textColor,
                    maxLines = 1,
                    style = AppTheme.typography.caption
                )
                // The weighted spacer takes the free width, pushing the next-level number to the
                // right end of the row.
                Spacer(Modifier.weight(1f).padding(start = 8.dp))
                if (nextLevel != null) {
                    LevelNumber(pointsValue, levelBadgeTone(nextLevel), revealed)
                }
            }
            // Passing a lambda means animatedProgress.value is read only inside the Canvas draw,
            // so each animation frame redraws the bar without recomposing the row.
            LevelProgressBar(progress = { animatedProgress.value })
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(
                    text = scoreTitle,
                    color = textColor,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppTheme.typography.label
                )
                // When nextLevel is null the row drops the right-hand number, the points title and
                // the locked next-level sphere, leaving only the current level.
                if (nextLevel != null) {
                    Text(
                        text = pointsTitle,
                        modifier = Modifier.weight(1f),
                        color = textColor,
                        textAlign = TextAlign.End,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = AppTheme.typography.label
                    )
                }
            }
        }
        if (nextLevel != null) {
            LevelSphere(nextLevel, largeBadgeStyle, true, 0.45f, Modifier.clearAndSetSemantics { })
        }
    }
}

@Composable
private fun LevelNumber(text: String, tone: ColorScheme2, revealed: Boolean) {
    Box(Modifier.height(32.dp), contentAlignment = Alignment.Center) {
        // unbounded wrapContentWidth lets the number keep its full width even if the 32dp box is
        // narrower.
        ToonNumberLabel(text, 26.dp, revealed, Modifier.wrapContentWidth(unbounded = true), tone)
    }
}

@Composable
private fun LevelProgressBar(progress: () -> Float) {
    val track = AppTheme.colors.track
    val fill = AppTheme.colors.accent
    Canvas(Modifier.fillMaxWidth().height(14.dp)) {
        // A corner radius of half the height turns the track and the fill into pills with fully
        // round ends.
        val radius = size.height / 2
        val corner = CornerRadius(radius, radius)
        drawRoundRect(color = track, cornerRadius = corner)
        // The filled part never shrinks below 8% so the rounded end stays visible.
        val fillSize = Size(size.width * progress().coerceIn(0.08f, 1f), size.height)
        // Example: a 200px bar at progress 0.03 is raised to 0.08, giving a 16px fill; at 1.5 it
        // is capped to the full 200px.
        drawRoundRect(color = fill, size = fillSize, cornerRadius = corner)
        // A white highlight fading from 30% to none, top to bottom, is drawn over the fill only,
        // using the same size and corners.
        drawRoundRect(
            brush = Brush.verticalGradient(listOf(Color.White.copy(alpha = 0.3f), Color.White.copy(alpha = 0f))),
            size = fillSize,
            cornerRadius = corner
        )
    }
}

@Composable
internal fun LevelSceneHero(
    currentLevel: Int,
    modifier: Modifier = Modifier,
    achievementCue: Boolean = false
) {
    MascotLevelStage(
        currentLevel,
        200.dp,
        modifier
            .layout { measurable, constraints ->
                // The stage bleeds past its slot: 16dp on each side, 240dp above and 90dp below.
                val extra = 16.dp.roundToPx()
                // Example at density 1 in a 300x200px slot: the stage is measured at 332x530px,
                // placed at (-16, -240), and the slot still reports 300x200px.
                val topExtra = 240.dp.roundToPx()
                val bottomExtra = 90.dp.roundToPx()
                val placeable = measurable.measure(
                    Constraints.fixed(
                        constraints.maxWidth + extra * 2,
                        constraints.maxHeight + topExtra + bottomExtra
                    )
                )
                // The slot's max width and max height are used as its size, so the caller has to
                // give bounded constraints.
                layout(constraints.maxWidth, constraints.maxHeight) {
                    placeable.place(-extra, -topExtra)
                }
            },
        achievementCue
    )
}

@Composable
private fun LevelBadgeLabel(label: String, tint: Color) {
    val fitStyle = AppTheme.typography.label
    val measurer = rememberTextMeasurer()
    BoxWithConstraints(contentAlignment = Alignment.TopCenter) {
        val availableWidth = constraints.maxWidth
        // Shrinks the font (down to 80%) when the widest word does not fit the available width.
        val fontStyle = remember(label, fitStyle, availableWidth) {
            // Only spaces split words; an empty label gives one empty token of width 0, which
            // keeps the base style.
            val widestWord = label.split(' ').maxOfOrNull { token ->
                measurer.measure(token, style = fitStyle, softWrap = false, maxLines = 1).size.width
            } ?: 0
            // Example with 100px available: a 110px word scales the font by about 0.91, while a
            // 200px word would give 0.5 and is held at 0.8, so long words may still wrap or be cut
            // by the two-line ellipsis.
            if (widestWord > availableWidth && widestWord != 0) {
                fitStyle.copy(
                    fontSize = fitStyle.fontSize * (availableWidth.toFloat() / widestWord).coerceAtLeast(0.8f)
                )
            } else {
                fitStyle
            }
        }
        // The result is remembered per label, base style and width, so measuring happens again
        // only when one of those changes.
        Text(
            text = label,
            color = tint,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = fontStyle
        )
    }
}
