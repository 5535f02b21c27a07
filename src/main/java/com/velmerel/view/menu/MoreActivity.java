/*
 * Shows the app's secondary menu, in which most rows open another screen. Results from screens
 * launched for a result are passed upward: this activity sets its own result and finishes.
 * onCreate binds the views and installs the click and scroll listeners before filling the
 * favorites label, the premium button and the arrow tint, because the listeners and loaders all
 * use the bound fields. The buttonsActive flag is shared by the guarded rows so that a quick
 * double tap opens only one child screen. The request codes declared here are also used by
 * SettingsActivity.
 */
package com.velmerel.view.menu;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.flurry.android.FlurryAgent;
import com.velmerel.BaseActivity;
import com.velmerel.managers.FavoritesManager;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.motivation.R;
import com.velmerel.view.collections.CollectionsActivity;
import com.velmerel.view.favorites.FavoritesActivity;
import com.velmerel.view.mood.MoodSituationActivity;
import com.velmerel.view.past.PastQuotesActivity;
import com.velmerel.view.practice.PracticeCategoriesActivity;
import com.velmerel.view.premium.PremiumActivity;
import com.velmerel.view.reminders.RoutinesActivity;
import com.velmerel.view.search.SearchActivity;
import com.velmerel.view.widget.WidgetConfigurationActivity;

public class MoreActivity extends BaseActivity {

    private Switch sbPremium;
    private ImageView ivArrow;
    private RelativeLayout relativeFavorites, relativeCollections, relativeSettings, relativePastQuotes, relativePractice, relativeOwn, relativeWidget, relativeMood, relativeSearch, relativeReminders;
    private TextView txtFavorites;
    private Button btnGoPremium;
    private ScrollView scrollMenu;
    private View linearDivider;

    /**
     * Cleared by a guarded row when it launches a screen, so later taps on any guarded row are
     * ignored until onActivityResult or onResume sets it back to true.
     */
    private boolean buttonsActive = true;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult, here and in
     * SettingsActivity. LANGUAGE_CHANGED is instead compared against resultCode, as a custom
     * result a child screen may return in place of RESULT_OK.
     */
    public static final int LANGUAGE = 2;
    public static final int PREMIUM_PURCHASED = 3;
    public static final int FAVORITES = 4;
    public static final int MODE = 5;
    public static final int LANGUAGE_CHANGED = 5;
    public static final int TAGS = 6;
    public static final int MOOD = 7;

    /**
     * Must run after setContentView in onCreate; every later method dereferences these fields, and
     * findViewById returns null for an id the layout does not contain.
     */
    private void bindUI() {
        sbPremium = findViewById(R.id.tbPremium);
        ivArrow = findViewById(R.id.ivArrow);
        relativeFavorites = findViewById(R.id.relativeFavorites);
        txtFavorites = findViewById(R.id.txtFavorites);
        btnGoPremium = findViewById(R.id.btnGoPremium);
        relativeOwn = findViewById(R.id.relativeOwn);
        relativeSearch = findViewById(R.id.relativeSearch);
        linearDivider = findViewById(R.id.linearDivider);
        scrollMenu = findViewById(R.id.scrollMenu);
        relativePastQuotes = findViewById(R.id.relativePastQuotes);
        relativePractice = findViewById(R.id.relativePractice);
        relativeSettings = findViewById(R.id.relativeSettings);
        relativeCollections = findViewById(R.id.relativeCollections);
        relativeWidget = findViewById(R.id.relativeWidget);
        relativeMood = findViewById(R.id.relativeMood);
        relativeReminders = findViewById(R.id.relativeReminders);
    }

    /**
     * Only changes the tint in dark mode; in light mode the arrow keeps whatever tint was set
     * last, which is why loadInformation applies the dark text color before calling this.
     */
    private void loadDarkMode() {
        if(SettingsManager.isDarkMode()) {
            ImageViewCompat.setImageTintList(ivArrow, ColorStateList.valueOf(ContextCompat.getColor(MoreActivity.this, R.color.white)));
        }
    }

