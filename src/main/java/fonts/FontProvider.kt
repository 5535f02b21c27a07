package fonts

import android.content.Context
import com.velmerel.managers.QuotesManager

/** Tells which of the app's fonts draw accented letters (R.array.specialCharactersFont lists those that don't). */
class FontProvider {
    fun supportsSpecialCharacters(font: String, context: Context): Boolean =
        QuotesManager.supportsSpecialCharacters(font, context)
}
