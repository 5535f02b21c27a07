/*
 * Supplies text defaults: a base style without font padding, a typography local that falls back to
 * DefaultTypography, fixed-size display, headline and caption styles, and a remembered
 * FontsManager lookup.
 */
package ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp
import com.velmerel.managers.FontsManager
import com.velmerel.managers.ServiceLocator

private val DefaultTextStyle = TextStyle(
    platformStyle = PlatformTextStyle(includeFontPadding = false)
)

val LocalTextTokens = staticCompositionLocalOf<TypographySpec> { DefaultTypography() }

/**
 * Display and headline share displayBase and differ only in size, 72/80 sp against 60/66 sp.
 */
fun TypographySpec.displayStyle(): TextStyle =
    displayBase().copy(fontSize = 72.sp, lineHeight = 80.sp)

fun TypographySpec.headlineStyle(): TextStyle =
    displayBase().copy(fontSize = 60.sp, lineHeight = 66.sp)

fun TypographySpec.captionStyle(): TextStyle =
    captionBase().copy(fontSize = 12.sp, lineHeight = 16.sp)

@Composable
fun rememberFontManager(): FontsManager = remember {
    // Looked up once per call site; a missing entry makes the non-null cast throw.
    ServiceLocator.getProviders()[FontsManager::class]?.value as FontsManager
}
