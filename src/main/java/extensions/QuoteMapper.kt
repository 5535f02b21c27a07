package extensions

import android.content.Context
import app.content.PartOfSpeech
import com.velmerel.model.Quote
import com.velmerel.utils.Utils

/** A word entry's type and definition: its text is "<type> <definition>", the type as "(verb)". */
object QuoteMapper {

    private fun labels(context: Context) = PartOfSpeech.values().mapIndexed { type, part ->
        part to Utils.getWordNameByType(type, context)
    }

    fun partOfSpeech(quote: Quote, context: Context): PartOfSpeech? =
        labels(context).firstOrNull { (_, label) -> quote.text.contains(label) }?.first

    fun definitionText(quote: Quote, context: Context): String =
        labels(context).fold(quote.text) { text, (_, label) -> text.replace(label, "") }.trim()
}
