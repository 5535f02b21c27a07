package com.velmerel.billing

/** The user's plan as a restore finds it: a free trial, or a paid subscription. */
sealed class SubscriptionState {
    object TrialSubscription : SubscriptionState()
    object PaidSubscription : SubscriptionState()
}

/** What a restore found: a plan (Purchased), or none. */
sealed class PurchaseUpdate {
    class Purchased(val subscription: SubscriptionState) : PurchaseUpdate() {
        fun state(): SubscriptionState = subscription
    }

    object NotPurchased : PurchaseUpdate()
}
