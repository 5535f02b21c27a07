/*
 * Presents the premium-trial onboarding screen and routes the user onward from it. onCreate logs
 * the view, goes full screen, clears the first-time flag and binds every view field. It then wires
 * the buttons, starts an asynchronous offerings request whose callback stores product prices and
 * fills the trial texts, and fades the rows in. It then applies the theme colours and resizes the
 * hero image. Closing the screen, or returning from the premium options screen for any reason,
 * opens QuotesHomeActivity and finishes this one. updatePremium and nothingToRestore are public
 * and only log or show toasts.
 */
package com.velmerel.view.splash;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.velmerel.managers.ProductsManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Pref;
import com.velmerel.motivation.R;
import com.velmerel.utils.Constants;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.utils.Utils;
import com.velmerel.view.premium.PremiumOptionsActivity;
import com.velmerel.view.quotes.QuotesHomeActivity;
import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsCallback;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Onboarding screen offering the premium trial.
 */
public class OnBoardingTrialActivityNew extends BaseActivity {

    private TextView txtSix, txtAlreadyMember, txtTrial, txtAdvantageTrial;
    private Button btnContinue;
    private ImageView icClose, imgCheckOne, imgCheckTwo, imgCheckThree, imgCheckFour, imgCheckFive, imgCheckSix, imgWave, imgBgOnboarding, imgOnboardingTrial;
    private LinearLayout linearOne, linearTwo, linearThree, linearFour, linearFive, linearSix, linearTrial;
    private RelativeLayout linearOnboardingTrial;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MixpanelManager.registerAction("Premium View", null, null);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_onboarding_trial_new);
        // Cleared as soon as the screen is created, so the flag is already false even if the user
        // closes the screen at once.
        SettingsManager.setFirstTimeApp(false);
        // bindUi must run first because every later call dereferences the view fields it assigns,
        // and would throw a NullPointerException on null fields.
        bindUi();
        setListeners();
        // Returns immediately, and the callback can change txtTrial, txtAdvantageTrial and txtSix
        // after the animations have started.
        getPremiumPrices();
        startAnimations();
        loadDarkMode();
        // Runs after loadDarkMode, so imgWave ends up GONE whichever wave drawable the theme
        // chose.
        loadUiApp();

    }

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

    /**
     * In dark mode the six check icons are tinted white and the close icon black; in light mode
     * only the close icon is tinted (white) and the check icons keep their default tint.
     */
    private void loadDarkMode() {
        if (SettingsManager.isDarkMode()) {
            /* Modo oscuro */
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
            /* Modo blanco */
            ImageViewCompat.setImageTintList(icClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
            linearOnboardingTrial.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            imgWave.setImageResource(R.drawable.img_whitewave);
        }
    }

    /**
     * The new params replace any layout rules the XML gave imgOnboardingTrial, making it fill its
     * RelativeLayout parent with a centre crop.
     */
    private void loadUiApp() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        imgOnboardingTrial.setLayoutParams(params);
        imgOnboardingTrial.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imgWave.setVisibility(View.GONE);
    }

    private void setListeners() {
        // finish() removes this screen, so Back from the home screen does not return here.
        icClose.setOnClickListener(v -> {
            startActivity(new Intent(this, QuotesHomeActivity.class));
            overridePendingTransition(R.anim.fade_in_large, R.anim.fade_out_large);
            finish();
        });

        // Continue
        btnContinue.setOnClickListener(v -> {
            MixpanelManager.registerAction("Onboarding - Purchase Touched", null, null);
            // Request code 3 is not checked, because onActivityResult ignores both requestCode and
            // resultCode.
            startActivityForResult(new Intent(this, PremiumOptionsActivity.class), 3);
        });

        txtAlreadyMember.setOnClickListener(v -> {
            MixpanelManager.registerAction("Restore Touched", null, null);
            Utils.getLoadingDialog(this, getString(R.string.restoring), false);
            // The activity is passed in so the billing manager can work against it, and the
            // loading dialog shown just above is not dismissed in this file.
            BillingManager.INSTANCE.checkPurchasedProducts(this, true);
        });
    }

    private void showWebsite(String url) {
        // startActivity throws ActivityNotFoundException if no installed app handles ACTION_VIEW
        // for the URI.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Rows one to six fade in over 250 ms each, starting at 200, 500, 750, 1000, 1250 and 1500 ms,
     * so each row from two to six starts as the previous one ends. The trial block fades from 1750
     * to 2500 ms, and then the close icon fades in over 1000 ms, fully visible at 3500 ms.
     */
    private void startAnimations() {
        linearOne.animate().setDuration(250).setStartDelay(200).alpha(1);
        linearTwo.animate().setDuration(250).setStartDelay(500).alpha(1);
        linearThree.animate().setDuration(250).setStartDelay(750).alpha(1);
        linearFour.animate().setDuration(250).setStartDelay(1000).alpha(1);
        linearFive.animate().setDuration(250).setStartDelay(1250).alpha(1);
        linearSix.animate().setDuration(250).setStartDelay(1500).alpha(1);
        linearTrial.animate().setDuration(750).setStartDelay(1750).alpha(1);
        icClose.animate().setDuration(1000).setStartDelay(2500).alpha(1);
    }

    public void getPremiumPrices() {
        Purchases.getSharedInstance().getOfferings(new ReceiveOfferingsCallback() {
            @Override
            public void onReceived(Offerings offerings) {
                // With no current offering nothing is stored and the texts keep their layout
                // values.
                if (offerings.getCurrent() != null) {
                    for (com.revenuecat.purchases.Package rcPackage : offerings.getCurrent().getAvailablePackages()) {
                        // The formatted price and the micro-unit amount are saved per SKU for
                        // every package, not only for trial ones.
                        ProductsManager.setProductPrice(rcPackage.getProduct().getSku(), rcPackage.getProduct().getPrice().getFormatted());
                        ProductsManager.setProductMicroPrice(rcPackage.getProduct().getSku(), Long.toString(rcPackage.getProduct().getPrice().getAmountMicros()));
                        // Only packages with a non-empty free-trial period update the texts, so if
                        // several have one, the last in iteration order sets the final text.
                        if (!ProductsManager.getFreeTrialPeriod(rcPackage.getProduct()).isEmpty()) {
                            ProductsManager.setProductTrialTime(ProductsManager.getFreeTrialPeriod(rcPackage.getProduct()));
                            // The price shown is the one stored under the annual product key,
                            // whichever package carried the trial.
                            String price = ProductsManager.getProductPrice(getString(R.string.premium_annual));
                            txtTrial.setText(getResources().getString(R.string.price_and_trial_days, ProductsManager.getProductTrialTime(), price));
                            txtAdvantageTrial.setText(getResources().getString(R.string.onboarding_trial_1, ProductsManager.getProductTrialTime()));
                            if (!ProductsManager.getProductMicroPrice(getString(R.string.premium_annual)).equalsIgnoreCase("")) {
                                // Monthly price of the annual plan, from micro units
                                float test = Float.parseFloat(ProductsManager.getProductMicroPrice(getString(R.string.premium_annual))) / 12000000;
                                DecimalFormat df = new DecimalFormat("0.00");
                                df.setRoundingMode(RoundingMode.DOWN);
                                String res = df.format(test);
                                // Digits are stripped first, then punctuation. Currency signs are
                                // not punctuation and stay: "$29.99" becomes "$." and then "$",
                                // and "29,99 €" becomes ", €" and then " €", giving "2.49 €".
                                String symbol = price.replaceAll("\\d", "");
                                symbol = symbol.replaceAll("\\p{P}", "");
                                txtSix.setText(getString(R.string.onboarding_trial_6, (res + symbol)));
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(PurchasesError error) {
                // On error only txtTrial falls back to a default text. txtAdvantageTrial and
                // txtSix keep their layout values, and no prices are stored.
                txtTrial.setText(getResources().getString(R.string.price_and_trial_days_default));
            }
        });
    }

    /**
     * Only logs and shows a toast; it neither navigates nor finishes the activity.
     */
    public void updatePremium() {
        MixpanelManager.registerAction("Purchase Premiu Restore", null, null);
        Toast.makeText(this, getString(R.string.premium_restored), Toast.LENGTH_SHORT).show();
    }

    public void nothingToRestore() {
        Toast.makeText(this, getString(R.string.premium_no_restored), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result, including a cancelled purchase, leads to the home screen and closes this
        // activity.
        startActivity(new Intent(this, QuotesHomeActivity.class));
        finish();
    }
}
