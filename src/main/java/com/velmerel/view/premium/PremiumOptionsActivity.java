/*
 * Shows a premium paywall where the user picks a lifetime, annual or monthly product, then buys it
 * or restores an earlier purchase. onCreate reads the optional intent extras, logs a view event,
 * selects annual by default, binds and styles the views, and asks RevenueCat for offerings. The
 * offerings callback caches each package's prices in ProductsManager, and setProductsPrice copies
 * them into the labels. productPurchased is written by the row listeners and read by the purchase
 * button, which fetches offerings again and buys the package whose SKU matches it. loadingDialog
 * is set by the restore listener and dismissed by updatePremium or nothingToRestore.
 */
package com.velmerel.view.premium;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import app.base.BaseActivity;
import com.velmerel.managers.BillingManager;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.ProductsManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.motivation.R;
import com.velmerel.utils.Utils;
import com.velmerel.utils.customviews.CheckableRelativeLayout;
import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.Package;
import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.models.StoreTransaction;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.PurchaseCallback;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsCallback;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Passed as the context and listener to BillingManager when restoring; onPurchasesUpdated has an
 * empty body, so Play Billing updates reaching it change nothing here.
 */
public class PremiumOptionsActivity extends BaseActivity implements PurchasesUpdatedListener {

    private CheckableRelativeLayout lifetime;
    private CheckableRelativeLayout annual;
    private CheckableRelativeLayout monthly;
    private ImageView ivClose;
    private TextView btnPurchase, txtTermsAndConditions, txtTrial, txtLifetimePrice, txtMonthlyPrice, txtAnnualPrice, txtPrivacyPolicy, txtPriceMonth, txtRestore,
            txtTitleLifetimePrice, txtTitleAnnualPrice, txtTitleMonthlyPrice, txtMsgLifetimePrice, txtMsgMonthlyPrice;
    /**
     * productPurchased holds a SKU taken from string resources. It must equal a store SKU exactly
     * for a purchase to start.
     */
    private String origin, subOrigin, originCategory, originTheme, productPurchased, toastMessage;
    private BillingManager billingManager = BillingManager.INSTANCE;
    /**
     * Stays null until restore is tapped, which is why both restore outcome methods check it
     * before dismissing.
     */
    private ProgressDialog loadingDialog;
    private LinearLayout linearTrial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_options);

        // Each extra is read only when present, so missing ones stay null and are passed to
        // Mixpanel as null.
        if(getIntent().hasExtra("origin"))
            origin = getIntent().getStringExtra("origin");
        if(getIntent().hasExtra("extra_category"))
            originCategory = getIntent().getStringExtra("extra_category");
        if(getIntent().hasExtra("extra_theme"))
            originTheme = getIntent().getStringExtra("extra_theme");
        if(getIntent().hasExtra("extra_suborigin")) {
            subOrigin = getIntent().getStringExtra("extra_suborigin");
        }
        if(getIntent().hasExtra("toast_message"))
            toastMessage = getIntent().getStringExtra("toast_message");

        // Runs on every onCreate, so recreating the activity logs the view again.
        MixpanelManager.registerActionPurchase("Premium View", origin, originTheme, originCategory, subOrigin);

        // Default selection; the annual row is visibly checked only later, when
        // setProductsPrice(true) runs from the offerings callback.
        productPurchased = getString(R.string.premium_annual);

        bindUI();
        setListeners();
        // The default tint must come before loadDarkMode so the white dark-mode tint overrides it.
        setTheme();
        loadDarkMode();
        // Asynchronous: labels first show cached prices from onResume and are refreshed when
        // offerings arrive.
        getPremiumPrices();

        if (toastMessage != null)
            Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show();
    }

    private void bindUI() {
        lifetime = findViewById(R.id.lifetime);
        annual = findViewById(R.id.annual);
        monthly = findViewById(R.id.monthly);

        txtAnnualPrice = findViewById(R.id.txtAnnualPrice);
        txtLifetimePrice = findViewById(R.id.txtLifetimePrice);
        txtMonthlyPrice = findViewById(R.id.txtMonthlyPrice);

        btnPurchase = findViewById(R.id.btnPurchase);
        ivClose = findViewById(R.id.ivClose);
        txtTermsAndConditions = findViewById(R.id.txtTermsAndConditions);
        txtPrivacyPolicy = findViewById(R.id.txtPrivacyPolicy);
        txtPriceMonth = findViewById(R.id.txtPriceMonth);
        txtRestore = findViewById(R.id.txtRestore);
        txtTrial = findViewById(R.id.txtTrial);

        txtTitleLifetimePrice = findViewById(R.id.txtTitleLifetimePrice);
        txtMsgLifetimePrice = findViewById(R.id.txtMsgLifetimePrice);
        txtTitleAnnualPrice = findViewById(R.id.txtTitleAnnualPrice);
        txtTitleMonthlyPrice = findViewById(R.id.txtTitleMonthlyPrice);
        txtMsgMonthlyPrice = findViewById(R.id.txtMsgMonthlyPrice);
        linearTrial = findViewById(R.id.linearTrial);

    }

    /**
     * Acts only in dark mode; light mode keeps the layout's own backgrounds and colours.
     */
    private void loadDarkMode() {
        if (SettingsManager.isDarkMode()) {
            ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
            lifetime.setBackground(getResources().getDrawable(R.drawable.premium_products_selector_dark));
            annual.setBackground(getResources().getDrawable(R.drawable.premium_products_selector_dark));
            monthly.setBackground(getResources().getDrawable(R.drawable.premium_products_selector_dark));
            linearTrial.setBackground(getResources().getDrawable(R.drawable.bg_most_popular_dark));

            // Colour state lists let the text colour follow the view's state, such as a checked
            // row.
            txtTitleLifetimePrice.setTextColor(getResources().getColorStateList(R.drawable.premium_text_selector_dark));
            txtLifetimePrice.setTextColor(getResources().getColorStateList(R.drawable.premium_text_selector_dark));
            txtMsgLifetimePrice.setTextColor(getResources().getColorStateList(R.drawable.premium_text_selector_dark));
            txtTitleAnnualPrice.setTextColor(getResources().getColorStateList(R.drawable.premium_text_selector_dark));
            txtAnnualPrice.setTextColor(getResources().getColorStateList(R.drawable.premium_text_selector_dark));
            txtPriceMonth.setTextColor(getResources().getColorStateList(R.drawable.premium_text_selector_dark));
            txtTitleMonthlyPrice.setTextColor(getResources().getColorStateList(R.drawable.premium_text_selector_dark));
            txtMonthlyPrice.setTextColor(getResources().getColorStateList(R.drawable.premium_text_selector_dark));
            txtMsgMonthlyPrice.setTextColor(getResources().getColorStateList(R.drawable.premium_text_selector_dark));

        }
    }

    /**
     * Offerings are fetched on every tap. With no current offering, or no package whose SKU equals
     * product, the tap has no visible effect.
     */
    private void purchasePremium(String product) {
        Purchases.getSharedInstance().getOfferings(new ReceiveOfferingsCallback() {
            @Override
            public void onReceived(Offerings offerings) {
                if (offerings.getCurrent() != null) {
                    for (Package myPackage : offerings.getCurrent().getAvailablePackages()) {
                        // Exact, case-sensitive comparison. The first matching package wins.
                        if(product.equals(myPackage.getProduct().getSku())) {
                            purchaseProduct(myPackage);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onError(PurchasesError error) {

            }
        });
    }

    /**
     * Purchase flow is driven by RevenueCat. Only onCompleted changes app state; it logs, marks
     * premium and closes the screen.
     */
    private void purchaseProduct(Package myPackage) {
        Purchases.getSharedInstance().purchasePackage(this, myPackage, new PurchaseCallback() {
            @Override
            public void onCompleted(StoreTransaction purchase, CustomerInfo purchaserInfo) {
                // Substring checks run in order lifetime, monthly, annual. A SKU containing none
                // of them logs no purchase event but still grants premium below.
                if (myPackage.getProduct().getSku().contains("lifetime"))
                    MixpanelManager.registerActionPurchase("Purchased Premium Lifetime", origin, originTheme, originCategory, subOrigin);
                else if (myPackage.getProduct().getSku().contains("monthly"))
                    MixpanelManager.registerActionPurchase("Purchased Premium Month", origin, originTheme, originCategory, subOrigin);
                else if (myPackage.getProduct().getSku().contains("annual"))
                    MixpanelManager.registerActionPurchase("Purchased Premium Year", origin, originTheme, originCategory, subOrigin);

                Toast.makeText(PremiumOptionsActivity.this, getString(R.string.premium_purchased), Toast.LENGTH_SHORT).show();
                // Both flags are set before finish so the caller can read premium state as soon as
                // it gets the result.
                SettingsManager.setPremium(true);
                SettingsManager.setHaveSubscription(true);
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError(PurchasesError error, boolean userCancelled) {

            }
        });
    }

    /**
     * For each package, a non-empty trial period overwrites one shared trial time, so the last
     * package with a trial decides the trial text. Prices are stored per SKU in formatted and
     * micro form.
     */
    public void getPremiumPrices() {
        Purchases.getSharedInstance().getOfferings(new ReceiveOfferingsCallback() {
            @Override
            public void onReceived(Offerings offerings) {
                if (offerings.getCurrent() != null) {
                    for (Package myPackage : offerings.getCurrent().getAvailablePackages()) {
                        if(!ProductsManager.getFreeTrialPeriod(myPackage.getProduct()).isEmpty())
                            ProductsManager.setProductTrialTime(ProductsManager.getFreeTrialPeriod(myPackage.getProduct()));

                        ProductsManager.setProductPrice(myPackage.getProduct().getSku(), myPackage.getProduct().getPrice().getFormatted());
                        // Micros are stored as a decimal string, e.g. 29.99 becomes "29990000".
                        ProductsManager.setProductMicroPrice(myPackage.getProduct().getSku(), Long.toString(myPackage.getProduct().getPrice().getAmountMicros()));
                    }
                    // true checks the annual row, matching the default productPurchased.
                    setProductsPrice(true);
                }
            }

            @Override
            public void onError(PurchasesError error) {
                Log.d("PURCHASES", "Load products error");
            }
        });
    }

    private void setListeners() {
        // The lambda reads productPurchased at click time, so it uses the latest row selection.
        btnPurchase.setOnClickListener(v -> purchasePremium(productPurchased));

        // Reports RESULT_OK whenever the user is already premium, even if nothing was bought on
        // this screen.
        ivClose.setOnClickListener(v -> {
            Intent intent = new Intent();
            if (SettingsManager.isPremium()) {
                setResult(RESULT_OK, intent);
            } else {
                setResult(RESULT_CANCELED, intent);
            }

            finish();
        });

        txtTermsAndConditions.setOnClickListener(v -> {
            MixpanelManager.registerAction("Terms Touched", null, null);
            showWebsite(getString(R.string.terms_and_conditions_url));
        });
        txtPrivacyPolicy.setOnClickListener(v -> showWebsite(getString(R.string.privacy_policy_url)));

        txtRestore.setOnClickListener(v -> {
            MixpanelManager.registerAction("Restore Touched", null, null);
            // The dialog is kept in a field so the restore outcome methods can dismiss it.
            loadingDialog = Utils.getLoadingDialog(this, getString(R.string.restoring), false);
            billingManager.checkPurchasedProducts(this, true);
        });

        // Each row listener sets all three checked states so exactly one row stays checked. Only
        // annual shows the trial label on the button.
        lifetime.setOnClickListener(v -> {
            productPurchased = getString(R.string.premium_lifetime);

            lifetime.setChecked(true);
            annual.setChecked(false);
            monthly.setChecked(false);

            btnPurchase.setText(R.string.continue_text);
        });

        annual.setOnClickListener(v -> {
            productPurchased = getString(R.string.premium_annual);

            lifetime.setChecked(false);
            annual.setChecked(true);
            monthly.setChecked(false);

            btnPurchase.setText(R.string.start_trial);
        });

        monthly.setOnClickListener(v -> {
            productPurchased = getString(R.string.premium_monthly);

            lifetime.setChecked(false);
            annual.setChecked(false);
            monthly.setChecked(true);

            btnPurchase.setText(R.string.continue_text);
        });
    }

    /**
     * first is true only from the offerings callback. onResume passes false so cached prices
     * refresh without changing the selection.
     */
    private void setProductsPrice(boolean first) {
        if (first) {
            annual.setChecked(true);
        }

        // Uses whatever trial time is cached, even if no package reported a trial.
        txtTrial.setText(getResources().getString(R.string.trial_days, ProductsManager.getProductTrialTime()));

        // An empty cached price means none was stored, and the layout's default text is kept.
        if (!ProductsManager.getProductPrice(getString(R.string.premium_lifetime)).equalsIgnoreCase("")) {
            txtLifetimePrice.setText(ProductsManager.getProductPrice(getString(R.string.premium_lifetime)));
        }

        if (!ProductsManager.getProductPrice(getString(R.string.premium_monthly)).equalsIgnoreCase("")) {
            txtMonthlyPrice.setText(ProductsManager.getProductPrice(getString(R.string.premium_monthly)));
        }

        if (!ProductsManager.getProductPrice(getString(R.string.premium_annual)).equalsIgnoreCase("")) {
            // The asterisk is appended here and later stripped as punctuation when the symbol is
            // extracted.
            String price = ProductsManager.getProductPrice(getString(R.string.premium_annual)) + "*";
            txtAnnualPrice.setText(price);

            if (!ProductsManager.getProductMicroPrice(getString(R.string.premium_annual)).equalsIgnoreCase("")) {
                // Example: micros "29990000" divided by 12000000 gives 2.4991…, and rounding DOWN
                // formats it as "2.49". Rounding down means the monthly figure never shows more
                // than the true share.
                float value = Float.parseFloat(ProductsManager.getProductMicroPrice(getString(R.string.premium_annual)));
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                decimalFormat.setRoundingMode(RoundingMode.DOWN);
                // Micros of the yearly price spread over twelve months
                String valueFormatted = decimalFormat.format(value / 12000000);
                // Currency symbol: the price without digits and punctuation
                String symbol = price.replaceAll("\\d","").replaceAll("\\p{P}", "");
                // For "$29.99*", removing digits leaves "$.*", and removing punctuation leaves
                // "$", so the argument is "2.49$". For "29,99 €" the symbol keeps its space and
                // becomes " €".
                txtPriceMonth.setText(getResources().getString(R.string.price_month, valueFormatted + symbol));
            }
        }
    }

    private void setTheme() {
        // Light-mode close icon tint; loadDarkMode may replace it.
        ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.textColorDark)));
    }

    private void showWebsite(String url) {
        // Opens the URL in whatever app handles ACTION_VIEW for it.
        Intent openURL = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(openURL);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so prices already in ProductsManager appear
        // before offerings return.
        setProductsPrice(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
    }

    /**
     * Restore success path: logs, informs the user, closes the dialog if one exists and returns
     * RESULT_OK.
     */
    public void updatePremium() {
        MixpanelManager.registerAction("Purchase Premiu Restore", null, null);
        Toast.makeText(this, getString(R.string.premium_restored), Toast.LENGTH_SHORT).show();

        if (loadingDialog != null)
            loadingDialog.dismiss();
        // Returns the same result as a fresh purchase, so callers need not tell restore and
        // purchase apart.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Only informs the user and closes the dialog; the screen stays open so another product can be
     * chosen.
     */
    public void nothingToRestore() {
        Toast.makeText(this, getString(R.string.premium_no_restored), Toast.LENGTH_SHORT).show();

        if (loadingDialog != null)
            loadingDialog.dismiss();
    }
}
