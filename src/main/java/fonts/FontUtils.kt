package fonts

import android.content.Context
import com.velmerel.managers.QuotesManager

/** Text made ready for a font: accents are stripped for a font that can't draw them ("é" becomes "e"). */
object FontUtils {
    fun applyFont(text: String, font: String, context: Context, provider: FontProvider): String =
        if (provider.supportsSpecialCharacters(font, context)) text else QuotesManager.stripAccents(text)

    fun applyAuthorFont(author: String, font: String, context: Context): String =
        applyFont(author, font, context, FontProvider())
}
