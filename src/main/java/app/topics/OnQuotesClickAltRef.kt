/*
 * Callback that forwards each call to onQuotesClick, exactly like OnQuotesClickRef.
 */
package app.topics

class OnQuotesClickAltRef(private val receiver: CategoryViewModel) : () -> Unit {
    override fun invoke() {
        invokeQuotes()
    }

    private fun invokeQuotes() {
        receiver.onQuotesClick()
    }
}
