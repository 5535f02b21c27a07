package analytics

import com.velmerel.model.UserQuote

/** An event's properties as the handlers receive them. */
object EventPropertiesBuilder {

    /**
     * The params with each quote object given as its text, and, when the event names a quote, that
     * quote's content metadata added (its keys win).
     */
    fun build(
        action: String,
        params: Map<String, Any?>,
        quoteId: String?,
        metadata: (String) -> Map<String, Any?>
    ): Map<String, Any?> {
        val plain = params.mapValues { (_, value) -> (value as? UserQuote)?.quote ?: value }
        return if (quoteId == null) plain else plain + metadata(quoteId)
    }
}
