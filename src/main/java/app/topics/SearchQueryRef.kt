package app.topics

/**
 * Same forwarding as PerformSearchRef: the given text goes to updateQuery.
 */
class SearchQueryRef(private val receiver: CategoryViewModel) : (String) -> Unit {
    override fun invoke(p0: String) {
        invokeSearch(p0)
    }

    private fun invokeSearch(p0: String) {
        receiver.updateQuery(p0)
    }
}
