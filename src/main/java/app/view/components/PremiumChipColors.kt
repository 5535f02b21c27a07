/*
 * Groups twelve chip colors into selected and deselected pairs and turns a selection flag into
 * animated colors. Each composable method picks its target from the flag and animates toward it
 * with the shared chipColorAnimationSpec, so a toggled chip changes gradually rather than jumping.
 */
package app.view.components

import Z.A1_2
import androidx.compose.runtime.Composable
import s0.k0_2
import s0.u0_2
import app.theme.AppTheme
import x.v_2

data class PremiumChipColors(
    val chipsOutlineColor: u0_2,
    val chipsOutlineColorDeselected: u0_2,
    val chipsColor: u0_2,
    val chipsColorDeselected: u0_2,
    val chipsTextColor: u0_2,
    val chipsTextColorDeselected: u0_2,
    val premiumChipsTextColor: u0_2,
    val premiumChipsTextColorDeselected: u0_2,
    val premiumChipsColor: u0_2,
    val premiumChipsColorDeselected: u0_2,
    val premiumChipsOutlineColor: u0_2,
    val premiumChipsOutlineColorDeselected: u0_2,
) {
    /**
     * Returns the animation state rather than a plain color, so callers read its value as it
     * changes.
     */
    @Composable
    fun chipColor(isSelected: Boolean): A1_2<u0_2> =
        v_2.a(
            targetValue = if (isSelected) chipsColor else chipsColorDeselected,
            animationSpec = chipColorAnimationSpec(),
            label = "background_color"
        )

    /**
     * Animates the two gradient ends separately and reads their current values. When deselected,
     * both ends target premiumChipsColorDeselected and give a flat fill. When selected, they move
     * to the theme's left and right gradient colors.
     */
    @Composable
    fun chipColorGradient(isSelected: Boolean): k0_2 =
        k0_2.c(
            We.v_2.r(
                v_2.a(
                    targetValue = if (isSelected) AppTheme.colors.btnAndLinkGradientLeft() else premiumChipsColorDeselected,
                    animationSpec = chipColorAnimationSpec(),
                    label = "start_color"
                ).value,
                v_2.a(
                    targetValue = if (isSelected) AppTheme.colors.btnAndLinkGradientRight() else premiumChipsColorDeselected,
                    animationSpec = chipColorAnimationSpec(),
                    label = "end_color"
                ).value
            )
        )

    /**
     * This function shares its name with the chipsTextColor property, and the bare name inside its
     * body refers to the property.
     */
    @Composable
    fun chipsTextColor(isSelected: Boolean): A1_2<u0_2> =
        v_2.a(
            targetValue = if (isSelected) chipsTextColor else chipsTextColorDeselected,
            animationSpec = chipColorAnimationSpec(),
            label = "text_color"
        )

    @Composable
    fun chipsTextColorHeader(isSelected: Boolean): A1_2<u0_2> =
        v_2.a(
            targetValue = if (isSelected) premiumChipsTextColor else premiumChipsTextColorDeselected,
            animationSpec = chipColorAnimationSpec(),
            label = "text_color"
        )
}
