/*
 * Shows the premium trial offer during onboarding and routes the user out of it. onCreate clears
 * the first-run flag, wires the close, continue and restore actions, and requests store offerings
 * asynchronously. It then runs staggered fades and applies theme and layout changes. The offerings
 * callback caches every package's prices in ProductsManager and, for packages with a free trial,
 * fills the trial, advantage and monthly-price texts from the cached annual price. Continue opens
 * the premium options screen for a result, and any result leads to the quotes home.
 */
package com.velmerel.view.splash;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import app.base.BaseActivity;
import com.velmerel.managers.BillingManager;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.ProductsManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.motivation.R;
import com.velmerel.utils.Utils;
import com.velmerel.view.premium.PremiumOptionsActivity;
import com.velmerel.view.quotes.QuotesHomeActivity;
import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsCallback;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class OnBoardingTrialActivity extends BaseActivity {

    private LinearLayout linearTrial;
    private ImageView icClose;
    private TextView txtAlreadyMember;
    private Button btnContinue;
    private LinearLayout linearOne, linearTwo, linearThree, linearFour, linearFive, linearSix;
    private ImageView imgCheckOne, imgCheckTwo, imgCheckThree, imgCheckFour, imgCheckFive, imgCheckSix;
    private RelativeLayout linearOnboardingTrial;
    private TextView txtTrial;
    private TextView txtAdvantageTrial;
    private ImageView imgWave, imgBgOnboarding, imgOnboardingTrial;
    private TextView txtSix;

    private void bindUi() {
        linearTrial = findViewById(R.id.linearTrial);
        icClose = findViewById(R.id.icClose);
        txtAlreadyMember = findViewById(R.id.txtAlreadyMember);
        btnContinue = findViewById(R.id.btnContinue);
        txtTrial = findViewById(R.id.txtTrial);
        txtAdvantageTrial = findViewById(R.id.txtAdvantageTrial);
        linearOne = findViewById(R.id.linearOne);
        linearTwo = findViewById(R.id.linearTwo);
        linearThree = findViewById(R.id.linearThree);
        linearFour = findViewById(R.id.linearFour);
        linearFive = findViewById(R.id.linearFive);
        linearSix = findViewById(R.id.linearSix);
        imgCheckOne = findViewById(R.id.imgCheckOne);
        imgCheckTwo = findViewById(R.id.imgCheckTwo);
        imgCheckThree = findViewById(R.id.imgCheckThree);
        imgCheckFour = findViewById(R.id.imgCheckFour);
        imgCheckFive = findViewById(R.id.imgCheckFive);
        imgCheckSix = findViewById(R.id.imgCheckSix);
        linearOnboardingTrial = findViewById(R.id.linearOnboardingTrial);
        imgWave = findViewById(R.id.imgWave);
        imgBgOnboarding = findViewById(R.id.imgBgOnboarding);
        imgOnboardingTrial = findViewById(R.id.imgOnboardingTrial);
        txtSix = findViewById(R.id.txtSix);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        startActivity(new Intent(this, QuotesHomeActivity.class));
        finish();
    }

    private void loadDarkMode() {
        // In light mode only the close icon and the background change, and the check icons keep
        // their existing tint.
        boolean isDarkMode = SettingsManager.isDarkMode();
        if (isDarkMode) {
            ImageViewCompat.setImageTintList(icClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.black)));
            ImageViewCompat.setImageTintList(imgCheckOne, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
            ImageViewCompat.setImageTintList(imgCheckTwo, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
            ImageViewCompat.setImageTintList(imgCheckThree, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
            ImageViewCompat.setImageTintList(imgCheckFour, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
            ImageViewCompat.setImageTintList(imgCheckFive, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
            ImageViewCompat.setImageTintList(imgCheckSix, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
            linearOnboardingTrial.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
            imgWave.setImageResource(R.drawable.img_blackwave);
        } else {
            ImageViewCompat.setImageTintList(icClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
            linearOnboardingTrial.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            imgWave.setImageResource(R.drawable.img_whitewave);
        }
    }

    private void loadUiApp() {
        // This runs after loadDarkMode, so the wave image chosen there ends up hidden. The
        // onboarding image fills its parent and is center-cropped.
        imgOnboardingTrial.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imgOnboardingTrial.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imgWave.setVisibility(View.GONE);
    }

    private void setListeners() {
        // Close skips the purchase flow and goes straight to the quotes home.
        icClose.setOnClickListener(v -> {
            startActivity(new Intent(OnBoardingTrialActivity.this, QuotesHomeActivity.class));
            overridePendingTransition(R.anim.fade_in_large, R.anim.fade_out_large);
            finish();
        });
        btnContinue.setOnClickListener(v -> {
            MixpanelManager.registerAction("Onboarding - Purchase Touched", null, null);
            Intent intent = new Intent(OnBoardingTrialActivity.this, PremiumOptionsActivity.class);
            intent.putExtra("origin", "Onboarding");
            // onActivityResult ignores request code 3.
            startActivityForResult(intent, 3);
        });
        txtAlreadyMember.setOnClickListener(v -> {

            MixpanelManager.registerAction("Restore Touched", null, null);
            // Opens a loading dialog with this activity as context, then asks BillingManager to
            // check purchased products, passing true.
            Utils.getLoadingDialog(OnBoardingTrialActivity.this, getString(R.string.restoring), false);
            BillingManager billingManager = BillingManager.INSTANCE;
            billingManager.checkPurchasedProducts(this, true);

        });
    }

    private void showWebsite(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    private void startAnimations() {

        // The rows start at 200, 500, 750, 1000, 1250 and 1500 ms. The trial block starts at 1750
        // ms, when the last 250 ms row fade ends. The close icon starts at 2500 ms, when the trial
        // block's 750 ms fade ends, and stops at 0.9 opacity.
        linearOne.animate().setDuration(250).setStartDelay(200).alpha(1);
        linearTwo.animate().setDuration(250).setStartDelay(500).alpha(1);
        linearThree.animate().setDuration(250).setStartDelay(750).alpha(1);
        linearFour.animate().setDuration(250).setStartDelay(1000).alpha(1);
        linearFive.animate().setDuration(250).setStartDelay(1250).alpha(1);
        linearSix.animate().setDuration(250).setStartDelay(1500).alpha(1);
        linearTrial.animate().setDuration(750).setStartDelay(1750).alpha(1);
        icClose.animate().setDuration(1000).setStartDelay(2500).alpha((float) 0.9);

    }

    public void getPremiumPrices() {

        // The callback runs after onCreate has returned. On error, only the trial text falls back
        // to a default string.
        Purchases.getSharedInstance().getOfferings(new ReceiveOfferingsCallback() {
            @Override
            public void onError(PurchasesError purchasesError) {
                txtTrial.setText(getResources().getString(R.string.price_and_trial_days_default));
            }

            @Override
            public void onReceived(Offerings offerings) {

                if (offerings.getCurrent() != null) {
                    for (com.revenuecat.purchases.Package pkg : offerings.getCurrent().getAvailablePackages()) {

                        // Each package's formatted and micro prices are cached by SKU before the
                        // trial check, so packages without a trial are cached too.
                        ProductsManager.setProductPrice(pkg.getProduct().getSku(), pkg.getProduct().getPrice().getFormatted());
                        ProductsManager.setProductMicroPrice(pkg.getProduct().getSku(), Long.toString(pkg.getProduct().getPrice().getAmountMicros()));

                        // Only packages with a non-empty free-trial period update the texts. If
                        // several qualify, the last one processed sets the trial time that is
                        // shown.
                        if (!ProductsManager.getFreeTrialPeriod(pkg.getProduct()).isEmpty()) {
                            ProductsManager.setProductTrialTime(ProductsManager.getFreeTrialPeriod(pkg.getProduct()));
                            // The displayed price is read from the cache under the annual product
                            // key, not from pkg.
                            String productPrice = ProductsManager.getProductPrice(getString(R.string.premium_annual));
                            txtTrial.setText(getResources().getString(R.string.price_and_trial_days, ProductsManager.getProductTrialTime(), productPrice));
                            txtAdvantageTrial.setText(getResources().getString(R.string.onboarding_trial_5, ProductsManager.getProductTrialTime()));

                            // An empty cached micro price skips this block, and the monthly line
                            // keeps its current text.
                            if (!(ProductsManager.getProductMicroPrice(getString(R.string.premium_annual)).equalsIgnoreCase(""))) {

                                // Annual price in micros divided into a monthly price
                                float priceMonth = (float) Float.parseFloat(ProductsManager.getProductMicroPrice(getString(R.string.premium_annual))) / (float) (1200 * 10000);
                                // The divisor 1200 * 10000 is 12,000,000, which is 1,000,000
                                // micros per unit times 12 months. For example, 59,990,000 micros
                                // gives 4.99916, and rounding DOWN formats it as 4.99.
                                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                                decimalFormat.setRoundingMode(RoundingMode.DOWN);
                                String roundPrice = decimalFormat.format(priceMonth);
                                // The currency is what remains of the formatted annual price after
                                // removing digits and then punctuation. "$59.99" leaves "$" and
                                // "59,99 €" leaves " €", and the result is appended after the
                                // number, giving for example 4.99$.
                                String currency = productPrice.replaceAll("\\d", "");
                                currency = currency.replaceAll("\\p{P}", "");

                                txtSix.setText(getString(R.string.onboarding_trial_6, roundPrice + currency));

                            }
                        }
                    }
                }

            }

        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_trial);
        MixpanelManager.registerAction("Premium View",null,null);
        setFullScreen();

        // Reaching this screen ends the first run, whichever way the user leaves it.
        SettingsManager.setFirstTimeApp(false);

        bindUi();
        setListeners();
        // The request is asynchronous, so the animations below start without waiting for prices.
        getPremiumPrices();

        startAnimations();
        loadDarkMode();
        loadUiApp();
    }

    /**
     * Logs the restore and shows a short toast, but does not navigate or close the screen.
     */
    public void updatePremium() {

        MixpanelManager.registerAction("Purchase Premiu Restore",null,null);
        Toast.makeText(this, getString(R.string.premium_restored), Toast.LENGTH_SHORT).show();

    }

    /**
     * Only shows a short toast, and the screen stays open.
     */
    public void nothingToRestore() {

        Toast.makeText(this, getString(R.string.premium_no_restored), Toast.LENGTH_SHORT).show();

    }

}
