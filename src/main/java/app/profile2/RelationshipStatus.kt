/*
 * Lists relationship answers, each with an English label and a string resource id for localized
 * text. getDisplayed returns six of the ten, leaving out MARRIED_RELATIONSHIP,
 * DATING_COURTING_RELATIONSHIP, SINGLE and WIDOWED.
 */
package app.profile2

import androidx.annotation.StringRes
import app.resources.ResourceIds

/**
 * toDisplayMap reports label, so the English text is what gets broadcast regardless of the device
 * locale.
 */
enum class RelationshipStatus(val label: String, @StringRes val labelRes: Int) {
    HAPPY_RELATIONSHIP("In a happy relationship", ResourceIds.relationship_happy),
    CHALLENGING_RELATIONSHIP("In a challenging relationship", ResourceIds.relationship_challenging),
    HAPPILY_SINGLE("Happily single", ResourceIds.relationship_happily_single),
    SINGLE_OPEN("Single and open to connection", ResourceIds.relationship_single_open),
    RECENTLY_OUT("Recently out of a relationship", ResourceIds.relationship_recently_out),
    MARRIED_RELATIONSHIP("Married", ResourceIds.relationship_married),
    DATING_COURTING_RELATIONSHIP("Dating/courting", ResourceIds.relationship_dating),
    SINGLE("Single", ResourceIds.relationship_single),
    WIDOWED("Widowed", ResourceIds.relationship_widowed),
    NOT_INTERESTED("Not interested in this topic", ResourceIds.relationship_not_interested);

    companion object {
        /**
         * The list's own order, not declaration order, fixes the sequence returned; NOT_INTERESTED
         * comes last here.
         */
        fun getDisplayed(): List<RelationshipStatus> = listOf(
            HAPPY_RELATIONSHIP,
            CHALLENGING_RELATIONSHIP,
            HAPPILY_SINGLE,
            SINGLE_OPEN,
            RECENTLY_OUT,
            NOT_INTERESTED
        )
    }
}
