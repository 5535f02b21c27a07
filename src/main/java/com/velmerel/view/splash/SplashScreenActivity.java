/*
 * Runs the launch screen: each start it syncs settings and bundled data, then routes the user
 * either through a first-run welcome animation or, after a two-second splash, to the quotes home
 * or the trial upsell. onCreate depends on its order: views are bound before listeners and
 * dark-mode colours touch them, checkDate stores today's date before the default path reads it
 * back, and the version check gates a one-time data refresh. Both welcome layouts end at the same
 * reminders onboarding screen through openNext. Every exit finishes this activity, so it does not
 * stay on the back stack.
 */
package com.velmerel.view.splash;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import app.base.BaseActivity;
import com.velmerel.managers.AppDataManager;
import com.velmerel.managers.BillingManager;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.RoutinesManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.managers.WidgetManager;
import com.velmerel.motivation.R;
import com.velmerel.receivers.WidgetReceiver;
import com.velmerel.utils.DateUtils;
import com.velmerel.view.quotes.QuotesHomeActivity;
import com.velmerel.view.reminders.RemindersUtils;
import com.velmerel.view.widget.WidgetServiceUpdate;
import com.revenuecat.purchases.Purchases;

import java.util.List;


public class SplashScreenActivity extends BaseActivity implements PurchasesUpdatedListener {

    /**
     * Delay in milliseconds before the default splash hands off to the next screen.
     */
    private final int SPLASH_DISPLAY_LENGTH = 2000;
    private LinearLayout linearSplash;
    private RelativeLayout relativeOnBoarding, relativeOnBoardingTop;
    private LinearLayout linearOnBoardingNew;
    private Button btnStart, btnStartNew;

    private ImageView imgWave, imgWelcomeBig, imgBgOnboarding;

    private TextView txtBeYou, txtDoYou, txtForYou, txtBeYouNew, txtForYouNew, txtDoYouNew;
    private TextView txtVocabularyDesc, txtVocabularyDescNew, txtVocabularyTitle, txtVocabularyTitleNew;

    /**
     * Shared billing singleton that onResume uses to re-check owned products each time the screen
     * returns to the foreground.
     */
    private final BillingManager billingManager = BillingManager.INSTANCE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        SettingsManager.isFirstTimeApp();

        // Only ever turns dark mode on, when the system reports night mode; day or undefined mode
        // leaves the stored flag as it was, and it must run before loadDarkMode reads that flag.
        checkModeDevice();
        setFullScreen();

        MixpanelManager.registerAction(" Onboarding - Welcome", null, null);

        // Views must be bound first, because setListeners, loadDarkMode, loadUiApp and both start
        // flows dereference them.
        bindUi();
        setListeners();
        checkDate();
        loadDarkMode();

        loadUiApp();

        // The bundled data refresh runs once per data version: with a stored 100497, the three
        // updates run and 100498 is saved, so the next launch compares equal and skips them.
        int oldVersion = AppDataManager.getDataVersion();
        int currentVersion = 100498;
        if (currentVersion > oldVersion) {
            AppDataManager.updateInformation(this);
            AppDataManager.updateThemes(this);
            AppDataManager.updateTags(this);
            AppDataManager.setDataVersion(currentVersion);
        }

        // The widget refresh alarm is reset whenever the stored widget time is anything other than
        // "1800000".
        if (!WidgetManager.getWidgetTime().equals("1800000")) {
            WidgetReceiver.Companion.resetWidgetUpdateAlarm(this);
        }

        // Temporal premium is cleared on every launch, and the widget update service is started
        // each time as well.
        SettingsManager.setTemporalPremium(false);
        startService(new Intent(this, WidgetServiceUpdate.class));
        
        // RevenueCat's Facebook attribution (its addAttributionData of the FACEBOOK network) is the
        // subscriber attribute setFBAnonymousID; an empty id clears it.
        if (Purchases.isConfigured()) {
            Purchases.getSharedInstance().setFBAnonymousID("");
        }

        // Non-premium users have their reminder category reset on each launch.
        if (!SettingsManager.isPremium()) {
            resetReminderCategory();
        }

        // isFirstTimeApp decides which of the two start flows is shown.
        if(SettingsManager.isFirstTimeApp()){
            showOnBoardingStart();
        } else {
            showDefaultStart();
        }

