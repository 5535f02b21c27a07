/*
 * Draws one tappable answer box. Its fill, outline and text colours come from the answer status,
 * and its padding, line count and text style switch on compact.
 */
package quiz

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import ui.theme.AppTheme

/**
 * An answer of the quiz widget: its text on the answer colours of [status] (filled and outlined in
 * the result's colour once answered). [compact] is the small form of the widget previews.
 */
@Composable
fun WidgetQuizOption(
    text: String,
    status: QuizOptionStatus,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit,
    compact: Boolean = false,
) {
    val colors = AppTheme.colors
    // Answered options use the result colour at 20% alpha as fill, with the full colour as outline
    // and its on-colour for text; neutral ones use the theme's three answer colours.
    val (background, stroke, content) = when (status) {
        QuizOptionStatus.Success -> Triple(colors.success.copy(alpha = 0.2f), colors.success, colors.onSuccess)
        QuizOptionStatus.Failure -> Triple(colors.failure.copy(alpha = 0.2f), colors.failure, colors.onFailure)
        QuizOptionStatus.Neutral -> Triple(colors.answerBackground, colors.answerStroke, colors.answerText)
    }
    val shape = AppTheme.shapes.answerOption
    // clip comes first so the fill and the click ripple stay inside the shape; padding comes after
    // clickable, so the whole box, padding included, takes taps.
    Box(
        modifier = modifier
            .clip(shape)
            .background(background)
            .border(1.dp, stroke, shape)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = if (compact) 4.dp else 12.dp, vertical = if (compact) 6.dp else 12.dp),
        contentAlignment = Alignment.Center
    ) {
        // Compact shows one line in caption type, the full size up to two lines in body type;
        // longer text ends in an ellipsis.
        Text(
            text = text,
            color = content,
            textAlign = TextAlign.Center,
            maxLines = if (compact) 1 else 2,
            overflow = TextOverflow.Ellipsis,
            style = if (compact) AppTheme.typography.caption else AppTheme.typography.body
        )
    }
}
