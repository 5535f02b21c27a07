package com.velmerel.managers

/** The billing backend a build may be pinned to. */
enum class BillingSource {
    PlayStore,
    RevenueCat,
}
