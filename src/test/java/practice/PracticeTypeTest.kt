/*
 * Checks that PracticeTypeSerializer writes Regular as the JSON string of its name and reads it
 * back, and that Regular's quoteCount is 30.
 */
package practice

import app.content.PracticeTypeSerializer
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test

class PracticeTypeTest {

    @Test
    fun aPracticeIsStoredByNameAndHoldsOneQuoteForEachTenSeconds() {
        val stored = Json.encodeToString(PracticeTypeSerializer, PracticeType.Regular)

        assertEquals("\"Regular\"", stored)
        assertEquals(PracticeType.Regular, Json.decodeFromString(PracticeTypeSerializer, stored))
        assertEquals(30, PracticeType.Regular.quoteCount())
    }
}