    /**
     * Redraws the parts of the screen that depend on stored state; runs at creation, after every
     * premium switch change, and when the settings screen returns OK.
     */
    private void loadInformation() {

        // With 3 favorites the label becomes the favorites string followed by " (3)"; at 0 the
        // label is left as the layout set it, so the count appears only once there is a favorite.
        String text = getString(R.string.favorites) + " (" + FavoritesManager.getFavoritesCount() + ")";
        if(FavoritesManager.getFavoritesCount() > 0) {
            txtFavorites.setText(text);
        }

        if(SettingsManager.isPremium()) {
            btnGoPremium.setVisibility(View.GONE);
        } else {
            btnGoPremium.setVisibility(View.VISIBLE);
        }

        // Resetting to the light color first means a switch back to light mode does not leave the
        // white tint from an earlier dark-mode pass.
        ImageViewCompat.setImageTintList(ivArrow, ColorStateList.valueOf(ContextCompat.getColor(MoreActivity.this, R.color.textColorDark)));
        loadDarkMode();

        // setListeners runs before this in onCreate, so if the stored flag is true, setChecked
        // fires the switch listener once at start-up. That listener calls this method again, and
        // the nested setChecked sees no change of state, so no further event fires.
        sbPremium.setChecked(SettingsManager.isPremium());
    }

    private void loadSections() {

        // Hides the search row; its click listener stays registered but cannot be reached while
        // the row is gone.
        relativeSearch.setVisibility(View.GONE);
        relativeSearch.setVisibility(View.GONE);
    }

