/*
 * Decides premium status from the purchaser information held by the RevenueCat Purchases library
 * and reports the outcome to whichever of four purchase-related screens asked.
 * checkPurchasedProducts clears the premium flag and fetches purchaser info. When neither an
 * active subscription nor the lifetime product is found, it falls back to restorePurchases, which
 * asks the store again and checks specific premium product ids. Losing premium also moves the
 * selected category back to the default unless it is favourites or a free category. Results reach
 * an activity only through instanceof dispatch, so other activity types get no callback.
 */
package com.velmerel.managers;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.velmerel.Quotes;
import com.velmerel.model.Category;
import com.velmerel.model.Information;
import com.velmerel.motivation.R;
import com.velmerel.view.menu.SettingsActivity;
import com.velmerel.view.premium.PremiumActivity;
import com.velmerel.view.premium.PremiumOptionsActivity;
import com.velmerel.view.splash.OnBoardingTrialActivity;
import com.revenuecat.purchases.PurchaserInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceivePurchaserInfoListener;

import java.util.ArrayList;

public class BillingManager {

    public static Context getContext() {
        return Quotes.getInstance();
    }

    /**
     * Looks up the selected category id among the categories of the cached information. Returns
     * true only when a matching category is marked free, and false when none matches.
     */
    private boolean isFreeCategory() {

        ArrayList<Category> categories = new ArrayList<>();
        Information information = AppDataManager.getInformation(getContext());
        categories.addAll(information.getCategories());

        for (Category category : categories) {
            if (category.getId().equals(CategoryManager.getCategorySelected())) {
                if (category.isFree()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Dispatch by type; an activity of any other class is ignored.
     */
    private void nothingToRestore(Activity activity) {
        if (activity instanceof PremiumOptionsActivity) ((PremiumOptionsActivity) activity).nothingToRestore();

        if (activity instanceof PremiumActivity) ((PremiumActivity) activity).nothingToRestore();

        if (activity instanceof SettingsActivity) ((SettingsActivity) activity).nothingToRestore();

        if (activity instanceof OnBoardingTrialActivity) ((OnBoardingTrialActivity) activity).nothingToRestore();
    }

    /**
     * Keeps the selection when it is the favourites id (favorites_category plus the language
     * suffix) or a free category. Otherwise it replaces the selection with default_category plus
     * the same suffix.
     */
    private void setNotPremium() {
        SettingsManager.setPremium(false);
        if (!CategoryManager.getCategorySelected().equals(getContext().getString(R.string.favorites_category) + SettingsManager.getLanguageFiles()) && !isFreeCategory()) {
            CategoryManager.setCategorySelected(getContext().getString(R.string.default_category) + SettingsManager.getLanguageFiles());
        }
    }

    private void updatePremium(Activity activity) {
        if (activity instanceof PremiumOptionsActivity) ((PremiumOptionsActivity) activity).updatePremium();

        if (activity instanceof PremiumActivity) ((PremiumActivity) activity).updatePremium();

        if (activity instanceof SettingsActivity) ((SettingsActivity) activity).updatePremium();

        if (activity instanceof OnBoardingTrialActivity) ((OnBoardingTrialActivity) activity).updatePremium();
    }

    public void checkPurchasedProducts(final Activity premiumActivity, final boolean fromRestore) {

        // Premium is cleared before the asynchronous lookup, so until a callback grants it again,
        // readers of SettingsManager see a non-premium user.
        SettingsManager.setPremium(false);

        Purchases.getSharedInstance().getPurchaserInfo(new ReceivePurchaserInfoListener() {

            @Override
            public void onError(@NonNull PurchasesError error) {
                // A failed lookup leaves the user non-premium and notifies no screen.
                setNotPremium();
            }

            @Override
            public void onReceived(@NonNull PurchaserInfo purchaserInfo) {
                // Here any active subscription, whatever its id, or a purchased lifetime product
                // counts as premium. Only when both are missing is a restore attempted, with
                // fromRestore passed through.
                if (purchaserInfo.getActiveSubscriptions().isEmpty() && !purchaserInfo.getAllPurchasedSkus().contains(getContext().getString(R.string.premium_lifetime))) {
                    restorePurchases(premiumActivity, fromRestore);
                } else {
                    SettingsManager.setPremium(true);
                    SettingsManager.setHaveSubscription(true);
                    if (premiumActivity != null) updatePremium(premiumActivity);
                }
            }

        });

    }

    /**
     * Restores purchases with the store and grants premium only for the lifetime product or one of
     * the three listed subscription ids (annual, monthly, old annual).
     */
    public void restorePurchases(final Activity premiumActivity, final boolean fromRestore) {

        Purchases.getSharedInstance().restorePurchases(new ReceivePurchaserInfoListener() {

            @Override
            public void onError(@NonNull PurchasesError error) {
                // On a restore error the premium flag is left as it was. The screen is told there
                // is nothing to restore only when fromRestore is true.
                if (premiumActivity != null && fromRestore) nothingToRestore(premiumActivity);
            }

            @Override
            public void onReceived(@NonNull PurchaserInfo purchaserInfo) {
                if (!purchaserInfo.getAllPurchasedSkus().contains(getContext().getString(R.string.premium_lifetime))
                        && !purchaserInfo.getActiveSubscriptions().contains(getContext().getString(R.string.premium_annual))
                        && !purchaserInfo.getActiveSubscriptions().contains(getContext().getString(R.string.premium_monthly))
                        && !purchaserInfo.getActiveSubscriptions().contains(getContext().getString(R.string.premium_annual_old))) {
                    setNotPremium();
                    // Unlike the error path, nothingToRestore is sent here whatever fromRestore
                    // is.
                    if (premiumActivity != null) nothingToRestore(premiumActivity);
                } else {
                    SettingsManager.setPremium(true);
                    // Set for lifetime purchases too, not only for subscriptions.
                    SettingsManager.setHaveSubscription(true);
                    if (premiumActivity != null) updatePremium(premiumActivity);
                }
            }

        });

    }
}
