/*
 * Connects the app's premium features to RevenueCat and, for one check, to Google Play Billing,
 * and writes the results into SettingsManager and ProductPreferences. Restores and customer-info
 * reads go through resolveCustomerInfo, which chooses one of three outcomes: premium, account hold
 * or no purchase. applySubscriptionState then writes the tier, dates and status strings and emits
 * analytics when they change. Product loads cache prices in ProductPreferences and fall back to
 * that cache when RevenueCat returns nothing. Purchases and upgrades set the premium flags and
 * rebuild shortcuts on success. The remaining methods adapt the older screens' callback interfaces
 * onto these flows.
 */
package com.velmerel.managers

import app.billing.productToMap
import android.app.Activity
import app.billing2.AppProduct
import app.billing2.BillingResult2
import app.billing2.StoreProductSource
import app.billing2.PurchaseResult2
import app.billing2.RevenueCatPurchase
import app.billing2.BasePurchase
import app.billing2.SubscriptionState
import app.billing2.getAutoRenewState
import app.billing2.getPlanType
import app.billing2.getSubscriptionStatus
import app.billing2.toAppPurchase
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchasesParams
import com.velmerel.Quotes
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.EntitlementInfo
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.PeriodType
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.PurchasesErrorCode
import com.revenuecat.purchases.PurchasesException
import com.revenuecat.purchases.PurchasesTransactionException
import com.revenuecat.purchases.awaitCustomerInfo
import com.revenuecat.purchases.awaitGetProducts
import com.revenuecat.purchases.awaitPurchase
import com.revenuecat.purchases.awaitRestore
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.models.StoreProduct
import com.revenuecat.purchases.models.StoreReplacementMode
import com.revenuecat.purchases.models.SubscriptionOption
import com.revenuecat.purchases.models.SubscriptionOptions
import com.tiktok.TikTokBusinessSdk
import com.tiktok.appevents.base.EventName
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import resources.ArrayIds
import resources.R
import app.common.util.formatMonthOffset
import app.common.util.getAllStringArrays
import app.common.util.logWithTag
import app.common.util.recordException
import app.common.util.logFailure
import app.common.util.wrapNullable
import app.premium.whitelist.PremiumWhitelistCheckWorker2

/**
 * Holds no fields of its own, so every piece of billing state it reads or writes lives in
 * SettingsManager and ProductPreferences.
 */
object BillingManager {

    /**
     * Skips the call when Purchases is not configured, so sharedInstance is never reached before
     * setup.
     */
    fun setSubscriberAttributes(value: Pair<ProfileKey, String>) {
        if (!Purchases.isConfigured) return
        // mapOf(value) builds a one-entry map and mapKeys swaps the ProfileKey for its key string,
        // so (k, "x") is sent as {k.key: "x"}.
        Purchases.sharedInstance.setAttributes(mapOf(value).mapKeys { it.key.key })
    }


    fun getAppContext() = Quotes.context

    /**
     * Rebuilt on each call, so the six labels come from whatever resources are in effect at that
     * moment.
     */
    fun getPremiumFeatureNames() = listOf(
        getAppContext().getString(R.string.list_premium1),
        getAppContext().getString(R.string.list_premium2),
        getAppContext().getString(R.string.list_premium3),
        getAppContext().getString(R.string.list_premium4),
        getAppContext().getString(R.string.PQ_Favorite_title),
        getAppContext().getString(R.string.FHome2_report),
    )

    /**
     * Two ids, both read from string resources on each call.
     */
    fun getLifetimeProductIds() = listOf(
        getAppContext().getString(R.string.SKU_Subscription_Lifetime),
        getAppContext().getString(R.string.SKU_Subscription_Lifetime_Legacy)
    )

    fun getAllProductIds() = listOf(
        getAppContext().getString(R.string.SKU_Subscription_Unlimited_Monthly),
        getAppContext().getString(R.string.SKU_Upgrade_Monthly),
        getAppContext().getString(R.string.SKU_Subscription_Monthly_Forever),
        getAppContext().getString(R.string.SKU_Subscription_Monthly_Intro2),
        getAppContext().getString(R.string.SKU_Subscription_Unlimited_Yearly),
        getAppContext().getString(R.string.SKU_Subscription_Yearly),
        getAppContext().getString(R.string.SKU_Subscription_Annual_Forever),
        getAppContext().getString(R.string.SKU_Subscription_Annual_Intro2),
        getAppContext().getString(R.string.SKU_Subscription_Yearly_Intro2),
        getAppContext().getString(R.string.SKU_Subscription_Lifetime2),
        getAppContext().getString(R.string.SKU_Remove_Ads_PK_France),
        getAppContext().getString(R.string.SKU_Upgrade_Forever),
        getAppContext().getString(R.string.PQ_invisible_title)
    )

