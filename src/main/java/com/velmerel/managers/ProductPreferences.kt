/*
 * Stores and reads per-product display texts, trial values and trial-period days in app
 * preferences. Each key joins a field prefix, an alias for the product and a fixed suffix.
 * resolveSku maps a SKU string to its alias, ignoring case, so a getter and a setter given the
 * same product name meet at one key. getAllProducts builds an AppProduct for each id in
 * getProductIds by reading every stored field, and findProduct searches that list. Several
 * differently named methods forward to the same getters.
 */
package com.velmerel.managers

import android.content.Context
import androidx.core.content.edit
import app.billing2.AppProduct
import extensions.withOfferTag
import app.res.StringIds
import app.common.util.appPreferences

object ProductPreferences {
    /**
     * Every resource and preference lookup goes through this getter, so ServiceLocator.context
     * must be available before any method here runs.
     */
    private val context: Context get() = ServiceLocator.context

    // Resource SKU ids mapped to the stable alias used in preference keys
    private val skuAliases = mapOf(
        StringIds.lifetime to "lifetime",
        StringIds.subscription_anual to "annual",
        StringIds.subscription_anual_sale to "annual_sale",
        StringIds.subscription_monthly to "monthly",
        StringIds.ad1 to "ad1",
        StringIds.ad2 to "ad2",
        StringIds.ad3 to "ad3",
        StringIds.subscription_anual_q224 to "annual_q224",
        StringIds.subscription_anual_sale_q224 to "annual_sale_q224",
        StringIds.subscription_monthly_q224 to "monthly_q224",
        StringIds.anual_testing to "annual_testing",
        StringIds.subscription_annual_on_boarding to "annual_post_onboarding",
        StringIds.app_yearly_trial_sku to "app_yearly_trial",
        StringIds.app_yearly_no_trial_sku to "app_yearly__no_trial",
        StringIds.app_monthly_no_trial_sku to "app_monthly_no_trial",
        StringIds.app_yearly_sale_no_trial_sku to "app_yearly_sale_no_trial",
        StringIds.app_yearly_special_event_no_trial_sku to "app_yearly_special_event_no_trial",
        StringIds.app_yearly_trial_sku_s to "app_yearly_trial_s",
        StringIds.app_monthly_no_trial_sku_s to "app_monthly_no_trial_s",
        StringIds.app_yearly_sale_no_trial_sku_s to "app_yearly_sale_no_trial_s",
        StringIds.app_yearly_special_event_no_trial_sku_s to "app_yearly_special_event_no_trial_s",
        StringIds.lifetime_s to "lifetime_s"
    )

    /**
     * The parts are joined with no separator: prefix pref_product_ and alias annual give
     * pref_product_annualcom.velmerel.motivation.
     */
    private fun buildKey(prefix: String, suffix: String): String = prefix + suffix + "com.velmerel.motivation"

    // Unknown product names are used as their own alias
    private fun resolveSku(productName: String): String =
        skuAliases.entries.firstOrNull { context.getString(it.key).equals(productName, ignoreCase = true) }?.value
            ?: productName

    /**
     * Each resource id is resolved to its SKU string at call time. The trial_7/8/9_days, q125 and
     * summer SKUs have no alias, so their keys use the raw SKU string. subscription_monthly has an
     * alias but is not in this list, so getAllProducts never builds it.
     */
    fun getProductIds(): List<String> = listOf(
        context.getString(StringIds.lifetime),
        context.getString(StringIds.subscription_anual),
        context.getString(StringIds.subscription_anual_sale),
        context.getString(StringIds.ad1),
        context.getString(StringIds.ad2),
        context.getString(StringIds.ad3),
        context.getString(StringIds.subscription_anual_q224),
        context.getString(StringIds.subscription_anual_sale_q224),
        context.getString(StringIds.subscription_monthly_q224),
        context.getString(StringIds.anual_testing),
        context.getString(StringIds.subscription_annual_on_boarding),
        context.getString(StringIds.subscription_trial_7_days),
        context.getString(StringIds.subscription_trial_8_days),
        context.getString(StringIds.subscription_trial_9_days),
        context.getString(StringIds.subscription_no_trial_12_months_q125),
        context.getString(StringIds.subscription_no_trial_6_months_q125),
        context.getString(StringIds.subscription_trial_summer_2025),
        context.getString(StringIds.app_yearly_trial_sku),
        context.getString(StringIds.app_yearly_no_trial_sku),
        context.getString(StringIds.app_monthly_no_trial_sku),
        context.getString(StringIds.app_yearly_sale_no_trial_sku),
        context.getString(StringIds.app_yearly_special_event_no_trial_sku),
        context.getString(StringIds.app_yearly_trial_sku_s),
        context.getString(StringIds.app_monthly_no_trial_sku_s),
        context.getString(StringIds.app_yearly_sale_no_trial_sku_s),
        context.getString(StringIds.app_yearly_special_event_no_trial_sku_s),
        context.getString(StringIds.lifetime_s)
    )

