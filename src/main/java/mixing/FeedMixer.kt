package mixing

import com.velmerel.model.UserQuote

/** Orders the recommended quotes of the home feed against the quotes already read there. */
class FeedMixer {
    /**
     * The recommended quotes not read yet come first, then the read ones, each once and in their
     * own order, so the feed never runs dry once every recommendation has been seen.
     */
    fun mix(quotes: List<UserQuote>, homeQuotes: List<UserQuote>): List<UserQuote> {
        val read = homeQuotes.map { it.quote }.toSet()
        val (seen, unseen) = quotes.distinct().partition { it.quote in read }
        return unseen + seen
    }
}
