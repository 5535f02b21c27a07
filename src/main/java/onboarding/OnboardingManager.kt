package onboarding

import com.velmerel.managers.QuoteActionsManager
import com.velmerel.managers.QuoteListRepository
import com.velmerel.model.UserQuote
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import onboarding2.OnboardingData

/**
 * The quote that the onboarding's first content preview shows: one of the topics the user chose to
 * follow, or, when none of them has quotes, one of the language's general quotes (the fallback).
 */
object OnboardingManager {

    /** A preview quote, and whether it is the fallback rather than one of the chosen topics. */
    class Preview(val quote: UserQuote, val isFallback: Boolean)

    private var topics: List<String> = emptyList()
    private var preview: Preview? = null

    /** Keeps the followed topics that have quotes. */
    suspend fun prepare(data: OnboardingData) = withContext(Dispatchers.IO) {
        topics = data.topicsFollow.mapNotNull { it.id }.filter(QuoteListRepository::hasQuotes)
    }

    suspend fun loadPreview(): Preview = withContext(Dispatchers.IO) {
        val personal = topics.flatMap { QuoteListRepository.getRawQuotes(it) }.randomOrNull()
        (personal?.let { Preview(it, false) } ?: Preview(QuoteListRepository.getQuotesFlow().first(), true))
            .also { preview = it }
    }

    /** Counts the preview quote as read, so the feed does not show it again at once. */
    suspend fun markShown(id: String) {
        val quote = preview?.quote?.takeIf { it.id == id } ?: return
        QuoteActionsManager.saveAction(quote, QuoteActionsManager.QuoteActionType.Read)
    }
}
