/*
 * Writes a string list with PreferenceWriter.putStringList and reads it back with parseStringList.
 * It checks that order is kept and that a key never written gives an empty list.
 */
package app.util

import android.content.Context
import app.common.util.parseStringList
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StoredListsTest {

    private val preferences = RuntimeEnvironment.getApplication().getSharedPreferences("test", Context.MODE_PRIVATE)

    @Test
    fun aStoredStringListIsReadBackInOrderAndAMissingOneIsEmpty() {
        // The first entry mixes commas, %% and @, and must come back unchanged.
        val quotes = listOf("Mon, 1 January 2024 %% Be kind @ Anon", "Keep going")
        PreferenceWriter.putStringList(preferences.edit(), "quotes", quotes).commit()

        assertEquals(quotes, preferences.getString("quotes", null).parseStringList())
        assertEquals(emptyList<String>(), preferences.getString("absent", null).parseStringList())
    }
}
