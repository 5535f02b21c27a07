/*
 * Matches a test whose gender list contains the user's normalized gender.
 */
package audience

import app.content.toNormalizedGender
import app.profile2.GenderPreferences
import com.velmerel.model.ABTestRemote

class GenderAudienceValidator(
    private val genderManager: GenderPreferences = GenderPreferences
) : ModelFilter {

    override fun getKey(): String = "GenderAudienceValidator"

    override fun matches(abTest: ABTestRemote): Boolean {
        // Any missing or empty value, whether the user's gender, its normalized form or the test's
        // list, lets the test through instead of excluding the user.
        val gender = GenderPreferences.getGender() ?: return true
        val normalizedGender = gender.toNormalizedGender()
        if (normalizedGender.isEmpty()) return true
        val genders = abTest.genders ?: return true
        if (genders.isEmpty()) return true
        return genders.contains(normalizedGender)
    }
}
