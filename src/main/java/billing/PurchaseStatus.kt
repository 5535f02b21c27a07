package billing

/** How a purchase or restore started from the winback paywall ended; the screen reacts to it once. */
sealed class PurchaseStatus {
    object Success : PurchaseStatus()
    object Cancelled : PurchaseStatus()
    object Error : PurchaseStatus()
    object Restored : PurchaseStatus()
}
