/*
 * Builds a label-to-text map of the profile fields that are set, leaving out null ones;
 * saveProfile broadcasts these pairs to Analytics.
 */
package app.profile2

import app.common.util.withLocale
import com.velmerel.managers.ServiceLocator

fun Profile.toDisplayMap(): Map<String, String> = buildMap {
    religious?.let { put("Religious", it.label) }
    religion?.let { put("Religion", it.label) }
    relationship?.let { put("Relationship", it.label) }
    commitments?.let { put("Commitment", it.label) }
    intention?.let { intentions ->
        put("Intention",
            // Intention titles are always reported in English
            with(ServiceLocator.context.withLocale("en")) {
                // Several intentions become one string, e.g. two titles joined as "A+B".
                intentions.joinToString("+") { getString(it.stringRes) }
            }
        )
    }
    moodDetails?.let { put("Mood details", it) }
    // Age is reported by its key rather than a label.
    age?.let { put("Age", it.key) }
}
