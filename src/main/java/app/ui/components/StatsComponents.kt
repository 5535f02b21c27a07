package app.ui.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui.tables.coloredShadow
import ui.theme.AppTheme

/**
 * The height of the system navigation bar at the bottom of the window, read from the window
 * insets of the current composition.
 */
object LocalNavigationBarHeight {
    val current: Dp
        @Composable get() = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
}

/**
 * Content is at most 440dp wide, so on wide screens it does not stretch across the whole width.
 */
fun Modifier.maxContentWidth(): Modifier = widthIn(max = 440.dp)

/**
 * The screen-view properties of a screen opened from a source: none when no source is given.
 */
fun sourceProperties(source: String?): Map<String, String> =
    if (source == null) emptyMap() else mapOf("Source" to source)

/**
 * A stats card: the count with its icon, and the title under it.
 */
@Composable
fun StatCard(modifier: Modifier, title: String, value: Int, @DrawableRes icon: Int) {
    Column(
        modifier = modifier
            .coloredShadow(AppTheme.colors.cardShadow, 20.dp, offsetY = 4.dp)
            .background(AppTheme.colors.cardBackground, RoundedCornerShape(20.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = value.toString(),
                modifier = Modifier.weight(1f),
                color = AppTheme.colors.textPrimary,
                maxLines = 1,
                style = AppTheme.typography.headline
            )
            Image(
                painter = painterResource(icon),
                contentDescription = null,
                modifier = Modifier.size(28.dp)
            )
        }
        Text(
            text = title,
            color = AppTheme.colors.textSecondary,
            maxLines = 1,
            style = AppTheme.typography.body
        )
    }
}
