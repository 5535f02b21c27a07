package app.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import com.velmerel.managers.FontsManager
import com.velmerel.managers.ServiceLocator

/**
 * Turning off includeFontPadding removes the extra platform padding above and below glyphs.
 */
private val defaultTextStyle = TextStyle(
    platformStyle = PlatformTextStyle(
        includeFontPadding = false
    ),
)

val localFontManager = staticCompositionLocalOf<TextStyles> { DefaultTextStyles() }

@Composable
fun rememberFontManager(): FontsManager =
    remember {
        // If no FontsManager is registered, the null lookup fails the non-null cast and throws.
        ServiceLocator.getProviders()[FontsManager::class]?.value as FontsManager
    }
