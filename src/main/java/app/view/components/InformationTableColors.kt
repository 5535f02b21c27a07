/*
 * Holds four packed Long colors for an information table. equals, hashCode and toString rebuild a
 * Compose Color from each value, reinterpreted as ULong, so two instances match exactly when all
 * four packed values match.
 */
package app.view.components

import androidx.compose.ui.graphics.Color

// Colors are held as packed Long values.
class InformationTableColors(
    private val titleColor: Long,
    private val descriptionColor: Long,
    private val dividerColor: Long,
    private val indicatorColor: Long
) {
    fun getIndicatorColor(): Long {
        return indicatorColor
    }

    fun getDividerColor(): Long {
        return dividerColor
    }

    fun getTitleColor(): Long {
        return titleColor
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InformationTableColors) return false
        // Checks title, description, divider and indicator in that order and returns false at the
        // first difference.
        if (Color(titleColor.toULong()) != Color(other.titleColor.toULong())) return false
        if (Color(descriptionColor.toULong()) != Color(other.descriptionColor.toULong())) return false
        if (Color(dividerColor.toULong()) != Color(other.dividerColor.toULong())) return false
        if (Color(indicatorColor.toULong()) != Color(other.indicatorColor.toULong())) return false
        return true
    }

    override fun hashCode(): Int {
        // Folds the four hashes with multiplier 31 in the same order as equals. Description is
        // hashed and compared just like the other three fields.
        return ((Color(titleColor.toULong()).hashCode() * 31 + Color(descriptionColor.toULong()).hashCode()) * 31 + Color(dividerColor.toULong()).hashCode()) * 31 + Color(indicatorColor.toULong()).hashCode()
    }

    override fun toString(): String {
        // Most labels carry the informationTable prefix, but indicatorColor is printed without it.
        // Each value prints in Color's own text form.
        return "InformationTableColors(informationTableTitleColor=" + Color(titleColor.toULong()) + ", informationTableDescriptionColor=" +
                Color(descriptionColor.toULong()) + ", informationTableDividerColor=" + Color(dividerColor.toULong()) + ", indicatorColor=" +
                Color(indicatorColor.toULong()) + ")"
    }

}
