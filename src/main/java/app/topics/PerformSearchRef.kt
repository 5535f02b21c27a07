package app.topics

/**
 * Passes the given text unchanged to updateQuery on the view model.
 */
class PerformSearchRef(private val receiver: CategoryViewModel) : (String) -> Unit {
    override fun invoke(query: String) {
        invokeSearch(query)
    }

    private fun invokeSearch(query: String) {
        receiver.updateQuery(query)
    }
}
