/*
 * Builds the bottom controls of a journey screen: a round pill that shows an expanded or collapsed
 * state, a play button whose face sinks onto a shadow when pressed, and a dock card that puts
 * three lines of text beside that button. The pill and dock draw with the same dockSurface,
 * dockBorder and JourneyMetrics.lineWidth, so they match each other. Callers own all state: the
 * pill only shows the expanded flag it is given, and the dock passes onPlay straight to the
 * button. The test tags give UI tests fixed hooks.
 */
package app.journey

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ui.theme.AppTheme
import app.res.DrawableResources

@Composable
fun JourneyJumpPill(
    title: String,
    expanded: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = AppTheme.colors
    // Modifier order sets the tap area: the bottom 24dp padding comes before clip, so that gap
    // sits outside the clickable circle, and the inner padding comes after clickable, so the whole
    // padded pill takes taps.
    Row(
        modifier = modifier
            .padding(bottom = 24.dp)
            .testTag("journey.jumppill")
            .clip(CircleShape)
            .background(colors.dockSurface)
            .border(JourneyMetrics.lineWidth, colors.dockBorder, CircleShape)
            .clickable(onClick = onClick)
            .padding(horizontal = 18.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(7.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null contentDescription leaves the arrow out of accessibility, so only the title is
        // announced.
        Icon(
            painter = painterResource(DrawableResources.journeyArrow),
            contentDescription = null,
            modifier = Modifier
                .size(16.dp)
                .graphicsLayer {
                    // The same drawable is turned a quarter turn either way, so the two states
                    // differ by 180 degrees; graphicsLayer rotates at draw time and leaves layout
                    // size unchanged.
                    rotationZ = if (expanded) {
                        -90f
                    } else {
                        90f
                    }
                },
            tint = colors.accent,
        )
        Text(
            title,
            color = colors.textPrimary,
            style = AppTheme.typography.button.copy(fontSize = 16.sp, fontWeight = FontWeight.SemiBold),
        )
    }
}

@Composable
fun JourneyPlayButton(
    title: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = AppTheme.colors
    // The source is remembered so the pressed state survives recomposition; indication is null
    // below, so this press offset is the only touch feedback.
    val interactionSource = remember { MutableInteractionSource() }
    val pressed by interactionSource.collectIsPressedAsState()
    // The spring's damping ratio is below 1, so the face overshoots a little; 3dp of the 4dp
    // shadow depth leaves a 1dp shadow edge visible while pressed.
    val pressOffset by animateFloatAsState(
        targetValue = if (pressed) 3f else 0f,
        animationSpec = spring(dampingRatio = 0.68f, stiffness = 1500f),
        label = "journeyPlayPress",
    )
    val shape = RoundedCornerShape(24.dp)
    val shadowDepth = 4.dp

    // The bottom padding reserves room for the shadow, which is offset 4dp below the content and
    // would otherwise draw past the button's bounds; because this padding comes before clickable,
    // the shadow strip does not take taps.
    Box(
        modifier = modifier
            .padding(bottom = shadowDepth)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick,
            ),
        contentAlignment = Alignment.Center,
    ) {
        // Shadow layer below the face; the face slides down onto it while pressed.
        Box(
            modifier = Modifier
                .matchParentSize()
                .offset(y = shadowDepth)
                .background(colors.buttonShadow, shape),
        )
        // The lambda form of offset reads pressOffset during layout, so animation frames move the
        // text without recomposing it; at density 2, a 3dp offset becomes 6px.
        Text(
            title,
            modifier = Modifier
                .offset { IntOffset(0, pressOffset.dp.roundToPx()) }
                .background(colors.buttonSurface, shape)
                .border(1.5.dp, colors.buttonShadow, shape)
                .padding(horizontal = 18.dp, vertical = 13.dp),
            color = colors.onButton,
            style = AppTheme.typography.button.copy(fontSize = 15.sp, fontWeight = FontWeight.SemiBold),
        )
    }
}

@Composable
fun JourneyPlayDock(
    eyebrow: String,
    title: String,
    subtitle: String,
    playTitle: String,
    onPlay: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = AppTheme.colors
    // The outer padding sits outside the rounded card, giving 16dp side margins and a 12dp bottom
    // gap, and fillMaxWidth then fills the width that remains.
    Row(
        modifier = modifier
            .padding(horizontal = 16.dp)
            .padding(bottom = 12.dp)
            .fillMaxWidth()
            .background(colors.dockSurface, shape = RoundedCornerShape(22.dp))
            .border(JourneyMetrics.lineWidth, colors.dockBorder, shape = RoundedCornerShape(22.dp))
            .padding(horizontal = 16.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weight gives the text column whatever width the button leaves, so long text wraps or
        // ellipsizes instead of pushing the button out.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(3.dp),
        ) {
            Text(
                eyebrow,
                color = colors.textPrimary.copy(alpha = 0.45f),
                style = AppTheme.typography.caption.copy(
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 2.sp,
                ),
            )
            Text(
                title,
                color = colors.textPrimary,
                style = AppTheme.typography.headline.copy(fontSize = 19.sp),
            )
            Text(
                subtitle,
                color = colors.textPrimary.copy(alpha = 0.6f),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = AppTheme.typography.caption.copy(fontSize = 12.sp),
            )
        }
        // This spacer adds to the Row's 12dp spacing, giving a 22dp gap before the button.
        Spacer(Modifier.width(10.dp))
        JourneyPlayButton(
            title = playTitle,
            onClick = onPlay,
            modifier = Modifier.testTag("journey.dock.play"),
        )
    }
}