    /**
     * Nothing is cached: each call reads six preferences per SKU and builds new objects, and
     * findProduct repeats all of this. Constructor order is sku, trial time, product text, micro
     * text, intro text, micro intro text.
     */
    fun getAllProducts(): List<AppProduct> = getProductIds().map { sku ->
        AppProduct(
            sku,
            getTrialTime(sku),
            getProductText(sku),
            getMicroText(sku),
            getIntroText(sku),
            getMicroIntroPref(sku)
        )
    }

    /**
     * This is an exact, case-sensitive match, while the preference lookups ignore case. It returns
     * null for any sku not listed in getProductIds.
     */
    fun findProduct(sku: String): AppProduct? = getAllProducts().find { it.sku == sku }

    val lifetimeSku: String get() = context.getString(StringIds.lifetime)

    val yearlyTrialSku: String get() = context.getString(StringIds.app_yearly_trial_sku)

    /**
     * Derived from lifetimeSku through withOfferTag with a fixed tag.
     */
    val blackFridayLifetimeSku: String get() = lifetimeSku.withOfferTag("black-friday-2026")

    /**
     * A new mutable list is built on every read, so a caller changing it does not affect later
     * reads.
     */
    val offerSkus: List<String>
        get() =
            mutableListOf(
                context.getString(StringIds.lifetime),
                context.getString(StringIds.special_offer),
                context.getString(StringIds.lifetime_s)
            )

    /**
     * Returns an empty string when nothing is stored; the non-null default is what keeps the !!
     * from failing.
     */
    fun getProductText(productName: String): String = context.appPreferences.getString(buildKey("pref_product_", resolveSku(productName)), "")!!

    /**
     * Passing null removes the key in SharedPreferences, so the getter then returns the empty
     * default.
     */
    fun setProductText(productName: String, value: String?) {
        val key = buildKey("pref_product_", resolveSku(productName))
        context.appPreferences.edit { putString(key, value) }
    }

    fun getMicroText(productName: String): String = context.appPreferences.getString(buildKey("pref_product_micro_", resolveSku(productName)), "")!!

    fun setMicroText(productName: String, value: String?) {
        val key = buildKey("pref_product_micro_", resolveSku(productName))
        context.appPreferences.edit { putString(key, value) }
    }

    fun getIntroText(productName: String): String = context.appPreferences.getString(buildKey("pref_product_intro_", resolveSku(productName)), "")!!

    fun setIntroText(productName: String, value: String?) {
        val key = buildKey("pref_product_intro_", resolveSku(productName))
        context.appPreferences.edit { putString(key, value) }
    }

    fun getMicroIntroPref(productName: String): String = context.appPreferences.getString(buildKey("pref_product_micro_intro_", resolveSku(productName)), "")!!

    fun setMicroIntroText(productName: String, value: String?) {
        val key = buildKey("pref_product_micro_intro_", resolveSku(productName))
        context.appPreferences.edit { putString(key, value) }
    }

    /**
     * A non-null override code replaces the stored value for every product alike; without one, an
     * unset key gives 0.
     */
    fun getTrialTime(productName: String): Int = EnvironmentManager.getOverrideCode() ?: context.appPreferences.getInt(buildKey("pref_product_trial_time_", resolveSku(productName)), 0)

    /**
     * The value is still written while an override is active, but getTrialTime returns the
     * override until it becomes null.
     */
    fun setTrialTime(productName: String, time: Int) {
        val key = buildKey("pref_product_trial_time_", resolveSku(productName))
        context.appPreferences.edit { putInt(key, time) }
    }

    /**
     * Unlike getTrialTime, this ignores the environment override.
     */
    // The older views paywalls' names for a product's price and trial.
    fun getPrice(productName: String): String = getProductText(productName)

    /**
     * Returns the same value as getPrice; both read the stored product text.
     */
    fun formatPrice(productName: String): String = getProductText(productName)

    /**
     * This method and numericPrice both return the stored micro text as a raw string, without
     * parsing it.
     */
    fun getPriceMicros(productName: String): String = getMicroText(productName)

    fun numericPrice(productName: String): String = getMicroText(productName)

    /**
     * Reads the trial-period days, not the trial time set through setTrialTime.
     */
    fun getTrialDays(productName: String): Int = getTrialPeriodDays(productName)

    /** The yearly plan's trial days. */
    fun getTrialDays(): Int = getTrialPeriodDays(context.getString(StringIds.subscription_anual))

    /**
     * Another name for getTrialPeriodDays.
     */
    fun offerDays(productName: String): Int = getTrialPeriodDays(productName)

    /**
     * Stored under its own prefix, separate from the trial time. It does not consult the
     * environment override and returns 0 when unset.
     */
    fun getTrialPeriodDays(productName: String): Int =
        context.appPreferences.getInt(buildKey("pref_product_trial_period_days_", resolveSku(productName)), 0)

    /**
     * Writes under the same resolved alias that getTrialPeriodDays reads, so names differing only
     * in case share one value.
     */
    fun setTrialPeriodDays(productName: String, days: Int) {
        val key = buildKey("pref_product_trial_period_days_", resolveSku(productName))
        context.appPreferences.edit { putInt(key, days) }
    }
}
