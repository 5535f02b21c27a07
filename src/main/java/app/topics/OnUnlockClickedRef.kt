package app.topics

/**
 * Forwards a no-argument click to onUnlockAllTapped on the view model.
 */
class OnUnlockClickedRef(private val receiver: CategoryViewModel) : () -> Unit {
    override fun invoke() {
        unlock()
    }

    private fun unlock() {
        receiver.onUnlockAllTapped()
    }
}
