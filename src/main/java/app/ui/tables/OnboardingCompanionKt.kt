package app.ui.tables

import androidx.annotation.DrawableRes
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.scene.BubbleShape
import ui.theme.AppTheme
import ui.theme.ColorSchemeKind

private val pillShape = RoundedCornerShape(50)

/**
 * An option's emoji in a small pill, tinted with the palette tone at [color] (the option's index,
 * wrapping round the tones); a selected option fills with the tone's content colour, or with the
 * right-answer colour when [isCorrect].
 */
@Composable
fun EmojiPillBadge(
    @DrawableRes resId: Int,
    color: Int,
    selected: Boolean,
    modifier: Modifier = Modifier,
    isCorrect: Boolean = false,
) {
    val colors = AppTheme.colors
    val tone = colors.palette(ColorSchemeKind.entries[color.mod(ColorSchemeKind.entries.size)])
    val fill = when {
        selected && isCorrect -> colors.correctAnswer
        selected -> tone.content
        else -> tone.fill
    }
    Box(modifier.background(fill, pillShape).padding(horizontal = 8.dp, vertical = 4.dp)) {
        Image(painterResource(resId), contentDescription = null, modifier = Modifier.size(18.dp))
    }
}

/**
 * The companion's speech: [text] over the [landmark] it names, in a bubble [width] below the
 * options. Nothing is drawn without text. Each new [tapCount] gives the bubble a short nudge.
 */
@Composable
fun SpeechBubble(
    width: Dp,
    text: String?,
    landmark: String?,
    tapCount: Int = 0,
    modifier: Modifier = Modifier,
) {
    if (text == null) return
    val nudge = remember { Animatable(1f) }
    LaunchedEffect(tapCount) {
        if (tapCount == 0) return@LaunchedEffect
        nudge.animateTo(1.05f, tween(120))
        nudge.animateTo(1f, tween(120))
    }
    Box(modifier.padding(top = width)) {
        Column(
            Modifier
                .scale(nudge.value)
                .background(AppTheme.colors.surface, BubbleShape())
                .padding(horizontal = 16.dp, vertical = 12.dp)
        ) {
            Text(text, color = AppTheme.colors.textPrimary, style = AppTheme.typography.body)
            if (!landmark.isNullOrBlank()) {
                Text(landmark, color = AppTheme.colors.textSecondary, style = AppTheme.typography.caption)
            }
        }
    }
}
