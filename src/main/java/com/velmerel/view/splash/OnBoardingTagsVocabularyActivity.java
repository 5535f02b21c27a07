/*
 * Runs the onboarding step where the user picks a vocabulary level from three buttons. onCreate
 * wires the listeners, applies the background colour, fades in the title and buttons, then loads
 * the tag list. Each button toggles one tag by position, stores the selected tags and leaves.
 * Premium users go to the quotes home with the first-run flag cleared, and other users go to the
 * trial screen.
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

public class OnBoardingTagsVocabularyActivity extends BaseActivity {

    private Button btnContinue;
    private TextView txtTitle;
    private Button btnBeginner;
    private Button btnIntermediate;
    private Button btnAdvanced;
    private LinearLayout linearOnboardingTags;
    /**
     * Filled once in onCreate. The buttons read it by index 0, 1 and 2, so it must hold at least
     * three tags before any click.
     */
    private ArrayList<Tag> tags = new ArrayList<>();

    private void bindUi() {
        btnContinue = findViewById(R.id.btnContinue);
        txtTitle = findViewById(R.id.txtTitle);
        linearOnboardingTags = findViewById(R.id.linearOnboardingTags);
        btnBeginner = findViewById(R.id.btnBeginner);
        btnIntermediate = findViewById(R.id.btnIntermediate);
        btnAdvanced = findViewById(R.id.btnAdvanced);
    }

    /**
     * Only the premium branch clears the first-run flag, because the trial screen clears it itself
     * in onCreate. finish removes this step from the back stack.
     */
    private void goNextSection() {
        boolean isPremium = SettingsManager.isPremium();
        if (isPremium) {
            SettingsManager.setFirstTimeApp(false);
            startActivity(new Intent(this, QuotesHomeActivity.class));
        } else {
            startActivity(new Intent(this, OnBoardingTrialActivity.class));
        }
        overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void loadDarkMode() {
        boolean isDarkMode = SettingsManager.isDarkMode();
        if (isDarkMode) {
            linearOnboardingTags.setBackgroundColor(ContextCompat.getColor(this,R.color.black));
        } else {
            linearOnboardingTags.setBackgroundColor(ContextCompat.getColor(this,R.color.white));
        }
    }

    /**
     * Saves only selected tags, in list order. If none are selected, an empty list is saved.
     */
    private void saveSelectedTags() {

        ArrayList<Tag> tagsSelected = new ArrayList<>();

        for (Tag tag : tags) {
            if (tag.isSelected()) {
                tagsSelected.add(tag);
            }
        }
        SettingsManager.saveTags(tagsSelected);

    }

    private void setListeners() {
        // This toggles rather than sets, so a tag already marked selected would become unselected
        // and be left out of the save.
        btnBeginner.setOnClickListener(v -> {
            tags.get(0).toggleSelected();
            saveSelectedTags();
            goNextSection();
        });
        btnIntermediate.setOnClickListener(v -> {
            tags.get(1).toggleSelected();
            saveSelectedTags();
            goNextSection();
        });
        btnAdvanced.setOnClickListener(v -> {
            tags.get(2).toggleSelected();
            saveSelectedTags();
            goNextSection();
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen();
        setContentView(R.layout.activity_onboarding_tags_vocabulary);
        MixpanelManager.registerAction("Onboarding - Tags",null,null);
        bindUi();
        setListeners();
        loadDarkMode();
        // The title starts at 500 ms and lasts 750 ms, ending at 1250 ms, which is exactly when
        // the three buttons begin their 500 ms fades.
        txtTitle.animate().setDuration(750).setStartDelay(500).alpha(1);
        btnBeginner.animate().setDuration(500).setStartDelay(1250).alpha(1);
        btnIntermediate.animate().setDuration(500).setStartDelay(1250).alpha(1);
        btnAdvanced.animate().setDuration(500).setStartDelay(1250).alpha(1);
        tags.addAll(AppDataManager.getTags(this));
    }
}
