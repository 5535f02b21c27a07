/*
 * Maps a chip's selected flag to animated colors for plain chips and premium chips. Each method
 * picks a target color from the constructor values or the theme and hands it to
 * animateColorAsState, so the returned color moves toward the new target whenever the flag flips.
 * The methods are composable and must be called during composition. The class also defines value
 * equality, hashing and text output by hand over all twelve colors.
 */
package app.ui.tables

import androidx.compose.animation.animateColorAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import ui.theme.AppTheme

class PremiumChipColors(
    private val chipsOutlineColor: Color,
    private val chipsOutlineColorDeselected: Color,

    private val chipsColor: Color,
    private val chipsColorDeselected: Color,

    private val chipsTextColor: Color,
    private val chipsTextColorDeselected: Color,

    // Premium chips colors and text
    private val premiumChipsTextColor: Color,
    private val premiumChipsTextColorDeselected: Color,

    private val premiumChipsColor: Color,
    private val premiumChipsColorDeselected: Color,

    private val premiumChipsOutlineColor: Color,
    private val premiumChipsOutlineColorDeselected: Color,
){
    /**
     * Returns State rather than a bare Color, so a caller that reads .value later picks up each
     * animation frame.
     */
    @Composable
    fun chipColor(selected: Boolean): State<Color> {
        val color = if(selected) chipsColor else chipsColorDeselected
        return animateColorAsState(targetValue = color, animationSpec = ChipsAnimationSpec, label = "background_color")
    }

    /**
     * When selected, both ends come from the theme's premium gradient. When deselected, both ends
     * are premiumChipsColorDeselected, so the brush paints a flat color. The two ends animate
     * separately and the brush is rebuilt from their current values on each recomposition.
     */
    @Composable
    fun chipColorGradient(selected: Boolean): Brush {
        val startColor = if(selected) AppTheme.colorScheme.premiumChipGradientStart else premiumChipsColorDeselected
        val animatedStartColor = animateColorAsState(targetValue = startColor, animationSpec = ChipsAnimationSpec, label = "start_color")
        val endColor = if (selected) AppTheme.colorScheme.premiumChipGradientEnd else premiumChipsColorDeselected
        val animatedEndColor = animateColorAsState(targetValue = endColor, animationSpec = ChipsAnimationSpec, label = "end_color")
        return Brush.linearGradient(colors = listOf(animatedStartColor.value, animatedEndColor.value))
    }

    /**
     * The bare chipsTextColor inside this function means the constructor property, not this
     * function, because the function needs an argument.
     */
    @Composable
    fun chipsTextColor(selected: Boolean): State<Color> {
        val color = if(selected) chipsTextColor else chipsTextColorDeselected
        return animateColorAsState(targetValue = color, animationSpec = ChipsAnimationSpec, label = "text_color")
    }

    /**
     * Uses the premium text pair. Both text methods pass the same animation label.
     */
    @Composable
    fun chipsTextColorHeader(selected: Boolean): State<Color> {
        val color = if(selected) premiumChipsTextColor else premiumChipsTextColorDeselected
        return animateColorAsState(targetValue = color, animationSpec = ChipsAnimationSpec, label = "text_color")
    }

    /**
     * Two instances are equal only when all twelve colors match pairwise. An instance is always
     * equal to itself.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PremiumChipColors) return false
        if (chipsOutlineColor != other.chipsOutlineColor) return false
        if (chipsOutlineColorDeselected != other.chipsOutlineColorDeselected) return false
        if (chipsColor != other.chipsColor) return false
        if (chipsColorDeselected != other.chipsColorDeselected) return false
        if (chipsTextColor != other.chipsTextColor) return false
        if (chipsTextColorDeselected != other.chipsTextColorDeselected) return false
        if (premiumChipsTextColor != other.premiumChipsTextColor) return false
        if (premiumChipsTextColorDeselected != other.premiumChipsTextColorDeselected) return false
        if (premiumChipsColor != other.premiumChipsColor) return false
        if (premiumChipsColorDeselected != other.premiumChipsColorDeselected) return false
        if (premiumChipsOutlineColor != other.premiumChipsOutlineColor) return false
        if (premiumChipsOutlineColorDeselected != other.premiumChipsOutlineColorDeselected) return false
        return true
    }

    /**
     * Folds the same twelve colors in constructor order, each step doing 31 * result + next, so
     * equal instances hash alike. With two fields a and b the result is 31 * a.hashCode() +
     * b.hashCode().
     */
    override fun hashCode(): Int {
        var result = chipsOutlineColor.hashCode()
        result = 31 * result + chipsOutlineColorDeselected.hashCode()
        result = 31 * result + chipsColor.hashCode()
        result = 31 * result + chipsColorDeselected.hashCode()
        result = 31 * result + chipsTextColor.hashCode()
        result = 31 * result + chipsTextColorDeselected.hashCode()
        result = 31 * result + premiumChipsTextColor.hashCode()
        result = 31 * result + premiumChipsTextColorDeselected.hashCode()
        result = 31 * result + premiumChipsColor.hashCode()
        result = 31 * result + premiumChipsColorDeselected.hashCode()
        result = 31 * result + premiumChipsOutlineColor.hashCode()
        result = 31 * result + premiumChipsOutlineColorDeselected.hashCode()
        return result
    }

    /**
     * Lists every field by name for logging and debugging.
     */
    override fun toString(): String {
        return "PremiumChipColors(chipsOutlineColor=$chipsOutlineColor, chipsOutlineColorDeselected=$chipsOutlineColorDeselected, chipsColor=$chipsColor, chipsColorDeselected=$chipsColorDeselected, chipsTextColor=$chipsTextColor, chipsTextColorDeselected=$chipsTextColorDeselected, premiumChipsTextColor=$premiumChipsTextColor, premiumChipsTextColorDeselected=$premiumChipsTextColorDeselected, premiumChipsColor=$premiumChipsColor, premiumChipsColorDeselected=$premiumChipsColorDeselected, premiumChipsOutlineColor=$premiumChipsOutlineColor, premiumChipsOutlineColorDeselected=$premiumChipsOutlineColorDeselected)"
    }

}
