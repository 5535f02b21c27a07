/*
 * Supplies text styling to composables: a base style without platform font padding, a local
 * carrying the current text styles, and a fonts manager fetched from the service locator and kept
 * across recompositions.
 */
package app.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import app.content.FontSize
import com.velmerel.managers.FontsManager
import com.velmerel.managers.ServiceLocator
import theme.ThemeDetail
import theme.toFontSize

private val defaultTextStyle = TextStyle(
    platformStyle = PlatformTextStyle(
        includeFontPadding = false
    ),
)

/**
 * Composables read DefaultTextStyles here unless an ancestor provides other styles.
 */
val localFontManager = staticCompositionLocalOf<TextStyles> { DefaultTextStyles() }

@Composable
fun rememberFontManager(): FontsManager =
    remember {
        // The lookup runs once per call site. If no FontsManager provider is registered, the value
        // is null and the non-null cast throws.
        ServiceLocator.getProviders()[FontsManager::class]?.value as FontsManager
    }

/** Whether [this] theme gives its text a size of its own, other than the default S. */
fun ThemeDetail.hasCustomLabelSize(): Boolean = toFontSize() != FontSize.S
