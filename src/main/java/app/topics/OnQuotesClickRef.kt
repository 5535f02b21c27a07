/*
 * No-argument callback that forwards each call to onQuotesClick on the view model.
 */
package app.topics

class OnQuotesClickRef(private val receiver: CategoryViewModel) : () -> Unit {
    override fun invoke() {
        invokeQuotes()
    }

    private fun invokeQuotes() {
        receiver.onQuotesClick()
    }
}
