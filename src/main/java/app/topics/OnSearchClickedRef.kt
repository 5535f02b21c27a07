package app.topics

/**
 * Forwards a no-argument click to onSearchBarTapped on the view model.
 */
class OnSearchClickedRef(private val receiver: CategoryViewModel) : () -> Unit {
    override fun invoke() {
        invokeSearch()
    }

    private fun invokeSearch() {
        receiver.onSearchBarTapped()
    }
}
