package app.topics

/**
 * Passes each input change unchanged to onSearchQueryChanged on the view model.
 */
class SearchInputChangedRef(private val receiver: CategoryViewModel) : (String) -> Unit {
    override fun invoke(p0: String) {
        invokeSearchInputChanged(p0)
    }

    private fun invokeSearchInputChanged(p0: String) {
        receiver.onSearchQueryChanged(p0)
    }
}
