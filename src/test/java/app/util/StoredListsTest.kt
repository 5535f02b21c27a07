package app.util

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StoredListsTest {

    private val preferences = RuntimeEnvironment.getApplication().getSharedPreferences("test", Context.MODE_PRIVATE)

    @Test
    fun aStoredStringListIsReadBackInOrder() {
        val quotes = listOf("Mon, 1 January 2024 %% Be kind @ Anon", "Keep going")
        PreferenceWriter.putStringList(preferences.edit(), "quotes", quotes).commit()

        assertEquals(quotes, CategoryExtrasCodec.decode(preferences.getString("quotes", null)))
    }

    @Test
    fun aMissingOrUnreadableListReadsAsEmpty() {
        preferences.edit().putString("broken", "not json [").commit()

        assertEquals(emptyList<String>(), CategoryExtrasCodec.decode(preferences.getString("absent", null)))
        assertEquals(emptyList<String>(), CategoryExtrasCodec.decode(preferences.getString("broken", null)))
    }
}