        // Runs after the start flow is chosen, so routines and alarms are set up whichever path
        // the user takes.
        configureRoutines();

    }

    @Override
    protected void onResume() {
        super.onResume();

        billingManager.checkPurchasedProducts(null, false);
    }

    private void bindUi(){
        linearSplash = (LinearLayout) findViewById(R.id.linearSplash);
        relativeOnBoarding = (RelativeLayout) findViewById(R.id.relativeOnBoarding);
        btnStart = (Button) findViewById(R.id.btnStart);
        txtBeYou = (TextView) findViewById(R.id.txtBeYou);
        txtDoYou = (TextView) findViewById(R.id.txtDoYou);
        txtForYou = (TextView) findViewById(R.id.txtForYou);
        txtVocabularyTitle = (TextView) findViewById(R.id.txtVocabularyTitle);
        txtVocabularyDesc = (TextView) findViewById(R.id.txtVocabularyDesc);

        relativeOnBoardingTop = (RelativeLayout) findViewById(R.id.relativeOnBoardingTop);
        linearOnBoardingNew = (LinearLayout) findViewById(R.id.linearOnBoardingNew);
        btnStartNew = (Button) findViewById(R.id.btnStartNew);
        txtBeYouNew = (TextView) findViewById(R.id.txtBeYouNew);
        txtDoYouNew = (TextView) findViewById(R.id.txtDoYouNew);
        txtForYouNew = (TextView) findViewById(R.id.txtForYouNew);
        imgWave = (ImageView)findViewById(R.id.imgWave);
        imgWelcomeBig = (ImageView) findViewById(R.id.imgWelcomeBig);
        imgBgOnboarding = findViewById(R.id.imgBgOnboarding);

        txtVocabularyTitleNew = (TextView) findViewById(R.id.txtVocabularyTitleNew);
        txtVocabularyDescNew = (TextView) findViewById(R.id.txtVocabularyDescNew);
    }

    private void setListeners(){

        btnStart.setOnClickListener(v -> openNext());

        btnStartNew.setOnClickListener(v -> openNext());

    }

    private void showDefaultStart(){

        //Loading the old splash screen
        linearSplash.setVisibility(View.VISIBLE);

        //Comprobar el tiempo de la fecha
        String dateFirstQuote = SettingsManager.getDateOpen();

        // A date is stored only when none exists, but dateFirstQuote keeps the value read above,
        // and the delayed task measures from that value.
        if(dateFirstQuote == null){
            SettingsManager.setDateOpen(DateUtils.getCurrentDate());
        }

        // After SPLASH_DISPLAY_LENGTH ms on the main thread, the target is chosen: 3 or more days
        // since the stored date without premium sends the user to TryPremiumActivity and restarts
        // the date from today. For example, 3 days shows the upsell, while 2 days goes to
        // QuotesHomeActivity.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {

            Intent intent = new Intent(SplashScreenActivity.this, QuotesHomeActivity.class);

            int days = DateUtils.getDaysBetweenDates(dateFirstQuote);
            if(days >= 3 && !SettingsManager.isPremium()){
                SettingsManager.setDateOpen(DateUtils.getCurrentDate());
                intent = new Intent(SplashScreenActivity.this, TryPremiumActivity.class);
            }

            // Both targets receive from_splash set to true.
            intent.putExtra("from_splash", true);
            startActivity(intent);
            finish();

            // The transition is overridden right after startActivity and finish, so the slide
            // replaces the default animation for this exit.
            overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);

        }, SPLASH_DISPLAY_LENGTH);

    }

    private void showOnBoardingStart(){

        // First-run path: clears the app-update flag and logs the first open before choosing a
        // layout.
        SettingsManager.setAppUpdate(false);
        MixpanelManager.registerAction("First App Open", null, null);

        boolean isTablet = this.getResources().getBoolean(R.bool.isTablet);

        // Tablets reuse the older layout through loadOldSplash; phones get the full-screen image
        // version.
        if(isTablet){
            loadOldSplash();
        } else {
            relativeOnBoardingTop.setVisibility(View.VISIBLE);
            txtBeYouNew.setVisibility(View.VISIBLE);
            txtDoYouNew.setVisibility(View.VISIBLE);
            txtForYouNew.setVisibility(View.VISIBLE);
            linearOnBoardingNew.setVisibility(View.VISIBLE);

            //Top section with the text

            linearOnBoardingNew.setVisibility(View.VISIBLE);

            imgWave.setVisibility(View.GONE);

            imgWelcomeBig.setVisibility(View.VISIBLE);
            // Stretching imgWelcomeBig to match its parent with CENTER_CROP fills the screen
            // without distorting the image, cropping its edges instead.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            imgWelcomeBig.setLayoutParams(params);
            imgWelcomeBig.setScaleType(ImageView.ScaleType.CENTER_CROP);

            //Start the animations
            relativeOnBoardingTop.animate().setDuration(800).setStartDelay(0).alpha(1f);

            // Staggered fade-ins: txtBeYouNew runs from 1300 to 2050 ms, and the button starts at
            // 3550 ms, exactly when the last line finishes (2800 + 750).
            txtBeYouNew.animate().setDuration(750).setStartDelay(1300).alpha(1f);
            txtDoYouNew.animate().setDuration(750).setStartDelay(1950).alpha(1f);
            txtForYouNew.animate().setDuration(750).setStartDelay(2800).alpha(1f);


            btnStartNew.animate().setDuration(750).setStartDelay(3550).alpha(1f); //Duration - startDelay

        }


    }

    /**
     * Tablet layout: the same three-line sequence on a tighter schedule, where each 750 ms fade
     * starts as the previous one ends (500, 1250, 2000) and the button follows at 2750.
     */
    private void loadOldSplash(){
        txtBeYou.setVisibility(View.VISIBLE);
        txtDoYou.setVisibility(View.VISIBLE);
        txtForYou.setVisibility(View.VISIBLE);

        relativeOnBoarding.setVisibility(View.VISIBLE);

        //First One
        txtBeYou.animate().setDuration(750).setStartDelay(500).alpha(1f); //Duration - startDelay
        //Second One
        txtDoYou.animate().setDuration(750).setStartDelay(1250).alpha(1f);
        //Third One
        txtForYou.animate().setDuration(750).setStartDelay(2000).alpha(1f);
        //Button
        btnStart.animate().setDuration(750).setStartDelay(2750).alpha(1f);
    }

    /**
     * Shared target of both start buttons: opens reminders onboarding and finishes the splash so
     * it is not left on the back stack.
     */
    private void openNext(){

        startActivity(new Intent(SplashScreenActivity.this, OnBoardingRemindersActivity.class));
        finish();

        overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
    }
    private void checkModeDevice(){
        int nightModeFlags =
                getResources().getConfiguration().uiMode &
                        Configuration.UI_MODE_NIGHT_MASK;
        switch (nightModeFlags) {
            case Configuration.UI_MODE_NIGHT_YES:
                SettingsManager.setDarkMode(true);
                break;
            case Configuration.UI_MODE_NIGHT_NO:

            case Configuration.UI_MODE_NIGHT_UNDEFINED:
                break;
        }
    }

    /**
     * Must run after bindUi. In dark mode it recolours the phone layout's background and texts and
     * swaps the wave to its dark image; otherwise it sets the light variants.
     */
    private void loadDarkMode(){
        if (SettingsManager.isDarkMode()){
            linearOnBoardingNew.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
            imgWave.setImageResource(R.drawable.img_blackwave);

            txtBeYouNew.setTextColor(getResources().getColor(android.R.color.white));
            txtDoYouNew.setTextColor(getResources().getColor(android.R.color.white));
            txtForYouNew.setTextColor(getResources().getColor(android.R.color.white));
            txtVocabularyTitleNew.setTextColor(getResources().getColor(android.R.color.white));
            txtVocabularyDescNew.setTextColor(getResources().getColor(android.R.color.white));
            btnStart.setTextColor(getResources().getColor(android.R.color.black));

        } else {
            linearOnBoardingNew.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            imgWave.setImageResource(R.drawable.img_whitewave);
        }
    }
    /**
     * Overwrites the stored open date with today on every launch.
     */
    private void checkDate(){
        SettingsManager.setDateOpen(DateUtils.getCurrentDate());

    }

    /**
     * Hides the wave and onboarding background up front; the phone onboarding path also keeps the
     * wave hidden.
     */
    private void loadUiApp(){
        imgWave.setVisibility(View.GONE);
        imgBgOnboarding.setVisibility(View.GONE);
    }

    /**
     * Default routines are created only when none exist, so repeated launches add no duplicates,
     * while reminder alarms are rescheduled on each call.
     */
    private void configureRoutines(){
        if(RoutinesManager.getRoutines().isEmpty()) {
            RoutinesManager.createDefaultRoutines();
        }
        RemindersUtils.setAlarmOnTime(getApplicationContext());
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

    }
}
