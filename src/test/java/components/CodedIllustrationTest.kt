package components

import app.ui.tables.IllustrationVariant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class CodedIllustrationTest {

    @Test
    fun contentImageNamesPickTheCodedVariantElseTheDrawableIsMeant() {
        assertEquals(IllustrationVariant.AIM, parseIllustrationVariant("aim"))
        assertEquals(IllustrationVariant.SALE_DISMISS_ALERT, parseIllustrationVariant("Sale-Dismiss-Alert"))
        assertNull(parseIllustrationVariant("il-checkin-updated"))
        assertNull(parseIllustrationVariant(null))
    }
}
