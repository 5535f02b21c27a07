/*
 * Holds a secondary button's container, content and disabled content colors as Compose Color
 * values. All three colors take part in equality, hashing and text.
 */
package app.view.components

import androidx.compose.ui.graphics.Color

/**
 * If omitted, the container defaults to transparent and the disabled color to contentColor at
 * alpha 0.2. For example, opaque white becomes white at 20% opacity.
 */
class SecondaryButtonColors(
    private val containerColor: Color = Color.Transparent,
    private val contentColor: Color,
    private val contentColorDisabled: Color = contentColor.copy(alpha = 0.2f)
) {
    fun getContainerColor(): Color = containerColor

    fun getContentColor(): Color = contentColor

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SecondaryButtonColors) return false
        if (containerColor != other.containerColor) return false
        if (contentColor != other.contentColor) return false
        // The disabled color counts in equality, so two instances that differ only in it are
        // unequal.
        if (contentColorDisabled != other.contentColorDisabled) return false
        return true
    }

    override fun hashCode(): Int {
        return (containerColor.hashCode() * 31 + contentColor.hashCode()) * 31 + contentColorDisabled.hashCode()
    }

    override fun toString(): String {
        return "SecondaryButtonColors(containerColor=" + containerColor + ", contentColor=" + contentColor +
                ", contentColorDisabled=" + contentColorDisabled + ")"
    }
}
