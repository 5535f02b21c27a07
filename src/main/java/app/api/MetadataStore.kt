package app.api

/** The content metadata kept per quote id (the fields the recommendation service sends with a quote). */
interface MetadataStore {
    fun getMetadata(quoteId: String): Map<String, Any?>
    fun saveMetadata(items: List<Pair<String, Map<String, Any?>>>)
}
