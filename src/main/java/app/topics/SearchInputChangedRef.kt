package app.topics

/**
 * Passes each input change unchanged to onSearchQueryChanged on the view model.
 */
class SearchInputChangedRef(private val receiver: CategoryViewModel) : (String) -> Unit {
    override fun invoke(query: String) {
        invokeSearchInputChanged(query)
    }

    private fun invokeSearchInputChanged(query: String) {
        receiver.onSearchQueryChanged(query)
    }
}
