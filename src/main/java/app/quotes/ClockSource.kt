package app.quotes

/** Local store of each quote's metadata (ContentLocalDataSource keeps it in the content database). */
interface ClockSource {
    fun getQuoteMetadata(quoteId: String): Map<String, Any?>

    fun saveQuoteMetadata(items: List<Pair<String, Map<String, Any?>>>)
}
