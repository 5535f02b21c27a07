package app.topics

/**
 * Same forwarding as PerformSearchRef: the given text goes to updateQuery.
 */
class SearchQueryRef(private val receiver: CategoryViewModel) : (String) -> Unit {
    override fun invoke(query: String) {
        invokeSearch(query)
    }

    private fun invokeSearch(query: String) {
        receiver.updateQuery(query)
    }
}
