package managers

import app.content2.ContentRepository
import com.velmerel.managers.QuoteActionsManager
import com.velmerel.managers.ServiceLocator
import com.velmerel.model.Quote

/** Definitions of a word the user adds: the content's entry for that word, if it holds one. */
object DefinitionSource {
    fun fetch(word: String): List<Quote> {
        val content = ServiceLocator.getProviders()[ContentRepository::class]?.value as? ContentRepository
            ?: return emptyList()
        return listOfNotNull(content.findUserQuote(word.trim()))
            .map { QuoteActionsManager.buildQuote(1, it.toRenderQuoteFormat(), true) }
    }
}
