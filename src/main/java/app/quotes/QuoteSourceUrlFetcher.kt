/*
 * Finds a link for a quote's author. It loads the source table on IO, parses the quote to get the
 * author, and looks the author up with hyphens removed.
 */
package app.quotes

import android.content.Context
import com.velmerel.managers.parseQuote
import com.velmerel.managers.SeasonalDataLoader
import com.velmerel.managers.ServiceLocator
import com.velmerel.model.Source
import com.velmerel.model.UserQuote
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class QuoteSourceUrlFetcher(
    private val context: Context = ServiceLocator.context
) {

    /**
     * The Boolean is true only when the table holds a URL for the author. Otherwise the URL is a
     * Google search for the author and the flag is false.
     */
    suspend fun findSourceUrl(quote: UserQuote): Pair<String, Boolean> {
        val sources = withContext(Dispatchers.IO) { SeasonalDataLoader.loadSources(context) }
        val parsed = parseQuote(1, quote.toRenderQuoteFormat(), true)
        // Hyphens are removed before the lookup, so an author parsed as "Jean-Paul" is looked up
        // as "JeanPaul".
        val author = parsed.author.replace("-", "")
        val source = sources[author]
        val url = source?.url ?: "https://www.google.com/search?q=$author"
        return url to (source?.url != null)
    }
}
