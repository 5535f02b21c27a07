/*
 * Shows the settings screen: rows for rating the app, mail feedback, help, premium management or
 * restore, social profiles, language, mode, tags, legal pages, sharing and a further screen.
 * onCreate binds the views and picks the premium label, installs the listeners, then adjusts the
 * visible sections and the close-icon tint. The language and mode screens are opened with
 * MoreActivity's request codes. Their OK or LANGUAGE_CHANGED results are relayed to whatever
 * opened this screen, which then closes with a slide-back animation. nothingToRestore and
 * updatePremium only show toast messages about a restore.
 */
package com.velmerel.view.menu;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.velmerel.BaseActivity;
import com.velmerel.managers.BillingManager;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.RemindersManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.managers.ShareManager;
import com.velmerel.motivation.R;
import com.velmerel.utils.Utils;
import com.velmerel.view.language.LanguageActivity;
import com.velmerel.view.mode.ModeActivity;
import com.velmerel.view.tags.TagsPreferenceActivity;

public class SettingsActivity extends BaseActivity {

    private ImageView ivClose;
    private RelativeLayout relativeReview, relativeFeedback, relativeHelp, relativePremium, relativeFacebook, relativeInstagram, relativeLanguage, relativePrivacity, relativeTerms, relativeInvite, relativeTwitter, relativePinterest, relativeTags, relativeMore, relativeTikTok, relativeMode;
    /**
     * One instance per activity, used only by the restore path of the premium row.
     */
    private BillingManager billingManager = new BillingManager();
    private TextView txtPremium, txtShare;
    /**
     * Guards only the language, mode and tags rows; it is cleared on tap and set again only in
     * onActivityResult, because this class has no onResume that resets it.
     */
    private boolean buttonsActive = true;

    /**
     * Besides finding the views, it chooses the premium row's label from the stored premium flag;
     * in this class the label is set only here.
     */
    private void bindUI() {

        ivClose = findViewById(R.id.ivClose);
        relativeReview = findViewById(R.id.relativeReview);
        relativeFeedback = findViewById(R.id.relativeFeedback);
        relativeHelp = findViewById(R.id.relativeHelp);
        relativePremium = findViewById(R.id.relativePremium);
        txtPremium = findViewById(R.id.txtPremium);
        relativeInstagram = findViewById(R.id.relativeInstagram);
        relativeFacebook = findViewById(R.id.relativeFacebook);
        relativeLanguage = findViewById(R.id.relativeLanguage);
        relativeMode = findViewById(R.id.relativeMode);
        relativeTags = findViewById(R.id.relativeTags);
        relativePrivacity = findViewById(R.id.relativePrivacity);
        relativeTerms = findViewById(R.id.relativeTerms);
        relativeTikTok = findViewById(R.id.relativeTikTok);
        relativePinterest = findViewById(R.id.relativePinterest);
        relativeTwitter = findViewById(R.id.relativeTwitter);
        relativeInvite = findViewById(R.id.relativeInvite);
        relativeMore = findViewById(R.id.relativeMore);
        txtShare = findViewById(R.id.txtShare);

        if(SettingsManager.isPremium()) {
            txtPremium.setText(getString(R.string.manage_premium));
        } else {
            txtPremium.setText(getString(R.string.restore_premium));
        }

        // Placeholder listener; replaced in setListeners()
        relativeHelp.setOnClickListener(view -> {
        });
    }