    private void setListeners() {

        // Closes the menu without calling setResult, so the caller receives the default canceled
        // result.
        ivArrow.setOnClickListener(view -> finish());

        // Launched for a result so that onActivityResult runs on return and rewrites the favorites
        // count, which may have changed in that screen.
        relativeFavorites.setOnClickListener(view -> {
            if(buttonsActive) {
                buttonsActive = false;
                MixpanelManager.registerAction("More - Favorites", null, null);
                Intent intent = new Intent(this, FavoritesActivity.class);
                startActivityForResult(intent, FAVORITES);
                overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
            }
        });

        relativeSearch.setOnClickListener(view -> {
            MixpanelManager.registerAction("More - Search", null, null);
            Intent intent = new Intent(this, SearchActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
        });

        // Writes the switch state straight into the stored premium flag, then redraws so the Go
        // Premium button hides or shows to match it.
        sbPremium.setOnCheckedChangeListener((compoundButton, b) -> {
            MixpanelManager.registerAction("More - Go Premium Header", null, null);
            SettingsManager.setPremium(b);
            loadInformation();
        });

        // The origin extra tells the premium screen which entry point opened it; a RESULT_OK
        // returned under PREMIUM_PURCHASED makes this menu finish with OK.
        btnGoPremium.setOnClickListener(view -> {
            if(buttonsActive) {
                buttonsActive = false;
                MixpanelManager.registerAction("More - Go Premium Header", null, null);
                Intent intent = new Intent(this, PremiumActivity.class);
                intent.putExtra("origin", "Button");
                startActivityForResult(intent, PREMIUM_PURCHASED);
            }
        });

        relativeOwn.setOnClickListener(view -> {
            MixpanelManager.registerAction("More - Add Your Own", null, null);
            Intent intent = new Intent(this, AddYourOwnActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
        });

        // The divider under the header is shown only while the list is scrolled away from the top;
        // at scrollY 0 it is hidden again.
        scrollMenu.getViewTreeObserver().addOnScrollChangedListener(() -> {

            if(scrollMenu.getScrollY() == 0) {
                linearDivider.setVisibility(View.GONE);
            } else {
                linearDivider.setVisibility(View.VISIBLE);
            }

        });

        // Premium users go straight to the history screen, which starts without a result, so only
        // onResume re-enables the rows afterwards. Other users get the premium screen with origin
        // "History".
        relativePastQuotes.setOnClickListener(view -> {
            if(buttonsActive) {
                buttonsActive = false;
                MixpanelManager.registerAction("More - History", null, null);
                if(SettingsManager.isPremium()) {
                    Intent intent = new Intent(this, PastQuotesActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
                } else {
                    Intent intent = new Intent(MoreActivity.this, PremiumActivity.class);
                    intent.putExtra("origin", "History");
                    startActivityForResult(intent, PREMIUM_PURCHASED);
                }
            }
        });

        // Launched with the PREMIUM_PURCHASED code, so a RESULT_OK from the practice screen takes
        // the same branch in onActivityResult as a purchase.
        relativePractice.setOnClickListener(view -> {
            if(buttonsActive) {
                buttonsActive = false;
                MixpanelManager.registerAction("More - Practice", null, null);
                Intent intent = new Intent(MoreActivity.this, PracticeCategoriesActivity.class);
                startActivityForResult(intent, PREMIUM_PURCHASED);
                overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
            }
        });

        // Settings is opened under MODE. Any OK it returns, whether after a language change or a
        // mode change, therefore reaches the MODE branch, while its LANGUAGE_CHANGED result is
        // passed on unchanged.
        relativeSettings.setOnClickListener(view -> {
            if(buttonsActive) {
                buttonsActive = false;
                MixpanelManager.registerAction("More - Settings", null, null);
                Intent intent = new Intent(MoreActivity.this, SettingsActivity.class);
                startActivityForResult(intent, MODE);
                overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
            }
        });

        relativeCollections.setOnClickListener(view -> {
            MixpanelManager.registerAction("More - Collections", null, null);
            Intent intent = new Intent(MoreActivity.this, CollectionsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
        });

        relativeWidget.setOnClickListener(view -> {
            MixpanelManager.registerAction("More - Widget", null, null);
            Intent intent = new Intent(MoreActivity.this, WidgetConfigurationActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
        });

        // The MOOD request code lets onActivityResult forward the mood_category flag that this
        // screen returns.
        relativeMood.setOnClickListener(view -> {
            MixpanelManager.registerAction("More - Mood", null, null);
            Intent intent = new Intent(MoreActivity.this, MoodSituationActivity.class);
            startActivityForResult(intent, MOOD);
            overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
        });

        relativeReminders.setOnClickListener(view -> {
            MixpanelManager.registerAction("More - Routines", null, null);
            Intent intent = new Intent(MoreActivity.this, RoutinesActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Re-enables the guarded rows whatever the outcome, including a canceled return.
        buttonsActive = true;

        // For PREMIUM_PURCHASED, LANGUAGE, MODE and MOOD, an OK result is relayed upward and the
        // menu closes. Any other code, such as FAVORITES, falls through and the menu stays open.
        if(resultCode == RESULT_OK) {
            if(requestCode == PREMIUM_PURCHASED) {
                btnGoPremium.setVisibility(View.GONE);

                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            } else if(requestCode == LANGUAGE) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            } else if(requestCode == MODE) {
                // The MODE reply always carries change_mode true, even when the settings screen
                // returned OK after a language change.
                loadInformation();

                Intent resultIntent = new Intent();
                resultIntent.putExtra("change_mode", true);
                setResult(RESULT_OK, resultIntent);

                finish();
            } else if(requestCode == MOOD) {
                // The child's flag is copied into a new intent; if the extra is absent it becomes
                // false.
                boolean mood = data.getBooleanExtra("mood_category", false);
                Intent resultIntent = new Intent();
                resultIntent.putExtra("mood_category", mood);
                setResult(RESULT_OK, resultIntent);

                finish();
            }
        } else if(resultCode == LANGUAGE_CHANGED) {
            Intent intent = new Intent();
            setResult(LANGUAGE_CHANGED, intent);
            finish();
        }

        // Runs on every return, even after finish() above. Unlike loadInformation, it also writes
        // the label when the count is 0, giving the favorites string followed by " (0)".
        String text = getString(R.string.favorites) + " (" + FavoritesManager.getFavoritesCount() + ")";
        txtFavorites.setText(text);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        MixpanelManager.registerAction("More View", null, null);

        // bindUI must come first, since all later steps use the bound views. loadDarkMode runs
        // again after loadInformation has already applied it.
        bindUI();
        setListeners();
        loadInformation();
        loadSections();
        loadDarkMode();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also re-enables the rows after screens started with plain startActivity, which never
        // reach onActivityResult.
        buttonsActive = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the Flurry analytics session each time this screen stops.
        FlurryAgent.onEndSession(this);
    }

}
