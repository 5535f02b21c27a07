/*
 * Checks how CommitmentMotivationSource turns a commitment kept as text under the older preference
 * key into a DailyPrayerTime on a Profile. A recognised value fills an empty field, an existing
 * value is kept, and unrecognised text leaves the field null.
 */
package app.profile2

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CommitmentMotivationSourceTest {

    private val preferences = RuntimeEnvironment.getApplication().getSharedPreferences("profile", Context.MODE_PRIVATE)

    @Test
    fun aCommitmentKeptUnderTheOlderKeyFillsTheProfileUnlessItHasOne() {
        // "3" is the stored form that the first assertion expects to map to THREE_MINUTES.
        preferences.edit().putString("pref_commitmentcom.hrd.motivation", "3").commit()
        val source = CommitmentMotivationSource(preferences)

        assertEquals(DailyPrayerTime.THREE_MINUTES, source.applyTo(Profile()).commitments)
        assertEquals(DailyPrayerTime.ONE_MINUTE, source.applyTo(Profile(commitments = DailyPrayerTime.ONE_MINUTE)).commitments)
    }

    @Test
    fun anUnknownStoredValueLeavesTheProfileAsItIs() {
        // The same key holds text that matches no known value.
        preferences.edit().putString("pref_commitmentcom.hrd.motivation", "3 minutes a day").commit()

        assertNull(CommitmentMotivationSource(preferences).applyTo(Profile()).commitments)
    }
}
