package app.topics

/**
 * Passes the given text unchanged to updateQuery on the view model.
 */
class PerformSearchRef(private val receiver: CategoryViewModel) : (String) -> Unit {
    override fun invoke(p0: String) {
        invokeSearch(p0)
    }

    private fun invokeSearch(p0: String) {
        receiver.updateQuery(p0)
    }
}