    /**
     * Only these three ids count for isSubscriptionProductId; isSubscriptionEntitlement and
     * loadProducts use the subscriptionSkus array instead.
     */
    private fun getSubscriptionProductIds() = listOf(
        getAppContext().getString(R.string.SKU_Subscription_Monthly_Intro),
        getAppContext().getString(R.string.SKU_Subscription_Annual_Intro),
        getAppContext().getString(R.string.SKU_Subscription_Yearly_Intro),
    )

    /**
     * Exact string match against the three ids above, so an id that differs only in case returns
     * false.
     */
    fun isSubscriptionProductId(productIdentifier: String): Boolean {
        return productIdentifier in getSubscriptionProductIds()
    }

    /**
     * Sends an analytics attempt event with the entitlement's ids, period type and raw data before
     * deciding. The answer is true only when productIdentifier appears in the subscriptionSkus
     * string array.
     */
    fun isSubscriptionEntitlement(entitlement: EntitlementInfo): Boolean {
        AnalyticsManager2.registerAction("Billing Verification - Attempt",
            mapOf("identifier" to entitlement.productIdentifier,
                  "planIdentifier" to entitlement.productPlanIdentifier.toString(),
                  "periodType" to entitlement.periodType.toString(),
                  "raw" to entitlement.rawData.toString(),
        ))
        // The also step only logs the Boolean and passes it through unchanged.
        return getAppContext().resources.getStringArray(ArrayIds.subscriptionSkus)
            .contains(entitlement.productIdentifier)
            .also { logWithTag("BillingManager", "${entitlement.productIdentifier} is subscription $it") }
    }

    /**
     * Returns (latest purchase date, expiration date, trial end) for the active "Premium"
     * entitlement. All three are null when that entitlement is not active, and the third is filled
     * only for a TRIAL period, where it equals the expiration date. Errors from awaitCustomerInfo
     * are not caught here and reach the caller.
     */
    suspend fun getSubscriptionDates(): Triple<LocalDate?, LocalDate?, LocalDate?> {

        val customerInfo = Purchases.sharedInstance.awaitCustomerInfo()

        // "Premium" is the entitlement key every lookup in this object uses.
        val entitlement = customerInfo.entitlements.active["Premium"]

        return Triple(
            entitlement?.latestPurchaseDate?.toLocalDate(),
            entitlement?.expirationDate?.toLocalDate(),
            if (entitlement?.periodType == PeriodType.TRIAL) entitlement.expirationDate?.toLocalDate() else null
        )
    }

    /**
     * Converts in the device's default zone, so an instant of 23:30 UTC becomes the next calendar
     * day at UTC+2.
     */
    private fun Date.toLocalDate(): LocalDate =
        this.toInstant().atZone(ZoneId.systemDefault()).toLocalDate()

    /**
     * Callback-based: the offerings arrive later and are only used for the analytics event in
     * confirmPurchaseTrial.
     */
    private fun queryTrialOffering(sku: String) {
        Purchases.sharedInstance.getOfferingsWith { offerings -> confirmPurchaseTrial(sku, offerings) }
    }

    private fun confirmPurchaseTrial(sku: String, products: Offerings) {
        // Searches the packages of every offering and keeps the first whose product id equals sku.
        // When none matches, productMap is empty and the event is still sent.
        val product = products.all.values
            .flatMap { it.availablePackages }
            .firstOrNull { it.product.id == sku }
            ?.product

        val productMap = product?.productToMap().orEmpty()

        AnalyticsManager2.registerAction(
            "Purchase Premium Trial - Confirmed",
            productMap,
        )

    }

    /**
     * Reads subscriber.subscriptions[productId].store_transaction_id from the raw JSON. It returns
     * null when no Premium entitlement is active, when any level is missing (getJSONObject throws
     * and runCatching turns that into null), or when the value is empty.
     */
    suspend fun getStoreTransactionId(): String? {
        return runCatching {
            val customerInfo = Purchases.sharedInstance.awaitCustomerInfo()
            // runCatching is inline, so this return leaves getStoreTransactionId itself with null.
            val entitlement = customerInfo.entitlements.active["Premium"] ?: return null

            val productId = entitlement.productIdentifier

            // raw JSON access
            val subscriber = customerInfo.rawData.getJSONObject("subscriber")
            val subscriptions = subscriber.getJSONObject("subscriptions")
            val sub = subscriptions.getJSONObject(productId)

            // optString yields "" for a missing key, and ifEmpty maps that to null.
            sub.optString("store_transaction_id").ifEmpty { null }
        }.getOrNull()
    }


