package paywall

/** How a purchase started from a paywall ended; the screen reacts to it once. */
sealed class PurchaseResult {
    object Success : PurchaseResult()
    object Cancelled : PurchaseResult()
    object Pending : PurchaseResult()
    object Unavailable : PurchaseResult()
    object Failed : PurchaseResult()
}
