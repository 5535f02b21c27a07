/*
 * Shows the available tags in a two-column grid, lets the user toggle any of them, and saves the
 * selected ones on Continue. The tags list is shared with TagsAdapter: loadData builds the adapter
 * over it, and loadTags fills it from AppDataManager. tagClicked flips one entry and hands the
 * list back to the adapter. Continue then goes to the quotes home for premium users, clearing the
 * first-run flag, or to the trial screen otherwise.
 */
package com.velmerel.view.splash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;
import com.velmerel.managers.AppDataManager;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Tag;
import com.velmerel.motivation.R;
import com.velmerel.view.quotes.QuotesHomeActivity;
import com.velmerel.view.splash.adapters.TagsAdapter;

import java.util.ArrayList;

public class OnBoardingTagsActivity extends BaseActivity implements TagsAdapter.TagClickListener {

    private LinearLayout linearOnboardingTags;

    //UI
    private Button btnContinue;
    private TextView txtTitle;
    private RecyclerView listTags;
    private ImageView imgWave, imgBgOnboarding, imgOnboardingTags;
    // Tags
    private TagsAdapter tagsAdapter;
    /**
     * The same list instance the adapter is built with. Selection is read back from each Tag's
     * isSelected flag when saving.
     */
    private ArrayList<Tag> tags = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen();
        setContentView(R.layout.activity_onboarding_tags);

        MixpanelManager.registerAction("Onboarding - Tags", null, null);

        bindUi();
        setListeners();

        loadDarkMode();
        loadUiApp();
        // loadData creates the adapter before calling loadTags, so the null check in loadTags
        // passes and the grid gets the filled list.
        loadData();

        //Animations
        txtTitle.animate().setDuration(750).setStartDelay(500).alpha(1.0f);
        listTags.animate().setDuration(500).setStartDelay(1250).alpha(1.0f);
        btnContinue.animate().setDuration(500).setStartDelay(1750).alpha(1.0f);
    }

    private void bindUi() {
        btnContinue = (Button) findViewById(R.id.btnContinue);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        listTags = (RecyclerView) findViewById(R.id.listTags);

        linearOnboardingTags = (LinearLayout) findViewById(R.id.linearOnboardingTags);
        imgWave = (ImageView) findViewById(R.id.imgWave);
        imgBgOnboarding = (ImageView) findViewById(R.id.imgBgOnboarding);
        imgOnboardingTags = (ImageView) findViewById(R.id.imgOnboardingTags);
    }

    private void loadDarkMode() {
        if (SettingsManager.isDarkMode()) {
            linearOnboardingTags.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
            imgWave.setImageResource(R.drawable.img_blackwave);
        } else {
            linearOnboardingTags.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            imgWave.setImageResource(R.drawable.img_whitewave);
        }
    }

    private void loadData() {
        listTags.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        listTags.setNestedScrollingEnabled(false);
        tagsAdapter = new TagsAdapter(tags, OnBoardingTagsActivity.this, false, this);
        listTags.setAdapter(tagsAdapter);
        loadTags();
    }

    private void loadTags() {
        // Appends rather than replaces, so it is meant to run once per screen.
        tags.addAll(AppDataManager.getTags(this));
        if (tagsAdapter != null) {
            tagsAdapter.updateItems(tags);
        }
    }

    private void loadUiApp() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imgOnboardingTags.setLayoutParams(layoutParams);
        imgOnboardingTags.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Hides the wave image that loadDarkMode set just before.
        imgWave.setVisibility(View.GONE);
    }

    private void saveSelectedTags() {
        ArrayList<Tag> selectedTags = new ArrayList<>();
        // Keeps list order; with nothing selected, an empty list is saved.
        for (Tag tag : tags) {
            if (tag.isSelected()) {
                selectedTags.add(tag);
            }
        }
        SettingsManager.saveTags(selectedTags);
    }

    private void setListeners() {
        btnContinue.setOnClickListener(v -> {
            saveSelectedTags();
            // Tags are saved before navigating, whichever screen comes next.
            if (SettingsManager.isPremium()) {
                SettingsManager.setFirstTimeApp(false);
                startActivity(new Intent(OnBoardingTagsActivity.this, QuotesHomeActivity.class));
            } else {
                startActivity(new Intent(OnBoardingTagsActivity.this, OnBoardingTrialActivity.class));
            }
            OnBoardingTagsActivity.this.overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
            OnBoardingTagsActivity.this.finish();
        });
    }

    @Override
    public void onBackPressed() {
        OnBoardingTagsActivity.this.finish();
    }

    @Override
    public void tagClicked(View v, int position) {
        // The position comes from the adapter's click and indexes the same list the adapter shows.
        // The whole list is then passed back so the grid redraws the toggled state.
        tags.get(position).toggleSelected();
        tagsAdapter.updateItems(tags);
    }
}