    /**
     * The old value is read before the write, so the change event carries both statuses. The event
     * is sent only on a difference, but the new value is always stored.
     */
    private fun updateSubscriptionStatus(newStatus: String) {
        if (SettingsManager.getSubscriptionAutorenewalStatus() != newStatus) {
            AnalyticsManager2.registerAction("Subscription Status Changed", mapOf(
                "NewStatus" to newStatus,
                "OldStatus" to SettingsManager.getSubscriptionAutorenewalStatus()
            ))
        }
        SettingsManager.setSubscriptionAutorenewalStatus(newStatus)
    }

    /**
     * old is captured before any write so the tier-change check at the end compares against the
     * value from before this call. Active states write dates, tier and statuses. Expired is
     * treated as a lifetime purchase, and every other value, including null, is treated as no
     * premium.
     */
    private fun applySubscriptionState(state: SubscriptionState?) {
        val old = SettingsManager.getPremiumTier()

        when (state) {
            is SubscriptionState.Active -> {
                // Premium / trial active
                val format = LanguageManager.getDatePattern(SettingsManager.getLanguage())
                // A month offset of 0 keeps the date itself, formatted with the pattern for the
                // current language.
                SettingsManager.setPremiumExpiresDate(
                    formatMonthOffset(state.expiration.time, format, 0))

                SettingsManager.setPremiumPurchasedDate(
                    formatMonthOffset(state.purchaseDate.time, format, 0))

                // Must run before setPremiumTier below: it compares the stored tier as it was, and
                // moving the write above it would mean the trial-to-yearly case never matches.
                // skus must be non-empty, or first() throws.
                if (SettingsManager.getPremiumTier() == PlanType.trial.toString() && state.getPlanType() == PlanType.yearly) {
                    // Trial → paid conversion
                    queryTrialOffering(state.skus.first().toString())
                }

                SettingsManager.setPremiumTier(state.getPlanType().name)

                // When an unsubscribe date exists, the status is the computed name if the premium
                // flag is set, else "accountHold". The account-hold path in resolveCustomerInfo
                // clears the flag first, so an unsubscribed entitlement there becomes
                // "accountHold".
                SettingsManager.setSubscriptionStatus(
                    state.unsubscribeDate?.let {
                        if (SettingsManager.isPremium()) state.getSubscriptionStatus().name
                        else "accountHold"
                    } ?: state.getSubscriptionStatus().name)
                // Goes through updateSubscriptionStatus so a changed auto-renew state also emits
                // its analytics event.
                updateSubscriptionStatus(state.getAutoRenewState().name)

                // old is a stored string while updated is a PlanType, so the checks below compare
                // old with literals and updated with enum values.
                val updated = state.getPlanType()

                // Analytics
                if (old != "trial" && updated == PlanType.trial) {
                    // Fires only on the transition into trial, so repeated calls while already in
                    // trial do not send it again.
                    AnalyticsManager2.trackEvent("TrialStarted")
                }

                if (old == "trial" && updated != PlanType.trial && updated != PlanType.none) {
                    // Fires on leaving trial for a paid plan; a move from trial to none is
                    // excluded.
                    AnalyticsManager2.trackEvent("TrialConverted")
                }
            }

            is SubscriptionState.Expired -> {
                // Lifetime purchase
                SettingsManager.setPremiumTier("lifetime")
                // Only the purchase date is written for this case, from originalPurchaseDate, so
                // any stored expiry date stays as it was.
                SettingsManager.setSubscriptionStatus("subscribed")

                val format = LanguageManager.getDatePattern(SettingsManager.getLanguage())
                SettingsManager.setPremiumPurchasedDate(
                    formatMonthOffset(state.originalPurchaseDate.time, format, 0))
                // The auto-renew status is set to "lifetime", matching the tier written above.
                updateSubscriptionStatus("lifetime")
            }

            else -> {
                // No premium
                SettingsManager.setPremiumTier("none")
                // The status becomes "expired" for users who were premium before and "free"
                // otherwise.
                updateSubscriptionStatus("none")
                SettingsManager.setSubscriptionStatus(
                    if (SettingsManager.isPreviousPremium()) "expired" else "free")
            }
        }

        // Compares against the tier written in whichever branch ran, so the event fires only on an
        // actual tier change.
        if (old != SettingsManager.getPremiumTier()) {
            AnalyticsManager2.registerAction(
                "Premium Tier Changed",
                mapOf(
                    "Old Tier" to old,
                    "Tier" to SettingsManager.getPremiumTier()
                )
            )
        }
    }

