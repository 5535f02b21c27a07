/*
 * Shows a menu screen with a row for each of several other apps, each opening that app's store
 * page, plus a newsletter entry that opens a web page. onCreate binds the views and wires the
 * close and newsletter listeners. It then has generateUi fill the container from the list built by
 * addSecondaryApps, and tints the close icon last. Opening the screen and tapping a row or the
 * newsletter each record an analytics event.
 */
package com.velmerel.view.menu;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import app.base.BaseActivity;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.SecondaryApp;
import com.velmerel.motivation.R;

import java.util.ArrayList;

public class MonkeyTapsActivity extends BaseActivity {

    private ImageView ivClose;
    private LinearLayout llContainer;
    private RelativeLayout relativeNewsLetter;
    private TextView txtMoreSection;
    /**
     * Rebuilt by addSecondaryApps each time generateUi runs; its order is the row order.
     */
    private ArrayList<SecondaryApp> secondaryAppList;

    private void bindUI() {
        ivClose = findViewById(R.id.ivClose);
        llContainer = findViewById(R.id.llContainer);
        relativeNewsLetter = findViewById(R.id.relativeNewsLetter);
        txtMoreSection = findViewById(R.id.txtMoreSection);
    }

    // Builds one row per secondary app, each opening its store page
    private void generateUi() {
        // The list is rebuilt and the container cleared first, so calling generateUi again
        // replaces the rows instead of appending duplicates.
        addSecondaryApps();
        llContainer.removeAllViews();

        for (SecondaryApp app : secondaryAppList) {

            // Inflating with a null parent means the row's root layout attributes are not applied;
            // addView gives it the container's default layout params.
            View row = LayoutInflater.from(this).inflate(R.layout.row_apps, null);

            ImageView ivIcon = row.findViewById(R.id.ivOtherAppIcon);
            TextView txtTitle = row.findViewById(R.id.txtAppTitle);
            RelativeLayout rlMain = row.findViewById(R.id.rlMain);

            ivIcon.setImageResource(app.appLogoName);
            txtTitle.setText(app.appName);

            // The row carries its app as a tag, and the click listener reads the app back from the
            // clicked view.
            rlMain.setTag(app);
            rlMain.setOnClickListener(view -> {
                SecondaryApp secondaryApp = (SecondaryApp) view.getTag();
                MixpanelManager.registerAction("MonkeyTaps - Other Apps", null, null);
                try {
                    // The market scheme opens the store app. If nothing handles it,
                    // ActivityNotFoundException is caught and the same page opens over https
                    // instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + secondaryApp.appPackageName)));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + secondaryApp.appPackageName)));
                }
            });

            llContainer.addView(row);
        }
    }

    private void loadDarkMode() {
        // Only dark mode changes the tint; in light mode the close icon keeps the tint set in the
        // layout.
        if (SettingsManager.isDarkMode()) {
            ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
        }
    }

    private void loadSections() {
    }

    private void setListeners() {
        ivClose.setOnClickListener(view -> {
            finish();
            overridePendingTransition(R.anim.slide_exit_left_right, R.anim.slide_enter_left_right);
        });
        // The tap is logged first, then the URL opens in whatever handles ACTION_VIEW.
        relativeNewsLetter.setOnClickListener(view -> {
            MixpanelManager.registerAction("MonkeyTaps - Newsletter", null, null);
            showWebsite("https://newsletter.example/subscribe?u=YOUR_LIST_USER_ID&id=YOUR_LIST_ID");
        });
    }

    private void showWebsite(String url) {
        // No chooser is used, so the system's default handler for the URL opens it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Builds four entries in a fixed order, which is the order the rows appear. Each entry takes a
     * display name, an icon drawable and the package name used in the store links.
     */
    public void addSecondaryApps() {
        secondaryAppList = new ArrayList<>();

        SecondaryApp appIam = new SecondaryApp("I am - Personal affirmations (Ad)", R.drawable.ic_iam, "com.velmerel.iam");
        secondaryAppList.add(appIam);

        secondaryAppList.add(new SecondaryApp("Daily Random Facts (Ad)", R.drawable.ic_facts, "com.velmerel.facts"));

        SecondaryApp appVocabulary = new SecondaryApp("Vocabulary - Learn new words (Ad)", R.drawable.ic_vocabulary, "com.velmerel.vocabulary");
        secondaryAppList.add(appVocabulary);

        SecondaryApp appJokes = new SecondaryApp("Laugh My App off - Jokes (Ad)", R.drawable.ic_jokes, "com.velmerel.jokes");
        secondaryAppList.add(appJokes);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the slide pair replaces the default exit animation, matching the
        // close button.
        overridePendingTransition(R.anim.slide_exit_left_right, R.anim.slide_enter_left_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindUI looks up the views.
        setContentView(R.layout.activity_monkey_taps);

        MixpanelManager.registerAction("MonkeyTaps View", null, null);
        bindUI();
        setListeners();
        generateUi();
        loadSections();
        loadDarkMode();
    }
}
