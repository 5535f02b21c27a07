/*
 * Runs the onboarding step that asks the user's gender. Each of the three choice buttons logs the
 * answer as a "Gender Touched" analytics event and then calls goNextSection, so every choice leads
 * to the same next screen. onCreate sets up the layout, binds the views, attaches listeners,
 * applies the dark-mode background and starts the fade-in animations, in that order, because the
 * later steps use the bound views.
 */
package com.velmerel.view.splash;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.base.BaseActivity;
import com.velmerel.managers.AppDataManager;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Tag;
import com.velmerel.motivation.R;
import com.velmerel.view.quotes.QuotesHomeActivity;

import java.util.ArrayList;

public class OnBoardingGenderActivity extends BaseActivity {
    private Button btnContinue, btnFemale, btnMale, btnNotSay;
    private ArrayList<Tag> tags = new ArrayList<>();
    private LinearLayout linearOnboardingGender;
    private TextView txtTitle;

    private void bindUi(){
        btnContinue = findViewById(R.id.btnContinue);
        txtTitle = findViewById(R.id.txtTitle);
        linearOnboardingGender = findViewById(R.id.linearOnboardingGender);
        btnMale = findViewById(R.id.btnMale);
        btnFemale = findViewById(R.id.btnFemale);
        btnNotSay = findViewById(R.id.btnNotSay);
    }

    /**
     * Premium users skip the trial screen and go straight to the quotes home, and only on that
     * path is the first-time flag cleared. finish() removes this screen from the back stack, so
     * going back from the next screen does not return here.
     */
    private void goNextSection(){
        Intent intent;
        if (SettingsManager.isPremium()) {
            SettingsManager.setFirstTimeApp(false);
            intent = new Intent(OnBoardingGenderActivity.this, QuotesHomeActivity.class);
        } else {
            intent = new Intent(OnBoardingGenderActivity.this, OnBoardingTrialActivity.class);
        }

        startActivity(intent);
        overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
        finish();
    }

    private void loadDarkMode(){
        // Change background color
        if(SettingsManager.isDarkMode()){
            linearOnboardingGender.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
        }else{
            linearOnboardingGender.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        }
    }

    private void setListeners(){
        btnMale.setOnClickListener(view -> {
            MixpanelManager.registerAction("Gender Touched", "Gender", "male");
            goNextSection();
        });

        btnFemale.setOnClickListener(view -> {
            MixpanelManager.registerAction("Gender Touched", "Gender", "female");
            goNextSection();
        });

        btnNotSay.setOnClickListener(view -> {
            MixpanelManager.registerAction("Gender Touched", "Gender", "not say");
            goNextSection();
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen without recording a choice or moving on to the next onboarding
        // step.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen();
        setContentView(R.layout.activity_onboarding_gender);

        MixpanelManager.registerAction("Onboarding - Gender", null, null);

        // bindUi must run before setListeners and loadDarkMode, because both use the views it
        // looks up.
        bindUi();

        setListeners();

        loadDarkMode();

        // The title fades over 750 ms starting at 500 ms and ends at 1250 ms. That is exactly when
        // the three buttons start their own 500 ms fades, which end at 1750 ms.
        txtTitle.animate().setDuration(750).setStartDelay(500).alpha(1);
        btnMale.animate().setDuration(500).setStartDelay(1250).alpha(1);
        btnFemale.animate().setDuration(500).setStartDelay(1250).alpha(1);
        btnNotSay.animate().setDuration(500).setStartDelay(1250).alpha(1);

        tags.addAll(AppDataManager.getTags(this));
    }
}
