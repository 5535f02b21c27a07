/*
 * Builds paywall product buckets by reading product ids from remote config, with bundled string
 * resources as fallbacks, and turns a price into a zeroed placeholder of the same shape. Each
 * bucket factory calls getProductId once per plan it fills, and leaves the other ids at the empty
 * defaults of AppProductsBucket. A bucket is then passed to PaywallViewModel.loadProducts, which
 * looks up prices and details for those ids.
 */
package premium2

import android.content.Context
import app.flags.RemoteConfig
import app.flags.RemoteConfigKey
import app.resources.ResourceIds

// Replaces every number in the price with 0.00, keeping the surrounding text such as the currency symbol
fun AnnualPremiumInfo.formatPrice(): String {
    // A null or blank price yields the bare "0.00"; otherwise the text around each number is kept.
    val rawPrice = price

    val numeric = if (rawPrice.isNullOrBlank()) "0.00" else {
        // A match starts and ends with a digit, so separators inside a number are replaced with it
        // but trailing punctuation is not. For example "$1,299.99/yr" becomes "$0.00/yr", and "12
        // months for 9.99" becomes "0.00 months for 0.00".
        val priceRegex = """\d[\d.,]*\d|\d""".toRegex()
        priceRegex.replace(rawPrice, "0.00")
    }

    return numeric
}
/**
 * Fills the yearly, monthly and lifetime ids from the post-onboarding keys; the sale id stays
 * empty.
 */
fun createPostOnboardingBucket(context: Context): AppProductsBucket {
    return AppProductsBucket(
        annualProductId = getProductId(context, RemoteConfigKey.SubscriptionPostOnboardingYearlyProduct, ResourceIds.default_yearly_product),
        monthlyProductId = getProductId(context, RemoteConfigKey.SubscriptionPostOnboardingMonthlyProduct, ResourceIds.default_monthly_product),
        lifetimeProductId = getProductId(context, RemoteConfigKey.SubscriptionPostOnboardingLifetimeProduct, ResourceIds.default_lifetime_product),
        selected = PlanType.anual
    )
}

/**
 * Reads the same three keys and preselects the same plan as createPostOnboardingBucket.
 */
fun createPostOnboardingDefaultBucket(context: Context): AppProductsBucket {
    return AppProductsBucket(
        annualProductId = getProductId(context, RemoteConfigKey.SubscriptionPostOnboardingYearlyProduct, ResourceIds.default_yearly_product),
        monthlyProductId = getProductId(context, RemoteConfigKey.SubscriptionPostOnboardingMonthlyProduct, ResourceIds.default_monthly_product),
        lifetimeProductId = getProductId(context, RemoteConfigKey.SubscriptionPostOnboardingLifetimeProduct, ResourceIds.default_lifetime_product),
        selected = PlanType.anual
    )
}

/**
 * The yearly id comes from the onboarding key, but the lifetime id comes from the post-onboarding
 * key; the monthly and sale ids stay empty.
 */
fun createOnboardingBucket(context: Context): AppProductsBucket {
    return AppProductsBucket(
        annualProductId = getProductId(context, RemoteConfigKey.SubscriptionOnboardingYearlyProduct, ResourceIds.default_yearly_product),
        lifetimeProductId = getProductId(context, RemoteConfigKey.SubscriptionPostOnboardingLifetimeProduct, ResourceIds.default_lifetime_product),
        selected = PlanType.anual
    )
}

/**
 * Pairs the post-onboarding yearly product with the sale winback product and preselects the sale
 * plan.
 */
fun createSaleWinbackBucket(context: Context): AppProductsBucket {
    return AppProductsBucket(
        annualProductId = getProductId(context, RemoteConfigKey.SubscriptionPostOnboardingYearlyProduct, ResourceIds.default_yearly_product),
        saleProductId = getProductId(context, RemoteConfigKey.SubscriptionSaleWinbackYearlyProduct, ResourceIds.default_sale_winback_yearly_product),
        selected = PlanType.sale
    )
}

/**
 * Matches createSaleWinbackBucket except that the sale id comes from the special-offer key.
 */
fun createSpecialOfferBucket(context: Context): AppProductsBucket {
    return AppProductsBucket(
        annualProductId = getProductId(context, RemoteConfigKey.SubscriptionPostOnboardingYearlyProduct, ResourceIds.default_yearly_product),
        saleProductId = getProductId(context, RemoteConfigKey.SubscriptionSpecialOfferYearlyProduct, ResourceIds.default_special_offer_yearly_product),
        selected = PlanType.sale
    )
}

private fun getProductId(context: Context, key: RemoteConfigKey, resId: Int): String {
    // The resource string is resolved on every call, even when remote config holds a value for the
    // key.
    val defaultValue = context.getString(resId)
    return RemoteConfig.getString(key, defaultValue)
}
