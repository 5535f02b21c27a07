/*
 * Lists religion answers, each with an English label and a string resource id; getDisplayed
 * returns six of the nine, leaving out CATHOLIC, PROTESTANT and NON_DENOMINATIONAL.
 */
package app.profile2

import androidx.annotation.StringRes
import app.resources.ResourceIds

enum class Religion(val label: String, @StringRes val labelRes: Int) {
    CHRISTIANITY("Christianity", ResourceIds.religion_christianity),
    JUDAISM("Judaism", ResourceIds.religion_judaism),
    ISLAMISM("Islamism", ResourceIds.religion_islamism),
    HINDUISM("Hinduism", ResourceIds.religion_hinduism),
    BUDDHISM("Buddhism", ResourceIds.religion_buddhism),
    CATHOLIC("Catholic", ResourceIds.religion_catholic),
    PROTESTANT("Protestant", ResourceIds.religion_protestant),
    NON_DENOMINATIONAL("Non-denominational", ResourceIds.religion_non_denominational),
    OTHER("Other", ResourceIds.religion_other);

    companion object {
        /**
         * OTHER stays last, and toDisplayMap still reports a left-out entry by its label if a
         * profile holds one.
         */
        fun getDisplayed(): List<Religion> = listOf(
            CHRISTIANITY,
            JUDAISM,
            ISLAMISM,
            HINDUISM,
            BUDDHISM,
            OTHER
        )
    }
}
