/*
 * Composable building blocks of a trial paywall: a vertical timeline of TrialStep rows, a rounded
 * box in the card colour that pads its content, and a small footer button with caption-styled
 * text. All three take their colours and type styles from AppTheme, and RoundedContainer also
 * takes its default shape from it, so they follow the theme in use. Each one applies its optional
 * Modifier to its outermost layout.
 */
package components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

// The pieces of the older trial paywall (premium.dualscreen.HowTrialWorksScreen).

/** A step of the trial: its [icon], [title] and [subtitle]. */
data class TrialStep(@DrawableRes val icon: Int, val title: String, val subtitle: String)

/** The trial's steps one under the other, each with its icon. */
@Composable
fun TrialTimeline(modifier: Modifier = Modifier, steps: List<TrialStep>) {
    /**
     * Steps are spaced 20dp apart. An empty list draws an empty Column.
     */
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(20.dp)) {
        steps.forEach { step ->
            Row(horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.Top) {
                // The icon is decorative, so it has no content description. Its size is fixed at
                // 32dp, so every row's text starts at the same x whatever size the drawable has.
                Image(painterResource(step.icon), contentDescription = null, modifier = Modifier.size(32.dp))
                // The title sits above the subtitle with 4dp between them. Alignment.Top on the
                // row keeps the icon level with the title when the subtitle wraps.
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(text = step.title, color = AppTheme.colors.textPrimary, style = AppTheme.typography.titleMedium)
                    Text(text = step.subtitle, color = AppTheme.colors.textSecondary, style = AppTheme.typography.body)
                }
            }
        }
    }
}

/** A surface of the card colour in [shape], its content [contentPadding] in. */
@Composable
fun RoundedContainer(
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(16.dp),
    shape: Shape = AppTheme.shapes.card,
    content: @Composable BoxScope.() -> Unit,
) {
    // The background is drawn in the shape before the padding is applied, so the padding falls
    // inside the coloured area. The shape is not clipped, so content that overflows the padding is
    // not cut to it.
    Box(modifier.background(AppTheme.colors.cardBackground, shape).padding(contentPadding), content = content)
}

/** A small text button of a paywall's footer (terms, restore...). */
@Composable
fun FooterTextButton(text: String, modifier: Modifier = Modifier, color: Color = AppTheme.colors.textSecondary, onClick: () -> Unit) {
    TextButton(onClick = onClick, modifier = modifier) {
        // The text is centred, so a label that wraps stays centred under the button.
        Text(text = text, color = color, textAlign = TextAlign.Center, style = AppTheme.typography.caption)
    }
}
