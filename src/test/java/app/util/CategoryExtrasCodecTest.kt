/*
 * Sends categories through an Intent as a receiving process would get them. It encodes them with
 * CategoryExtrasCodec, writes the intent to a Parcel and reads it back, then checks that the
 * decoded list equals the original and that the selection survives as isReminderSelected.
 */
package app.util

import android.content.Intent
import android.os.Parcel
import com.velmerel.model.Category
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CategoryExtrasCodecTest {

    @Test
    fun categoriesSentInAnIntentComeBackWithTheirSelection() {
        val categories = listOf(Category("quotes", "General", isSelected = true), Category("gratitude", "Gratitude"))
        val intent = Intent().putExtra(IntentExtras.EXTRA_CATEGORIES, CategoryExtrasCodec.encode(categories))

        val parcel = Parcel.obtain()
        intent.writeToParcel(parcel, 0)
        // Reading must restart at position 0, or createFromParcel would begin at the end of what
        // was written.
        parcel.setDataPosition(0)
        val received = Intent.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        received.setExtrasClassLoader(Category::class.java.classLoader)

        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        val decoded = received.getSerializableExtra(IntentExtras.EXTRA_CATEGORIES) as ArrayList<Category>
        assertEquals(categories, decoded)
        assertTrue(decoded.first().isReminderSelected)
    }
}
