package premium

/**
 * The outcome of a paywall purchase or restore, handed to the screen once through UiAction.
 */
sealed class PaywallEvent {
    object PurchaseSuccess : PaywallEvent()
    object PurchaseFailure : PaywallEvent()
    object RestoreSuccess : PaywallEvent()
    object RestoreFailure : PaywallEvent()
    object Dismissed : PaywallEvent()
}
