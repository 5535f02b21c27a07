package components

import app.view.components.emptyState
import androidx.compose.runtime.Composable
import theme.toonAsset
import ui.theme.AppTheme

/** The screens with an empty state; the key names each one's toon art ("empty/muted"). */
enum class EmptyStateScreen(val key: String) {
    Muted("muted")
}

/**
 * What a list shows when it is empty: the title, the description and, when showIcon, the image;
 * a toon style draws its own art for the screen in place of iconRes when it has one.
 */
@Composable
fun ToonEmptyState(
    title: String,
    description: String,
    iconRes: Int,
    showIcon: Boolean,
    screen: EmptyStateScreen,
) {
    val art = AppTheme.style.toonAsset("empty/" + screen.key) ?: iconRes
    emptyState(message = title, subtitle = description, iconRes = if (showIcon) art else null)
}
