/*
 * Names the eleven text styles, displayLarge through bodyMedium, that AppTheme.getTypography
 * returns as one TextStyles value.
 */
package app.theme;

import androidx.compose.ui.text.TextStyle;

public interface TextStyles {
    TextStyle displayLarge();
    TextStyle displayMedium();
    TextStyle displaySmall();
    TextStyle headlineLarge();
    TextStyle headlineMedium();
    TextStyle headlineSmall();
    TextStyle titleLarge();
    TextStyle titleMedium();
    TextStyle titleSmall();
    TextStyle bodyLarge();
    TextStyle bodyMedium();
}
