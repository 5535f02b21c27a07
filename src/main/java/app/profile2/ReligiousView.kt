/*
 * Yes, no or spiritual answers, each with an English label and string resource id; getDisplayed
 * returns all three in declaration order.
 */
package app.profile2

import androidx.annotation.StringRes
import app.resources.ResourceIds

enum class ReligiousView(val label: String, @StringRes val labelRes: Int) {
    YES("Yes", ResourceIds.religious_yes),
    NO("No", ResourceIds.religious_no),
    SPIRITUAL("Spiritual but not religious", ResourceIds.religious_spiritual);

    companion object {
        fun getDisplayed(): List<ReligiousView> = listOf(YES, NO, SPIRITUAL)
    }
}
