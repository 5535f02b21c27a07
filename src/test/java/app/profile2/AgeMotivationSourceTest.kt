/*
 * Checks that AgeMotivationSource reads an age kept as text under the older preference key and
 * applies it to a Profile.
 */
package app.profile2

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AgeMotivationSourceTest {

    private val preferences = RuntimeEnvironment.getApplication().getSharedPreferences("test", Context.MODE_PRIVATE)

    @Test
    fun theAgeKeptUnderTheOlderKeyFillsTheProfileUnlessItHasOne() {
        preferences.edit().putString("pref_agecom.hrd.motivation", "18 to 24").commit()
        val source = AgeMotivationSource(preferences)

        assertEquals(AgeRange.FROM_18_TO_24, source.applyTo(Profile()).age)
        // A profile that already has MORE_55 keeps it, so the stored "18 to 24" fills only an
        // empty age.
        assertEquals(AgeRange.MORE_55, source.applyTo(Profile(age = AgeRange.MORE_55)).age)
    }
}