    /**
     * Polls every 50 ms for up to 3000 ms (at most 60 waits) for RevenueCat to be configured, then
     * proceeds either way. A failed customer-info read goes to handleRestoreError; a successful
     * one goes to resolveCustomerInfo.
     */
    suspend fun restoreSubscriptions(source: String): PurchaseResult2 {
        // wait for RevenueCat setup
        var elapsed = 0
        while (!Purchases.isConfigured && elapsed < 3000) {
            delay(50)
            elapsed += 50
        }

        // On failure the throwable is read as a PurchasesException to obtain its PurchasesError.
        val info = runCatching {
            Purchases.sharedInstance.awaitCustomerInfo()
        }.getOrElse { e ->
            return handleRestoreError((e as PurchasesException).error, false, source)
        }

        return resolveCustomerInfo(info)
    }

    /**
     * Every path sets the premium flag, rebuilds shortcuts, applies a state and returns Success,
     * so a user with no purchase still gets Success(NoPurchase), not Failure.
     */
    private suspend fun resolveCustomerInfo(info: CustomerInfo): PurchaseResult2 {
        // Only ids stored in ProductPreferences count as one-time purchases here.
        val purchasedSkus = ProductPreferences.getProductIds().toSet()
        // With allPurchasedProductIds {a, b} and stored ids {b, c}, activePurchases is {b}, so
        // hasPurchases is true even with no active subscription.
        val activePurchases = info.allPurchasedProductIds.intersect(purchasedSkus)
        val hasPurchases = activePurchases.isNotEmpty() || info.activeSubscriptions.isNotEmpty()

        // Active subscription or one-time purchase
        if (hasPurchases) {
            // The flag is set before applySubscriptionState, so the isPremium check inside it sees
            // true.
            SettingsManager.setPremium(true)
            SettingsManager.setHaveSubscription(true)
            ShortcutsManager.createShortcuts(getAppContext())

            // When hasPurchases came from a purchase with no active Premium entitlement, the state
            // falls back to NoPurchase and is applied through the else branch.
            val subscriptionState = info.entitlements.active["Premium"]?.let {
                logWithTag("BillingManager", "entiltment -> ${it}")

                logWithTag("BillingManager", "entiltment issue detected-> ${it.billingIssueDetectedAt}")
                it.toAppPurchase()
            } ?: SubscriptionState.NoPurchase
            applySubscriptionState(subscriptionState)
            return PurchaseResult2.Success(subscriptionState)
        }

        // Entitlement with a billing issue while Google Play still reports a subscription → account hold
        val entitlement = info.entitlements["Premium"]?.takeIf { it.billingIssueDetectedAt != null }
        // The entitlement map here includes inactive entries, filtered to those with a billing
        // issue. && short-circuits, so Google Play is contacted only when such an entitlement
        // exists.
        if (entitlement != null && hasActiveBillingPurchases()) {
            // Clearing the flag before applying the state is what turns an unsubscribed
            // entitlement into the "accountHold" status.
            SettingsManager.setPremium(false)
            ShortcutsManager.createShortcuts(getAppContext())
            val subscriptionState = entitlement.toAppPurchase()
            applySubscriptionState(subscriptionState)
            logWithTag("BillingManager", "Account Hold detected - billing issue: ${entitlement.billingIssueDetectedAt}")
            return PurchaseResult2.Success(subscriptionState)
        }

        // Fallback when neither a purchase nor a billing-held entitlement was found.
        SettingsManager.setPremium(false)
        ShortcutsManager.createShortcuts(getAppContext())
        val subscriptionState = SubscriptionState.NoPurchase
        applySubscriptionState(subscriptionState)
        logWithTag("BillingManager", "No Purchases")
        return PurchaseResult2.Success(subscriptionState)
    }


    /**
     * Turns premium off and rebuilds shortcuts, then records the error, sends an analytics event
     * tagged with source, and returns the error as a Failure.
     */
    private fun handleRestoreError(error: PurchasesError, isProducts: Boolean, source: String): PurchaseResult2 {

        SettingsManager.setPremium(false)
        ShortcutsManager.createShortcuts(getAppContext())

        logPurchasesError(error, source)

        AnalyticsManager2.trackErrorEvent("Error RevenueCat restore", error.code.name, source)

        return error.toErrorModel()
    }

    /**
     * The Failure carries the error code's enum name, the RevenueCat provider and the underlying
     * message, which may be null.
     */
    private fun PurchasesError.toErrorModel(): PurchaseResult2.Failure {
        return PurchaseResult2.Failure(
            this.code.name,
            BillingProvider.RevenueCat,
            this.underlyingErrorMessage
        )
    }


