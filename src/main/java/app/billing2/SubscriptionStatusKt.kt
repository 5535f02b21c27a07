/*
 * Extension functions read dates, entitlement, plan type and status from SubscriptionState, and
 * build that state from a RevenueCat EntitlementInfo. toAppPurchase picks Active, Expired or
 * NoPurchase using BillingManager's product checks, and the Active-only helpers map the result to
 * PlanType, LicenseState and SubscriptionStatus.
 */
package app.billing2

import app.billing.logValue
import com.velmerel.managers.BillingManager
import com.velmerel.managers.LicenseState
import com.velmerel.managers.PlanType
import com.velmerel.managers.SubscriptionStatus
import com.revenuecat.purchases.EntitlementInfo
import com.revenuecat.purchases.PeriodType
import java.util.Date

/**
 * Active gives its unsubscribeDate, Expired its expiration; states without a purchase give null.
 */
fun SubscriptionState.getDate(): Date? = when (this) {
    is SubscriptionState.Active -> unsubscribeDate
    is SubscriptionState.Expired -> expiration
    SubscriptionState.NoPurchase, SubscriptionState.Unknown -> null
}

/**
 * The date the store first reported a billing issue; null without one.
 */
fun SubscriptionState.billingIssueDate(): Date? = when (this) {
    is SubscriptionState.Active -> billIssueDate
    is SubscriptionState.Expired -> billIssueDate
    SubscriptionState.NoPurchase, SubscriptionState.Unknown -> null
}

/**
 * Unknown counts as entitled, so only NoPurchase returns false.
 */
fun SubscriptionState.hasEntitlement(): Boolean = when (this) {
    is SubscriptionState.Expired, is SubscriptionState.Active, SubscriptionState.Unknown -> true
    SubscriptionState.NoPurchase -> false
}

/**
 * Checked in order: a trial wins over any sku, then a sku equal to p1w is weekly, then a first sku
 * among the premium feature names is monthly, and anything else falls back to yearly.
 */
fun SubscriptionState.Active.getPlanType(): PlanType {
    return when {
        periodType == PeriodType.TRIAL -> PlanType.trial
        skus.contains("p1w") -> PlanType.weekly
        BillingManager.getPremiumFeatureNames().contains(skus.first()) -> PlanType.monthly
        else -> PlanType.yearly
    }
}

fun SubscriptionState.Active.getAutoRenewState(): LicenseState {
    return if (!cancelled) LicenseState.enabled else LicenseState.disabled
}

fun SubscriptionState.Active.getSubscriptionStatus(): SubscriptionStatus {
    return when {
        periodType == PeriodType.TRIAL -> SubscriptionStatus.trial
        else -> {
            // Only the first sku decides, by substring, so a first sku "pro" matches a known id
            // "pro_yearly".
            val sku = skus.first().toString()
            val known = BillingManager.getPremiumFeatureNames() + BillingManager.getAllProductIds() + BillingManager.getLifetimeProductIds()
            skus.joinToString().logValue("Purchased Sku")

            // Any known product id containing the first sku counts as a recognised subscription
            if (known.any { productId -> productId.contains(sku) }) {
                if (!cancelled) SubscriptionStatus.subscribed else SubscriptionStatus.cancelled
            } else {
                SubscriptionStatus.unknown
            }
        }
    }
}

fun EntitlementInfo.toAppPurchase(date: Date? = null): SubscriptionState {
    return when {
        // Active keeps both product and plan identifiers as skus; expirationDate is asserted
        // non-null, so a subscription entitlement without one throws.
        BillingManager.isSubscriptionEntitlement(this) -> SubscriptionState.Active(
            skus = listOf(this.productIdentifier, this.productPlanIdentifier),
            purchaseDate = latestPurchaseDate,
            expiration = expirationDate!!,
            cancelled = !willRenew,
            periodType = periodType,
            billIssueDate = billingIssueDetectedAt,
            unsubscribeDate = date
        )
        // Not an active subscription entitlement but a subscription product id, so it is recorded
        // as Expired with only that id.
        BillingManager.isSubscriptionProductId(this.productIdentifier) -> {
            SubscriptionState.Expired(
                skus = listOf(this.productIdentifier),
                originalPurchaseDate = originalPurchaseDate,
                billIssueDate = billingIssueDetectedAt
            )
        }
        else -> SubscriptionState.NoPurchase
    }
}
