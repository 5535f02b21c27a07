/*
 * Builds the app's themed values from a skin and passes them down the tree through static
 * composition locals. AppTheme takes the explicit skin, or else SkinManager's current one, and
 * runs the default colors, typography, shapes and elevations through SkinManager, remembering each
 * result. It then paints the skin background and wraps the content in a Surface. SkinPreviewTheme
 * supplies the same values for one given skin, without the background, Surface, tooltip manager or
 * dark flag.
 */
package ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import app.skin.ApplySkinBackground
import app.skin.SkinConfig
import app.skin.SkinManager
import app.view.components.LocalTooltipManager
import app.ui.tables.TooltipAnchorState

/**
 * These defaults are used only by composables outside any provider, where LocalSkinConfig reads
 * null.
 */
val LocalAppDark = staticCompositionLocalOf { false }
val LocalTypography = staticCompositionLocalOf { defaultTypography() }
val LocalColors = staticCompositionLocalOf { defaultColors() }
val LocalShapes = staticCompositionLocalOf { defaultShapes() }
val LocalDimens = staticCompositionLocalOf { defaultElevation() }
val LocalSkinConfig = staticCompositionLocalOf<SkinConfig?> { null }

@Composable
fun AppTheme(
    darkTheme: Boolean = false,
    skin: SkinConfig? = null,
    content: @Composable () -> Unit
) {
    // The system dark mode drives the color scheme and skin background, while the darkTheme
    // argument only picks the background slot and LocalAppDark.
    val dark = isSystemInDarkTheme()
    // Without an explicit skin, the one currently selected in SkinManager is used
    val activeSkin by SkinManager.skinState
    val currentSkin: SkinConfig? = skin ?: activeSkin
    // Keyed on skin and system dark mode, so toggling either rebuilds the scheme; the tokens below
    // depend on the skin alone.
    var colors = remember(currentSkin, dark) {
        SkinManager.wrapWithSkin(AppColors.createColorScheme(dark), currentSkin, dark)
    }
    val sizes = remember(currentSkin) {
        SkinManager.applySkin(defaultTypography(), currentSkin)
    }
    val shapes = remember(currentSkin) {
        SkinManager.applySkinToColors(defaultColors(), currentSkin)
    }
    val dimens = remember(currentSkin) {
        SkinManager.applySkinToShapes(defaultShapes(), currentSkin)
    }
    val typography = remember(currentSkin) {
        SkinManager.wrapWithSkinCallback(DefaultTypography(), currentSkin)
    }
    // Unkeyed, so the same tooltip state survives skin and dark-mode changes for as long as
    // AppTheme stays in composition.
    val tooltipManager = remember { TooltipAnchorState() }

    // For example, darkTheme = true picks colorSlot190 and false picks colorSlot146; the Surface
    // below makes the same choice.
    val backgroundColor = if (darkTheme) colors.colorSlot190 else colors.colorSlot146
    ApplySkinBackground(currentSkin, backgroundColor, dark)

    CompositionLocalProvider(
        LocalAppTheme provides colors,
        LocalTypography provides sizes,
        LocalColors provides shapes,
        LocalShapes provides dimens,
        LocalTextTokens provides typography,
        LocalSkinConfig provides currentSkin,
        LocalTooltipManager provides tooltipManager,
        LocalAppDark provides darkTheme
    ) {
        Surface(
            color = if (darkTheme) AppTheme.colorScheme.colorSlot190 else AppTheme.colorScheme.colorSlot146
        ) {
            content()
        }
    }
}

@Composable
fun OnboardingAppTheme(content: @Composable () -> Unit) {
    // skin stays null, so SkinManager's selection applies; only the dark flag is forced.
    AppTheme(
        darkTheme = true,
        content = content
    )
}

@Composable
fun SkinPreviewTheme(
    skin: SkinConfig?,
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // Unlike AppTheme, a null skin is passed on as is rather than replaced by SkinManager's
    // selection.
    val colors = remember(skin, darkTheme) {
        SkinManager.wrapWithSkin(AppColors.createColorScheme(darkTheme), skin, darkTheme)
    }
    val sizes = remember(skin) {
        SkinManager.applySkin(defaultTypography(), skin)
    }
    val shapes = remember(skin) {
        SkinManager.applySkinToColors(defaultColors(), skin)
    }
    val dimens = remember(skin) {
        SkinManager.applySkinToShapes(defaultShapes(), skin)
    }
    val typography = remember(skin) {
        SkinManager.wrapWithSkinCallback(DefaultTypography(), skin)
    }

    CompositionLocalProvider(
        LocalAppTheme provides colors,
        LocalTypography provides sizes,
        LocalColors provides shapes,
        LocalShapes provides dimens,
        LocalTextTokens provides typography,
        LocalSkinConfig provides skin,
        content = content
    )
}
