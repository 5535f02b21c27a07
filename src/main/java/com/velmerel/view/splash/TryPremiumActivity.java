/*
 * Presents the premium trial pitch reached from the splash. On create it binds views, wires the
 * buttons, asks RevenueCat for the current offerings and starts a timed fade-in of the benefit
 * rows, price block and close icon. The offerings callback caches each package's price by SKU in
 * ProductsManager; for packages with a free trial, it fills the trial texts from that cache, and
 * on error a default price text is shown. Closing goes to the quotes home and finishes this
 * screen, while Continue opens the premium options screen for a result.
 */
package com.velmerel.view.splash;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import app.base.BaseActivity;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.ProductsManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.motivation.R;
import com.velmerel.view.premium.PremiumOptionsActivity;
import com.velmerel.view.quotes.QuotesHomeActivity;
import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.Package;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsCallback;

public class TryPremiumActivity extends BaseActivity {

    /**
     * The six benefit rows plus the trial block, each faded in by startAnimations.
     */
    private LinearLayout linearTrial, linearOne, linearTwo, linearThree, linearFour, linearFive, linearSix;
    private ImageView icClose;

    private TextView txtTermsAndConditions, txtPrivacyPolicy, txtTrial, txtAdvantageTrial, txtPriceTrial;

    private Button btnContinue;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.try_premium_activity);

        MixpanelManager.registerAction("Onboarding - Premium", null, null);

        bindUi();
        setListeners();
        // The price request is asynchronous, so the animations start at once and the texts change
        // whenever the offerings arrive.
        getPremiumPrices();

        startAnimations();

        loadDarkMode();
    }

    private void bindUi(){

        linearTrial = findViewById(R.id.linearTrial);

        icClose = findViewById(R.id.icClose);
        txtTermsAndConditions = findViewById(R.id.txtTermsAndConditions);
        txtPrivacyPolicy = findViewById(R.id.txtPrivacyPolicy);
        btnContinue = findViewById(R.id.btnContinue);
        txtTrial = findViewById(R.id.txtTrial);

        txtAdvantageTrial = findViewById(R.id.txtAdvantageTrial);
        linearOne = findViewById(R.id.linearOne);
        linearTwo = findViewById(R.id.linearTwo);
        linearThree = findViewById(R.id.linearThree);
        linearFour = findViewById(R.id.linearFour);
        linearFive = findViewById(R.id.linearFive);
        linearSix = findViewById(R.id.linearSix);
        txtPriceTrial = findViewById(R.id.txtPriceTrial);
    }

    /**
     * Only dark mode changes anything here: the close icon is tinted white, and light mode keeps
     * the layout's tint.
     */
    private void loadDarkMode(){
        if(SettingsManager.isDarkMode()){

            ImageViewCompat.setImageTintList(icClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));

        }
    }

    private void setListeners(){

        // Closing skips any purchase, goes straight to QuotesHomeActivity and finishes this
        // screen.
        icClose.setOnClickListener((v)-> {

            Intent intent = new Intent(TryPremiumActivity.this, QuotesHomeActivity.class);
            startActivity(intent);
            finish();

        });

        //Terms and conditions listener
        txtTermsAndConditions.setOnClickListener((v)->{

            // Only the terms link is logged; the privacy link opens without an event.
            MixpanelManager.registerAction("Terms Touched", null, null);
            showWebsite(this.getString(R.string.terms_and_conditions_url));

        });

        txtPrivacyPolicy.setOnClickListener((v)->{

            showWebsite(this.getString(R.string.privacy_policy_url));

        });

        btnContinue.setOnClickListener((v)->{
            Intent intent = new Intent(TryPremiumActivity.this, PremiumOptionsActivity.class);
            // Request code 3 marks the premium options result for this activity.
            startActivityForResult(intent, 3);
        });

    }

    /**
     * Opens the URL in whatever app handles ACTION_VIEW for it.
     */
    private void showWebsite(String url){

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);

    }

    /**
     * Rows appear one after another at 200, 500, 750, 1000, 1250 and 1500 ms. The pricing block
     * follows at 1750 ms, and the close icon starts last at 2500 ms, reaching full opacity at 3500
     * ms.
     */
    private void startAnimations(){

        //First One
        linearOne.animate().setDuration(250).setStartDelay(200).alpha(1f); //Duration - startDelay
        //Second One
        linearTwo.animate().setDuration(250).setStartDelay(500).alpha(1f);
        //Third One
        linearThree.animate().setDuration(250).setStartDelay(750).alpha(1f);
        //Fourth One
        linearFour.animate().setDuration(250).setStartDelay(1000).alpha(1f);
        //Fifth One
        linearFive.animate().setDuration(250).setStartDelay(1250).alpha(1f);

        //Sixth One
        linearSix.animate().setDuration(250).setStartDelay(1500).alpha(1f);

        //Layout with the pricing
        linearTrial.animate().setDuration(750).setStartDelay(1750).alpha(1f); //Duration - startDelay


        //Closing button
        icClose.animate().setDuration(1000).setStartDelay(2500).alpha(1f); //Duration - startDelay
    }

    public void getPremiumPrices() {
        Purchases.getSharedInstance().getOfferings(new ReceiveOfferingsCallback() {
            @Override
            public void onReceived(Offerings offerings) {
                // Without a current offering, nothing is cached and the texts keep their layout
                // values.
                if (offerings.getCurrent() != null) {
                    // Display current offering with offerings.getCurrent()
                    for (Package p : offerings.getCurrent().getAvailablePackages()) {

                        // Prices are cached by SKU: the formatted string for display, and the
                        // micro amount as a decimal string, so a price of 4.99 is stored as
                        // "4990000".
                        ProductsManager.setProductPrice(p.getProduct().getSku(), p.getProduct().getPrice().getFormatted());

                        ProductsManager.setProductMicroPrice(p.getProduct().getSku(), Long.toString(p.getProduct().getPrice().getAmountMicros()));

                        // Packages without a trial period only get their prices cached; each
                        // package with a trial overwrites the single stored trial time and
                        // rewrites the three texts.
                        if(!ProductsManager.getFreeTrialPeriod(p.getProduct()).isEmpty()){

                            ProductsManager.setProductTrialTime(ProductsManager.getFreeTrialPeriod(p.getProduct()));

                            // The annual price is read from the cache by the premium_annual
                            // string. It holds whatever was stored under that key when this
                            // package is reached, including values cached earlier in this same
                            // loop.
                            String productPrice = ProductsManager.getProductPrice(getString(R.string.premium_annual));
                            txtTrial.setText(getResources().getString(R.string.price_and_trial_days, ProductsManager.getProductTrialTime(), productPrice));
                            txtAdvantageTrial.setText(getResources().getString(R.string.onboarding_trial_1, ProductsManager.getProductTrialTime()));
                            txtPriceTrial.setText(getResources().getString(R.string.onboarding_trial_5, ProductsManager.getProductTrialTime()));
                        }

                    }
                }
            }

            @Override
            public void onError(PurchasesError error) {
                // Optional error handling
                txtTrial.setText(getResources().getString(R.string.price_and_trial_days_default));
            }
        });
    }

}
