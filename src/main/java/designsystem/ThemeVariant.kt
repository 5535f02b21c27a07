package designsystem

import androidx.compose.runtime.Composable
import app.skin.SkinManager

/** The look of the screens: the classic one, or Meadow, the look a skin gives. */
enum class ThemeVariant {
    Classic,
    Meadow,
}

/** Meadow while a skin is applied, Classic otherwise; recomposes when the skin changes. */
val ThemeTokens.variant: ThemeVariant
    @Composable get() = if (SkinManager.skin.value != null) ThemeVariant.Meadow else ThemeVariant.Classic