    /**
     * Opens a fresh BillingClient to ask Google Play whether any subscription purchases exist. A
     * failed setup, a disconnect or a thrown exception all yield true, so in resolveCustomerInfo
     * an unknown answer leads to the account-hold path.
     */
    private suspend fun hasActiveBillingPurchases(): Boolean =
        try {
            suspendCancellableCoroutine { cont ->
                val billingClient = BillingClient.newBuilder(getAppContext())
                    .setListener(NoOpPurchasesUpdatedListener)
                    .enablePendingPurchases(
                        PendingPurchasesParams.newBuilder()
                            .enableOneTimeProducts()
                            .build()
                    )
                    .build()

                // The continuation is resumed from the listener callbacks rather than from this
                // block.
                billingClient.startConnection(BillingSetupListener(billingClient, cont))
            }
        } catch (e: Exception) {
            e.recordException()
            true
        }

    /**
     * Keeps the client so each outcome can end the connection it opened.
     */
    private class BillingSetupListener(
        private val client: BillingClient,
        private val cont: CancellableContinuation<Boolean>
    ) : BillingClientStateListener {

        override fun onBillingServiceDisconnected() {
            // The isActive check keeps a late disconnect from resuming a continuation that a query
            // result already resumed.
            if (cont.isActive) cont.resume(true)
        }

        override fun onBillingSetupFinished(result: BillingResult) {
            // Any non-OK setup closes the client and counts as having purchases.
            if (result.responseCode != BillingClient.BillingResponseCode.OK) {
                client.endConnection()
                if (cont.isActive) cont.resume(true)
                return
            }

            // Queries only SUBS, so one-time products are not considered here.
            client.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build(),
                PurchasesQueryListener(client, cont)
            )
        }