    /**
     * Only switches the close icon to white in dark mode; otherwise the icon keeps the tint from
     * the layout.
     */
    private void loadDarkMode() {
        if(SettingsManager.isDarkMode()) {
            ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(SettingsActivity.this, R.color.white)));
        }
    }

    /**
     * Records a "Shared" analytics event every time the screen is created. It fills the share row
     * with the app name and shows the three social rows.
     */
    private void loadSections() {
        MixpanelManager.registerAction("Shared", null, null);
        txtShare.setText(getString(R.string.share_app_name, getString(R.string.app_name)));
        relativeTwitter.setVisibility(View.VISIBLE);
        relativePinterest.setVisibility(View.VISIBLE);
        relativeTikTok.setVisibility(View.VISIBLE);
        // Compared case-insensitively, so "ES" also hides the tags row.
        if(SettingsManager.getLanguage().equalsIgnoreCase("es")) {
            relativeTags.setVisibility(View.GONE);
        } else {
            relativeTags.setVisibility(View.VISIBLE);
        }
    }

    private void setListeners() {

        // overridePendingTransition right after finish() plays the slide back instead of the
        // default close transition.
        ivClose.setOnClickListener(view -> {
            finish();
            overridePendingTransition(R.anim.slide_exit_left_right, R.anim.slide_enter_left_right);
        });

        relativeReview.setOnClickListener(view -> goToMarket());

        relativeFeedback.setOnClickListener(view -> sendMail());

        relativeHelp.setOnClickListener(view -> {
            MixpanelManager.registerAction("Contact - FAQ", null, null);
            showWebsite(getString(R.string.help_url));
        });

        // Premium users are sent to an external page to manage the subscription; other users start
        // a purchase check through the billing manager, passing this activity and true.
        relativePremium.setOnClickListener(view -> {
            if(SettingsManager.isPremium()) {
                MixpanelManager.registerAction("Settings - Manage Premium", null, null);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://channel.example/")));
            } else {
                MixpanelManager.registerAction("Settings - Restore", null, null);
                billingManager.checkPurchasedProducts(SettingsActivity.this, true);
            }
        });

        relativeFacebook.setOnClickListener(view -> {
            MixpanelManager.registerAction("Follow - Facebook", null, null);
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=" + getString(R.string.facebook_url))));
            } catch (Exception e) {
                showWebsite(getString(R.string.facebook_url));
            }
        });

        // Restricting the intent to the Instagram package makes startActivity throw when that app
        // is missing, which routes the tap to the web account page in the catch.
        relativeInstagram.setOnClickListener(view -> {
            MixpanelManager.registerAction("Follow - Instagram", null, null);
            try {
                Intent intentInstagram = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/" + getString(R.string.instagram_app_id)));
                intentInstagram.setPackage("com.instagram.android");
                startActivity(intentInstagram);
            } catch (Exception e) {
                showWebsite(getString(R.string.instagram_account));
            }
        });

        // Any exception from startActivity falls back to the web account page for the same
        // profile.
        relativeTikTok.setOnClickListener(view -> {
            MixpanelManager.registerAction("Follow - TikTok", null, null);
            try {
                Intent intentInstagram = new Intent(Intent.ACTION_VIEW, Uri.parse("www.tiktok.com/" + getString(R.string.tiktok_app_id)));
                startActivity(intentInstagram);
            } catch (Exception e) {
                showWebsite(getString(R.string.tiktok_account));
            }
        });

        // Same pattern: an app deep link first, then the web account page if the link cannot be
        // opened.
        relativePinterest.setOnClickListener(view -> {
            MixpanelManager.registerAction("Follow - Pinterest", null, null);
            try {
                Intent intentInstagram = new Intent(Intent.ACTION_VIEW, Uri.parse("pinterest://www.pinterest.com/" + getString(R.string.pinterest_app_id)));
                startActivity(intentInstagram);
            } catch (Exception e) {
                showWebsite(getString(R.string.pinterest_account));
            }
        });

        relativeTwitter.setOnClickListener(view -> {
            MixpanelManager.registerAction("Follow - Twitter", null, null);
            try {
                Intent intentInstagram = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + getString(R.string.twitter_app_id)));
                startActivity(intentInstagram);
            } catch (Exception e) {
                showWebsite(getString(R.string.twitter_account));
            }
        });

        // Uses MoreActivity.LANGUAGE so that onActivityResult below can relay a language change to
        // this screen's caller.
        relativeLanguage.setOnClickListener(view -> {
            if(buttonsActive) {
                buttonsActive = false;
                Intent intent = new Intent(this, LanguageActivity.class);
                startActivityForResult(intent, MoreActivity.LANGUAGE);
                overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
            }
        });

        // Uses MoreActivity.MODE; an OK from the mode screen makes this screen return change_mode
        // true.
        relativeMode.setOnClickListener(view -> {
            if(buttonsActive) {
                buttonsActive = false;
                Intent intent = new Intent(this, ModeActivity.class);
                startActivityForResult(intent, MoreActivity.MODE);
                overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
            }
        });

        // No branch in onActivityResult handles TAGS, so returning from this screen only
        // re-enables the guarded rows.
        relativeTags.setOnClickListener(view -> {
            if(buttonsActive) {
                buttonsActive = false;
                Intent intent = new Intent(this, TagsPreferenceActivity.class);
                startActivityForResult(intent, MoreActivity.TAGS);
                overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
            }
        });

        relativePrivacity.setOnClickListener(view -> showWebsite(getString(R.string.privacy_policy_url)));

        relativeTerms.setOnClickListener(view -> {
            MixpanelManager.registerAction("Terms Touched", null, null);
            showWebsite(getString(R.string.terms_and_conditions_url));
        });

        relativeMore.setOnClickListener(view -> {
            MixpanelManager.registerAction("More - Monkey Taps", null, null);
            Intent intent = new Intent(this, MonkeyTapsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
        });

        relativeInvite.setOnClickListener(view -> {
            MixpanelManager.registerAction("More - Share this app", null, null);
            ShareManager.shareAppIntent(SettingsActivity.this);
        });
    }

    /**
     * Opens the URL with ACTION_VIEW and no fallback. If no app can view it,
     * ActivityNotFoundException reaches the caller, including from inside the social rows' catch
     * blocks.
     */
    private void showWebsite(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Starts the in-app review flow from Play Core. The rate-done flag is set once review info
     * arrives, before the flow is shown. A failed request task just ends without a prompt. The
     * store fallbacks in the catch run only if creating or requesting the flow throws
     * ActivityNotFoundException at once.
     */
    public void goToMarket() {
        MixpanelManager.registerAction("Contact - Review", null, null);
        try {
            ReviewManager manager = ReviewManagerFactory.create(this);
            Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    SettingsManager.setRateDone();
                    ReviewInfo reviewInfo = task.getResult();

                    Task<Void> flow = manager.launchReviewFlow(this, reviewInfo);
                    flow.addOnCompleteListener(task2 -> {
                        // The flow has finished; the API does not report whether a review was left
                    });
                }
            });
        } catch (ActivityNotFoundException anfe) {
            try {
                SettingsManager.setRateDone();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.velmerel.motivation"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (ActivityNotFoundException anfe2) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.velmerel.motivation")));
            }
        }
    }

    public void nothingToRestore() {
        Toast.makeText(SettingsActivity.this, getString(R.string.premium_no_restored), Toast.LENGTH_SHORT).show();
    }

    /**
     * Re-enables the guarded rows whatever the result. Each relayed case ends with finish() and
     * the slide-back animation, so the caller's onActivityResult decides what to do next.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        buttonsActive = true;

        // An OK from the language screen is returned as OK with an empty intent, and an OK from
        // the mode screen as OK with change_mode true; OK under TAGS or any other code leaves the
        // screen open.
        if(resultCode == RESULT_OK) {
            if(requestCode == MoreActivity.LANGUAGE) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.slide_exit_left_right, R.anim.slide_enter_left_right);
            } else if(requestCode == MoreActivity.MODE) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("change_mode", true);
                setResult(RESULT_OK, resultIntent);
                SettingsActivity.this.finish();
                overridePendingTransition(R.anim.slide_exit_left_right, R.anim.slide_enter_left_right);
            }
        } else if(resultCode == MoreActivity.LANGUAGE_CHANGED) {
            Intent intent = new Intent();
            setResult(MoreActivity.LANGUAGE_CHANGED, intent);
            finish();
            overridePendingTransition(R.anim.slide_exit_left_right, R.anim.slide_enter_left_right);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse slide after the default back handling has closed the screen.
        overridePendingTransition(R.anim.slide_exit_left_right, R.anim.slide_enter_left_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        MixpanelManager.registerAction("Settings View", null, null);

        // bindUI must run first because the listeners and loaders use the bound views;
        // setListeners also replaces the empty listener bindUI put on the help row.
        bindUI();
        setListeners();
        loadSections();
        loadDarkMode();
    }

    /**
     * First asks whether the message concerns reminders. Either answer opens a mail chooser
     * addressed to the contact address, with the subject and encoded device info in the body; a
     * yes also appends the configured reminders text. The intent is created before the dialog and
     * gets its data only when a button is pressed.
     */
    public void sendMail() {
        MixpanelManager.registerAction("Contact - Email", null, null);
        // Built from the feedback string, a space, the app name and " (Android app)"; Uri.encode
        // later turns its spaces into %20 inside the mailto link.
        String subject = getString(R.string.feedback) + " " + getString(R.string.app_name) + " (Android app)";
        Intent intent = new Intent(Intent.ACTION_SENDTO);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.PermissionsDialog);
        builder.setTitle(getString(R.string.reminders));
        builder.setMessage(getString(R.string.routines_problem_question));

        builder.setPositiveButton(getString(R.string.button_yes), (dialog, whichButton) -> {
            intent.setData(Uri.parse("mailto:" + getString(R.string.contact_email) + "?subject=" + Uri.encode(subject) + "&body=\n\n\n" + Uri.encode(Utils.getDeviceInfo()) + "\n\n" + RemindersManager.getRemindersConfiguredString()));
            startActivity(Intent.createChooser(intent, getString(R.string.send_email)));
            dialog.dismiss();
        });

        builder.setNegativeButton(getString(R.string.button_no), (dialog, whichButton) -> {
            intent.setData(Uri.parse("mailto:" + getString(R.string.contact_email) + "?subject=" + Uri.encode(subject) + "&body=\n\n\n" + Uri.encode(Utils.getDeviceInfo()) + "\n"));
            startActivity(Intent.createChooser(intent, getString(R.string.send_email)));
            dialog.dismiss();
        });

        builder.show();
    }

    /**
     * Logs a restore event and shows a confirmation toast; the premium label on this screen is not
     * changed here.
     */
    public void updatePremium() {
        MixpanelManager.registerAction("Purchase Premiu Restore", null, null);
        Toast.makeText(this, getString(R.string.premium_restored), Toast.LENGTH_SHORT).show();
    }
}
