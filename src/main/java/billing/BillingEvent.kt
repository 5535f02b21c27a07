package billing

/** What the store reported for the sale paywall's last purchase or restore; shown once as a message. */
sealed class BillingEvent {
    object PurchaseCompleted : BillingEvent()
    object RestoreCompleted : BillingEvent()
    object NothingToRestore : BillingEvent()
}