        private class PurchasesQueryListener(
            private val client: BillingClient,
            private val cont: CancellableContinuation<Boolean>
        ) : PurchasesResponseListener {

            override fun onQueryPurchasesResponse(result: BillingResult, purchases: List<Purchase>) {
                // The answer depends only on whether the returned list is non-empty, and the
                // connection is ended before resuming.
                val hasPurchases = purchases.isNotEmpty()
                client.endConnection()

                if (cont.isActive) cont.resume(hasPurchases)
            }
        }
    }

    /**
     * The builder requires a listener, but this client is only used for a query, so updates are
     * ignored.
     */
    private object NoOpPurchasesUpdatedListener : PurchasesUpdatedListener {
        override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {}
    }

    /**
     * Asks RevenueCat for every id in the subscription and lifetime arrays. Any error becomes an
     * empty list: PurchasesException is sent to analytics with source, and anything else is
     * recorded. An empty result returns the products cached in ProductPreferences.
     */
    suspend fun loadProducts(source: String = ""): List<AppProduct> {
        val productIds = getAppContext().getAllStringArrays(ArrayIds.subscriptionSkus, ArrayIds.lifetimeSkus)
        val products = try {
            Purchases.sharedInstance.awaitGetProducts(productIds)
        } catch (e: Throwable) {

            if (e is PurchasesException) {
                AnalyticsManager2.trackErrorEvent("Error RevenueCat get products", e.code.name, source, mapOf())
            } else {
                e.recordException()
            }
            null
        }.orEmpty()

        // Caching runs before mapping, so later calls can fall back to the latest known prices.
        products.forEach { cacheProductDetails(it) }

        val freshProducts = products.map { it.toProductModel() }

        // Fallback to cached products
        return freshProducts.ifEmpty { ProductPreferences.getAllProducts() }
    }

    /**
     * Unlike loadProducts, errors propagate; purchase and upgradeSubscription wrap this call in
     * runCatching.
     */
    private suspend fun fetchStoreProducts(): List<StoreProduct> {
        return Purchases.sharedInstance.awaitGetProducts(
            getAppContext().getAllStringArrays(ArrayIds.subscriptionSkus, ArrayIds.lifetimeSkus).toList()
        )
    }

    /**
     * Products without subscription options get trialDays 0 and empty options. Otherwise each
     * option becomes its own AppProduct through toIntroOfferModel.
     */
    private fun StoreProduct.toProductModel(): AppProduct {
        return AppProduct(
            sku = id,
            trialDays = getFreeTrialDays(this.subscriptionOptions),
            price = price.formatted,
            microPrice = price.amountMicros.toString(),
            introPrice = getIntroPriceFormatted(this.subscriptionOptions),
            introMicroPrice = getIntroPriceMicros(this.subscriptionOptions),
            options = this.subscriptionOptions?.map { it.toIntroOfferModel() }.orEmpty()
        )
    }

    /**
     * Stores five values keyed by product id, which ProductPreferences.getAllProducts can later
     * serve as the fallback in loadProducts.
     */
    private fun cacheProductDetails(product: StoreProduct) {
        ProductPreferences.setProductText(product.id, product.price.formatted)
        ProductPreferences.setMicroText(product.id, product.price.amountMicros.toString())
        ProductPreferences.setIntroText(product.id, getIntroPriceFormatted(product.subscriptionOptions))
        ProductPreferences.setMicroIntroText(product.id, getIntroPriceMicros(product.subscriptionOptions))
        ProductPreferences.setTrialTime(product.id, getFreeTrialDays(product.subscriptionOptions))
    }

    private fun getIntroPriceMicros(options: SubscriptionOptions?): String {
        return options?.introOffer?.introPhase?.price?.amountMicros.toString()
    }

    private fun getIntroPriceFormatted(options: SubscriptionOptions?): String {
        // Gives "" when there is no intro offer or intro phase.
        return options?.introOffer?.introPhase?.price?.formatted ?: ""
    }

    /**
     * Each option becomes an AppProduct with its option id as sku, trialDays fixed at 0 and its
     * intro-phase price.
     */
    private fun SubscriptionOption.toIntroOfferModel(): AppProduct {
        return AppProduct(
            sku = this.id,
            trialDays = 0,
            price = this.introPhase?.price?.formatted ?: "",
            microPrice = this.introPhase?.price?.amountMicros.toString(),
        )
    }

    suspend fun purchase(activity: Activity, sku: String, params: PurchaseEventParams): BillingResult2 {
        // Runs fetch, lookup by sku, wrapping and executePurchase in order. A failure before
        // executePurchase becomes a BillingError with an empty code, while executePurchase returns
        // its own BillingError.
        logWithTag("BillingManager", "purchase: $sku")

        val result = runCatching { fetchStoreProducts() }
            .mapCatching { products -> products.find { it.id == sku } ?: throw Exception("Item not found") }
            .map { skuDetails -> StoreProductSource.StoreProductHolder(skuDetails) }
            .map { productHolder -> executePurchase(activity, productHolder, params) }
            .getOrElse { e ->
                logWithTag("BillingManager", "Error purchasing due to ${e.message}")
                // The empty code is also what the analytics event below receives for these
                // failures.
                BillingResult2.BillingError("", BillingProvider.RevenueCat)
            }

        if (result is BillingResult2.BillingError) {
            // The screen label falls back from sourceScreen to origin and then to "".
            val screen = params.sourceScreen ?: params.origin ?: ""
            AnalyticsManager2.trackErrorEvent("Error RevenueCat purchase product", result.errorCode, screen, mapOf())
        }
        return result
    }

    private suspend fun executePurchase(
        activity: Activity,
        productHolder: StoreProductSource,
        params: PurchaseEventParams
    ): BillingResult2 {
        // Builds the purchase request from the holder's store product and the launching activity.
        val purchaseParams = when (productHolder) {
            is StoreProductSource.StoreProductHolder ->
                PurchaseParams.Builder(activity, productHolder.storeProduct).build()
        }
        // onSuccess runs tracking, flags and shortcuts before map builds the result, so these side
        // effects happen only for a completed purchase.
        return runCatching { Purchases.sharedInstance.awaitPurchase(purchaseParams) }
            .onSuccess { result ->
                trackPremiumPurchased(RevenueCatPurchase(result.storeTransaction), params, productHolder)

                SettingsManager.setPremium(true)
                SettingsManager.setHaveSubscription(true)
                ShortcutsManager.createShortcuts(getAppContext())
            }
            .logFailure()
            .map { result ->
                BillingResult2.BillingSuccess(appPurchase = listOf(RevenueCatPurchase(result.storeTransaction)))
            }
            .getOrElse { error ->
                if (error is PurchasesTransactionException) {
                    // Transaction errors, including user cancellation, keep their code name; any
                    // other error gives an empty code.
                    BillingResult2.BillingError(error.code.name)
                } else {
                    BillingResult2.BillingError("")
                }
            }
    }

    private fun trackPremiumPurchased(
        purchase: BasePurchase,
        params: PurchaseEventParams,
        product: StoreProductSource
    ) {
        // Sent for every purchase routed through here, before the app's own analytics event.
        TikTokBusinessSdk.trackTTEvent(EventName.START_TRIAL)

        AnalyticsManager2.trackOriginEvent(
            "Premium Purchased",
            params.origin,
            params.theme,
            params.category,
            params.subOrigin,
            params.sourceScreen,
            params.periodName,
            purchase,
            product
        )
    }

    /**
     * Takes the first active entitlement of any kind as the plan to replace, failing when none
     * exists. It throws SyncException when the requested sku is already owned and finds the target
     * product, then buys it with oldProductId and no proration. Transaction errors become
     * ErrorCodeException; other errors pass through unchanged.
     */
    suspend fun upgradeSubscription(activity: Activity, sku: String, params: PurchaseEventParams): Result<Unit> {
        return runCatching { Purchases.sharedInstance.awaitCustomerInfo() }
            .map { customerInfo -> customerInfo.entitlements.active.values.firstOrNull() }
            .mapCatching { oldPurchase ->
                if (oldPurchase == null) throw Exception("No active subscription found")

                // Upgrade, shouldn't purchase same product
                if (oldPurchase.productIdentifier == sku) {
                    // Buying the already-owned product is refused before any store call is made.
                    throw SyncException()
                }

                val product = fetchStoreProducts().firstOrNull { it.id == sku }
                    ?: throw Exception("Product not found: $sku")

                oldPurchase to product
            }
            .mapCatching { (oldPurchase, product) ->
                val purchaseParams = PurchaseParams.Builder(activity, product)
                    .oldProductId(oldPurchase.productIdentifier)
                    .replacementMode(StoreReplacementMode.WITHOUT_PRORATION)
                    .build()

                product to Purchases.sharedInstance.awaitPurchase(purchaseParams)
            }
            .recoverCatching { error ->
                if (error !is PurchasesTransactionException) throw error
                // The activity's class name is recorded as the error's origin.
                logTransactionError(error, activity.javaClass.simpleName)
                if (error.userCancelled) {
                    // A user cancellation is mapped to PurchaseCancelledError's code, so callers
                    // can tell it apart by code alone.
                    throw ErrorCodeException(PurchasesErrorCode.PurchaseCancelledError.code)
                } else {
                    throw ErrorCodeException(error.code.code)
                }
            }
            .onSuccess { (product, result) ->
                AnalyticsManager2.trackEvent("Purchased Upgrade")
                // Reached only when the purchase completes; the tracked product is the upgrade
                // target, not the old plan.
                trackPremiumPurchased(
                    RevenueCatPurchase(result.storeTransaction),
                    params,
                    StoreProductSource.StoreProductHolder(product)
                )

                SettingsManager.setPremium(true)
                SettingsManager.setHaveSubscription(true)
                ShortcutsManager.createShortcuts(getAppContext())
            }
            .wrapNullable()
    }

    private fun logPurchasesError(e: PurchasesError, category: String) {
        // Wraps the error message in a new Exception so it can be recorded with code, vendor,
        // underlying message and origin attributes.
        Exception(e.message).recordException(mapOf(
                "errorCode" to e.code,
                "vendor" to BillingProvider.RevenueCat,
                "additionalError" to e.underlyingErrorMessage.toString(),
                "origin" to category
            ))
    }

    private fun logTransactionError(e: PurchasesTransactionException, category: String) {
        // Records the transaction exception itself, with its message as the additional error.
        e.recordException(mapOf(
                "errorCode" to e.code,
                "vendor" to BillingProvider.RevenueCat,
                "additionalError" to e.message,
                "origin" to category
            ))
    }

    /**
     * Runs the whitelist check first and returns Success(Unknown) without contacting RevenueCat
     * when the premium flag is already set. Otherwise it restores through RevenueCat and hands the
     * customer info to resolveCustomerInfo.
     */
    suspend fun restorePurchases(source: String): PurchaseResult2 {
        PremiumWhitelistCheckWorker2.runCheck(getAppContext())

        if (SettingsManager.isPremium()) return PurchaseResult2.Success(SubscriptionState.Unknown)

        val info = try {
            Purchases.sharedInstance.awaitRestore()
        } catch (e: Throwable) {
            if (e is PurchasesException) {
                // RevenueCat errors go through handleRestoreError, which also clears the premium
                // flag.
                return handleRestoreError(e.error, isProducts = true, source = source)
            }
            // Other errors are recorded and return a Failure with an empty code, leaving the
            // premium flag untouched.
            e.recordException()
            return PurchaseResult2.Failure("", BillingProvider.RevenueCat)
        }

        return resolveCustomerInfo(info)
    }

    /**
     * The restore of the older views paywalls (`view.premium.PremiumActivity`,
     * `PremiumOptionsActivity` and the older onboarding's trial screens in `view.splash`), which wait
     * for a call back: restorePurchases, then the screen's updatePremium when the user is premium, or
     * its nothingToRestore. The older splash restores with no screen to call back.
     */
    // The older views paywalls' listener forms (ViewPaywallBilling): the outcome of a purchase
    // reaches the listener the screen registered.
    fun registerPurchaserListener(activity: Activity, listener: purchases.PurchaseCallback2) = ViewPaywallBilling.register(activity, listener)

    /**
     * Goes to the same ViewPaywallBilling.register as setPurchaseListener below.
     */
    fun registerPurchaserListener(activity: Activity, listener: billing.PurchaseListener) = ViewPaywallBilling.register(activity, listener)

    fun setPurchaseListener(activity: Activity, listener: billing.PurchaseListener) = ViewPaywallBilling.register(activity, listener)

    /**
     * The delivered list is copied into an ArrayList for the callback.
     */
    fun fetchAvailableProducts(activity: Activity, callback: purchases.ProductsCallback, fromCache: Boolean) =
        ViewPaywallBilling.products(activity) { callback.onProducts(ArrayList(it)) }

    fun fetchAvailableProducts(activity: Activity, callback: mf.ProductsCallback, fromCache: Boolean) =
        ViewPaywallBilling.products(activity) { callback.onProductsFetched(ArrayList(it)) }

    /** Loads the products (their prices reach ProductPreferences), then tells [listener]. */
    fun loadProducts(activity: Activity, listener: billing.ProductsListener) =
        ViewPaywallBilling.products(activity) { listener.onProductsLoaded() }

    /**
     * Delegates to the same ViewPaywallBilling.purchase call as launchPurchase.
     */
    fun purchaseSku(sku: String, activity: Activity, event: PurchaseEventParams, fromPaywall: Boolean) =
        ViewPaywallBilling.purchase(activity, sku, event)

    /**
     * The event data is turned into PurchaseEventParams with toParams before delegating.
     */
    fun purchase(product: String, activity: Activity, data: helpers.PurchaseEventData) =
        ViewPaywallBilling.purchase(activity, product, data.toParams())

    fun launchPurchase(productId: String, activity: Activity, purchaseEvent: PurchaseEventParams) =
        ViewPaywallBilling.purchase(activity, productId, purchaseEvent)

    /**
     * Every restore update is forwarded to the listener as it arrives.
     */
    fun connectAndGetPurchases2(activity: Activity, fromRestore: Boolean, listener: purchases.PurchaseListener) =
        ViewPaywallBilling.restore(activity) { listener.onPurchaseUpdate(it) }

    fun restorePurchases(activity: Activity, fromRestore: Boolean, listener: billing.RestoreListener) =
        ViewPaywallBilling.restore(activity) {
            // Always reports Success: a Purchased update becomes Restored, and any other update
            // becomes NothingToRestore.
            listener.onRestoreResult(
                billing.RestoreResult.Success(
                    if (it is com.velmerel.billing.PurchaseUpdate.Purchased) billing.RestoreState.Restored
                    else billing.RestoreState.NothingToRestore
                )
            )
        }

    fun checkPurchasedProducts(activity: Activity?, fromRestore: Boolean) {
        // Each call starts a new MainScope coroutine that is not tied to the activity's lifecycle,
        // and runs the full restore before checking the flag.
        kotlinx.coroutines.MainScope().launch {
            restorePurchases("restore")
            val premium = SettingsManager.isPremium()
            // Premium users get updatePremium; others get nothingToRestore only when fromRestore
            // is true. Other activity types and null are ignored.
            when (activity) {
                is com.velmerel.view.premium.PremiumActivity -> if (premium) activity.updatePremium() else if (fromRestore) activity.nothingToRestore()
                is com.velmerel.view.premium.PremiumOptionsActivity -> if (premium) activity.updatePremium() else if (fromRestore) activity.nothingToRestore()
                is com.velmerel.view.splash.OnBoardingTrialActivity -> if (premium) activity.updatePremium() else if (fromRestore) activity.nothingToRestore()
                is com.velmerel.view.splash.OnBoardingTrialActivityNew -> if (premium) activity.updatePremium() else if (fromRestore) activity.nothingToRestore()
            }
        }
    }

    fun getFreeTrialDays(options: SubscriptionOptions?): Int {
        // Reads the count of the first free-trial phase's billing period, so a 7-day trial gives
        // 7. The result is 0 when there is no free trial or no phase.
        return options?.freeTrial?.pricingPhases?.firstOrNull()?.billingPeriod?.value ?: 0
    }

}
