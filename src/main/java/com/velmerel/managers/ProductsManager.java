/*
 * Caches store prices and the free-trial length in the default SharedPreferences. Products are
 * identified by display name, compared case-insensitively with the localized premium_lifetime,
 * premium_annual and premium_monthly strings. Each price has a regular and a micro variant under
 * separate keys. The trial period is turned from an ISO-8601 string into a day count on write, and
 * getFreeTrialPeriod extracts that string from a RevenueCat product in the form
 * setProductTrialTime takes.
 */
package com.velmerel.managers;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.velmerel.Quotes;
import com.velmerel.motivation.R;

import org.joda.time.Period;

public class ProductsManager {
    private static final String PREF_PRODUCT_MICRO_MONTHLY = "pref_product_micro_monthlycom.hrd.motivation";
    private static final String PREF_PRODUCT_MICRO_ANNUAL = "pref_product_micro_annualcom.hrd.motivation";
    private static final String PREF_PRODUCT_MONTHLY = "pref_product_monthlycom.hrd.motivation";
    private static final String PREF_PRODUCT_ANNUAL = "pref_product_annualcom.hrd.motivation";
    private static final String PREF_PRODUCT_LIFETIME = "pref_product_lifetimecom.hrd.motivation";
    private static final String PREF_PRODUCT_MICRO_LIFETIME = "pref_product_micro_lifetimecom.hrd.motivation";
    private static final String PREF_PRODUCT_TRIAL_TIME = "pref_product_trial_timecom.hrd.motivation";

    private static Context getContext() { return Quotes.getInstance(); }
    public static void setProductTrialTime(String trialPerod) {
        // A null or empty period leaves the stored trial length unchanged.
        if (null != trialPerod && !trialPerod.isEmpty()) {
            // Period.parse throws IllegalArgumentException for text that is not an ISO-8601
            // period, and nothing here catches it.
            Period period = Period.parse(trialPerod);
            // Months count as 30 days and weeks as 7, and years and time fields are not counted.
            // Examples: P1W gives 7, P1M gives 30, P1M2D gives 32, and P1Y gives 0.
            int days = (period.getMonths() * 30) + (period.getWeeks() * 7) + (period.getDays());
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(PREF_PRODUCT_TRIAL_TIME, days);
            editor.commit();
        }
    }
    /**
     * The ISO-8601 period of a product's free trial (as setProductTrialTime takes it), or "" when
     * it has none: RevenueCat gives it through the product's subscription options.
     */
    public static String getFreeTrialPeriod(com.revenuecat.purchases.models.StoreProduct product) {
        com.revenuecat.purchases.models.SubscriptionOptions options = product.getSubscriptionOptions();
        com.revenuecat.purchases.models.SubscriptionOption trial = options == null ? null : options.getFreeTrial();
        return trial == null || trial.getFreePhase() == null ? "" : trial.getFreePhase().getBillingPeriod().getIso8601();
    }

    public static int getProductTrialTime() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // 0 while setProductTrialTime has never stored a length.
        return preferences.getInt(PREF_PRODUCT_TRIAL_TIME, 0);
    }

    public static void setProductMicroPrice(String product, String price) {
        // Any name that matches neither the lifetime nor the annual string, the monthly name
        // included, falls through to the micro monthly key.
        String prefProduct = PREF_PRODUCT_MICRO_MONTHLY;
        if (product.equalsIgnoreCase(getContext().getString(R.string.premium_lifetime))) {
            prefProduct = PREF_PRODUCT_MICRO_LIFETIME;
        } else if (product.equalsIgnoreCase(getContext().getString(R.string.premium_annual))) {
            prefProduct = PREF_PRODUCT_MICRO_ANNUAL;
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(prefProduct, price);
        editor.commit();
    }
    public static void setProductPrice(String product, String price) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = preferences.edit();
        // Unlike setProductMicroPrice, an unmatched name writes nothing here, though the empty
        // edit is still committed.
        if (product.equalsIgnoreCase(getContext().getString(R.string.premium_lifetime))) {
            editor.putString(PREF_PRODUCT_LIFETIME, price);
        } else if (product.equalsIgnoreCase(getContext().getString(R.string.premium_annual))) {
            editor.putString(PREF_PRODUCT_ANNUAL, price);
        } else if (product.equalsIgnoreCase(getContext().getString(R.string.premium_monthly))){
            editor.putString(PREF_PRODUCT_MONTHLY, price);
        }
        editor.commit();
    }
    public static String getProductPrice(String product) {
        // Reading falls back to the monthly key for unmatched names, so an unknown product reads
        // the monthly price even though setProductPrice stored nothing for it.
        String prefProduct = PREF_PRODUCT_MONTHLY;
        if (product.equalsIgnoreCase(getContext().getString(R.string.premium_lifetime))) {
            prefProduct = PREF_PRODUCT_LIFETIME;
        } else if (product.equalsIgnoreCase(getContext().getString(R.string.premium_annual))) {
            prefProduct = PREF_PRODUCT_ANNUAL;
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Returns "" until a price has been stored under the chosen key.
        return preferences.getString(prefProduct, "");
    }

    public static String getProductMicroPrice(String product) {
        String prefProduct = PREF_PRODUCT_MICRO_MONTHLY;
        if (product.equalsIgnoreCase(getContext().getString(R.string.premium_lifetime))) {
            prefProduct = PREF_PRODUCT_MICRO_LIFETIME;
        } else if (product.equalsIgnoreCase(getContext().getString(R.string.premium_annual))) {
            prefProduct = PREF_PRODUCT_MICRO_ANNUAL;
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Returns "" until setProductMicroPrice has stored a price under the chosen micro key.
        return preferences.getString(prefProduct, "");
    }
}
