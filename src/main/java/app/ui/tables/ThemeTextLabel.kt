package app.ui.tables

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import app.content.PriorityLevel
import com.velmerel.model.themes.ThemePreview
import theme.themeTextColor
import ui.theme.AppTheme

/**
 * Text written over a theme's preview: in the theme's text colour, centred, at the quote size
 * scaled by textSize (high 1.2, medium 1, low 0.75).
 */
@Composable
fun ThemeTextLabel(
    customText: String,
    themePreview: ThemePreview,
    modifier: Modifier = Modifier,
    textSize: PriorityLevel = PriorityLevel.medium
) {
    val scale = when (textSize) {
        PriorityLevel.high -> 1.2f
        PriorityLevel.medium -> 1.0f
        PriorityLevel.low -> 0.75f
    }
    val style = AppTheme.typography.quote
    Text(
        text = customText,
        modifier = modifier,
        color = themeTextColor(themePreview),
        textAlign = TextAlign.Center,
        style = style.copy(fontSize = style.fontSize * scale)
    )
}
