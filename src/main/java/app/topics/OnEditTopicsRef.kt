/*
 * No-argument callback that forwards each call to onEditTopicsClicked on the held view model.
 */
package app.topics

class OnEditTopicsRef(private val receiver: CategoryViewModel) : () -> Unit {
    override fun invoke() {
        editTopics()
    }

    private fun editTopics() {
        receiver.onEditTopicsClicked()
    }
}
