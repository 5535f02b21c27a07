/*
 * Shows the premium paywall. It reads optional origin extras, binds the views, tints them in dark
 * mode, and asynchronously loads the current RevenueCat offering to fill the price and trial
 * texts. From there the user can buy the annual package, start a restore, open the terms page or
 * open a screen with other options. Each path that yields premium ends with RESULT_OK and
 * finish(); closing without premium returns RESULT_CANCELED. A restore stores its progress dialog
 * in loadingDialog, and the public methods nothingToRestore and updatePremium dismiss it when the
 * restore finishes.
 */
package com.velmerel.view.premium;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.revenuecat.purchases.models.StoreTransaction;
import app.base.BaseActivity;
import com.velmerel.managers.BillingManager;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.ProductsManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.motivation.R;
import com.velmerel.utils.Utils;
import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.PurchaseCallback;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsCallback;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class PremiumActivity extends BaseActivity{

    /**
     * Intent extra keys. onCreate reads the same values as string literals, so changing a value
     * here without changing the matching literal stops that extra from being read.
     */
    public static final String EXTRA_TOAST_MESSAGE = "toast_message";
    public static final String EXTRA_ORIGIN = "origin";
    public static final String EXTRA_ORIGIN_CATEGORY = "extra_category";
    public static final String EXTRA_ORIGIN_THEME = "extra_theme";
    public static final String EXTRA_SUBORIGIN = "extra_suborigin";

    /**
     * Identifies the options screen's result in onActivityResult.
     */
    private static final int PREMIUM_OPTIONS_REQUEST_CODE = 3;

    private String origin;
    private String originCategory;
    private String originTheme;
    private String subOrigin;
    private BillingManager billingManager = BillingManager.INSTANCE;
    /**
     * Stays null until the restore link is tapped, which is why both restore-outcome methods check
     * it before dismissing.
     */
    private ProgressDialog loadingDialog;
    /**
     * SKU that the Continue button buys. onCreate sets it to the annual product string resource,
     * and nothing else in this class changes it.
     */
    private String productPurchased;
    private Button btnContinue;
    private TextView txtTrial;
    private TextView txtAdvantageTrial;
    private TextView txtOtherOptions;
    private TextView txtLinearSix;
    private TextView txtTermsAndConditions;
    private TextView txtRestore;
    private TextView txtPriceTrial;
    private ImageView icClose;
    private ImageView imgCheckOne;
    private ImageView imgCheckTwo;
    private ImageView imgCheckThree;
    private ImageView imgCheckFour;
    private ImageView imgCheckFive;
    private ImageView imgCheckSix;
    private LinearLayout linearTrial;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.premium_activity);
        // Each extra is optional. A missing one leaves its field null, and that null is passed on
        // to Mixpanel and to the options screen intent.
        if(getIntent().hasExtra("origin")) {
            origin = getIntent().getStringExtra("origin");
        }

        if(getIntent().hasExtra("extra_category")) {
            originCategory = getIntent().getStringExtra("extra_category");
        }

        if(getIntent().hasExtra("extra_theme")) {
            originTheme = getIntent().getStringExtra("extra_theme");
        }

        if(getIntent().hasExtra("extra_suborigin")) {
            subOrigin = getIntent().getStringExtra("extra_suborigin");
        }

        productPurchased = getString(R.string.premium_annual);
        // bindUi must run first because setListeners, getPremiumPrices and loadDarkMode all use
        // the views it assigns.
        bindUi();
        setListeners();
        getPremiumPrices();
        loadDarkMode();
    }

    private void bindUi(){
        linearTrial = findViewById(R.id.linearTrial);
        icClose = findViewById(R.id.icClose);
        txtTermsAndConditions = findViewById(R.id.txtTermsAndConditions);
        txtRestore = findViewById(R.id.txtRestore);
        btnContinue = findViewById(R.id.btnContinue);
        txtTrial = findViewById(R.id.txtTrial);
        txtAdvantageTrial = findViewById(R.id.txtAdvantageTrial);
        txtOtherOptions = findViewById(R.id.txtOtherOptions);
        txtLinearSix = findViewById(R.id.txtLinearSix);
        txtPriceTrial = findViewById(R.id.txtPriceTrial);
        imgCheckOne = findViewById(R.id.imgCheckOne);
        imgCheckTwo = findViewById(R.id.imgCheckTwo);
        imgCheckThree = findViewById(R.id.imgCheckThree);
        imgCheckFour = findViewById(R.id.imgCheckFour);
        imgCheckFive = findViewById(R.id.imgCheckFive);
        imgCheckSix = findViewById(R.id.imgCheckSix);
    }

    /**
     * Only changes anything in dark mode. In light mode the close icon and the six check icons
     * keep the tints from the layout.
     */
    private void loadDarkMode() {
        if(SettingsManager.isDarkMode()) {
            ImageViewCompat.setImageTintList(icClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
            ImageViewCompat.setImageTintList(imgCheckOne, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.color_button_start_dark)));
            ImageViewCompat.setImageTintList(imgCheckTwo, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.color_button_start_dark)));
            ImageViewCompat.setImageTintList(imgCheckThree, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.color_button_start_dark)));
            ImageViewCompat.setImageTintList(imgCheckFour, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.color_button_start_dark)));
            ImageViewCompat.setImageTintList(imgCheckFive, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.color_button_start_dark)));
            ImageViewCompat.setImageTintList(imgCheckSix, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.color_button_start_dark)));
        }
    }

    /**
     * Fetches the offerings asynchronously and buys the first package in the current offering
     * whose SKU equals skuProduct. If there is no current offering, no package matches, or the
     * fetch fails, nothing happens and the user sees no feedback.
     */
    private void purchasePremium(String skuProduct){
        Purchases.getSharedInstance().getOfferings(new ReceiveOfferingsCallback() {
            @Override
            public void onReceived(@NonNull Offerings offerings) {
                if (offerings.getCurrent() != null) {
                    for (com.revenuecat.purchases.Package p : offerings.getCurrent().getAvailablePackages()) {
                        if (skuProduct.equals(p.getProduct().getSku())) {
                            purchaseProduct(p);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onError(@NonNull PurchasesError error) {

            }
        });
    }

    /**
     * Launches the store purchase flow for one package. On success it logs the purchase, sets the
     * premium and subscription flags, and closes with RESULT_OK. Errors, including a cancel by the
     * user, are ignored, so the paywall stays open.
     */
    private void purchaseProduct(com.revenuecat.purchases.Package p){
        Purchases.getSharedInstance().purchasePackage(this, p, new PurchaseCallback() {
            @Override
            public void onCompleted(StoreTransaction purchase, CustomerInfo purchaserInfo) {
                MixpanelManager.registerActionPurchase("Purchased Premium Trial", origin, originTheme, originCategory, subOrigin);
                Toast.makeText(PremiumActivity.this, getString(R.string.premium_purchased), Toast.LENGTH_SHORT).show();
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

    private void setListeners() {
        // Reports RESULT_OK when the premium flag is already set, for example by earlier work in
        // the app, and RESULT_CANCELED otherwise, so the caller can tell whether premium was
        // gained.
        icClose.setOnClickListener(view -> {
            Intent intent = new Intent();
            if(SettingsManager.isPremium()) {
                setResult(RESULT_OK,intent);
            }else{
                setResult(RESULT_CANCELED,intent);
            }
            finish();
        });

        txtTermsAndConditions.setOnClickListener(view -> {
            MixpanelManager.registerAction("Terms Touched", null, null);
            showWebsite(getString(R.string.terms_and_conditions_url));
        });

        txtRestore.setOnClickListener(view -> {
            MixpanelManager.registerAction("Restore Touched", null, null);
            // The dialog is kept in a field so that nothingToRestore or updatePremium can dismiss
            // it once the restore check ends.
            loadingDialog = Utils.getLoadingDialog(this, getString(R.string.restoring), false);
            billingManager.checkPurchasedProducts(this, true);
        });

        // Buys the SKU held in productPurchased, which is the annual product.
        btnContinue.setOnClickListener(view -> purchasePremium(productPurchased));

        // Forwards the four origin values so the options screen has the same context. Its result
        // comes back through onActivityResult under PREMIUM_OPTIONS_REQUEST_CODE.
        txtOtherOptions.setOnClickListener( view -> {
            MixpanelManager.registerAction("Premium - Others Touched", null, null);
            Intent i = new Intent(this, PremiumOptionsActivity.class);
            i.putExtra(EXTRA_ORIGIN, origin);
            i.putExtra(EXTRA_ORIGIN_CATEGORY, originCategory);
            i.putExtra(EXTRA_ORIGIN_THEME, originTheme);
            i.putExtra(EXTRA_SUBORIGIN, subOrigin);
            startActivityForResult(i, PREMIUM_OPTIONS_REQUEST_CODE);
        });
    }

    private void showWebsite(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    /**
     * For every package in the current offering, caches the formatted price and the micro price
     * under the package SKU. For each package with a free trial, it stores the trial period and
     * rewrites the three trial texts using the cached annual price. When several packages have
     * trials, the last one visited sets the trial time shown. The annual price comes from the
     * cache, so it holds whatever was cached for the annual SKU by the time that package is
     * reached.
     */
    public void getPremiumPrices() {
        Purchases.getSharedInstance().getOfferings(new ReceiveOfferingsCallback() {
            @Override
            public void onReceived(@NonNull Offerings offerings) {
                if (offerings.getCurrent() != null) {
                    for (com.revenuecat.purchases.Package p : offerings.getCurrent().getAvailablePackages()) {
                        ProductsManager.setProductPrice(p.getProduct().getSku(), p.getProduct().getPrice().getFormatted());
                        ProductsManager.setProductMicroPrice(p.getProduct().getSku(), Long.toString(p.getProduct().getPrice().getAmountMicros()));

                        if (!ProductsManager.getFreeTrialPeriod(p.getProduct()).isEmpty()) {
                            ProductsManager.setProductTrialTime(ProductsManager.getFreeTrialPeriod(p.getProduct()));
                            String annualPrice = ProductsManager.getProductPrice(getString(R.string.premium_annual));
                            txtTrial.setText(getResources().getString(R.string.price_and_trial_days, ProductsManager.getProductTrialTime(), annualPrice));
                            txtAdvantageTrial.setText(getResources().getString(R.string.onboarding_trial_1, ProductsManager.getProductTrialTime()));
                            txtPriceTrial.setText(getResources().getString(R.string.onboarding_trial_5, ProductsManager.getProductTrialTime()));
                            // The monthly-price line is only written when an annual micro price
                            // has been cached. An empty value leaves the layout text unchanged.
                            if(!ProductsManager.getProductMicroPrice(getString(R.string.premium_annual)).equalsIgnoreCase("")) {
                                // Annual price in micros spread over 12 months
                                float monthlyPrice = Float.parseFloat(ProductsManager.getProductMicroPrice(getString(R.string.premium_annual))) / 12e6f;
                                // Truncates rather than rounds. For example, 59990000 micros /
                                // 12e6 gives 4.99916…, which formats to 4.99 and not 5.00. The
                                // format uses the default locale, so the decimal separator can be
                                // a comma.
                                DecimalFormat df = new DecimalFormat("0.00");
                                df.setRoundingMode(RoundingMode.DOWN);
                                String monthlyPriceFormatted = df.format(monthlyPrice);
                                // Removes the digits and punctuation from the formatted annual
                                // price so only the currency symbol is left. For example, "$59.99"
                                // becomes "$", and the line then shows "4.99$" with the symbol
                                // after the number.
                                String currencySymbol = annualPrice.replaceAll("\\d", "").replaceAll("\\p{P}","");
                                txtLinearSix.setText(getResources().getString(R.string.onboarding_trial_6, monthlyPriceFormatted + currencySymbol));
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(@NonNull PurchasesError error) {
                // When the offerings cannot be loaded, only the main trial text falls back to a
                // default. The other trial texts keep their layout values.
                txtTrial.setText(getResources().getString(R.string.price_and_trial_days_default));
            }
        });
    }

    /**
     * Handles a restore that found nothing. It shows a toast and dismisses the dialog if one
     * exists, and leaves the paywall open so the user can still buy.
     */
    public void nothingToRestore() {
        Toast.makeText(this, getString(R.string.premium_no_restored), Toast.LENGTH_SHORT).show();
        if(loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Only an OK result from the options screen closes this screen, passing OK to its own caller.
     * Any other result leaves the paywall in place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == PREMIUM_OPTIONS_REQUEST_CODE) {
            if(resultCode == RESULT_OK) {
                Intent i = new Intent();
                setResult(RESULT_OK, i);
                finish();
            }
        }
    }

    /**
     * Handles a successful restore. It logs it, shows a toast, dismisses any loading dialog, and
     * closes with RESULT_OK. Unlike purchaseProduct, it does not set the SettingsManager flags
     * itself.
     */
    public void updatePremium() {
        MixpanelManager.registerAction("Purchase Premiu Restore", null, null);
        Toast.makeText(this, getString(R.string.premium_restored), Toast.LENGTH_SHORT).show();
        if(loadingDialog != null) {
            loadingDialog.dismiss();
        }
        Intent i = new Intent();
        setResult(RESULT_OK, i);
        finish();
    }
}
