/*
 * Shows the help page in a WebView, with a close icon tinted for the current theme. onCreate sets
 * the layout before bindUI because the view lookups need it, then wires the close action, loads
 * the page and applies the tint.
 */
package com.velmerel.view.menu;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import app.base.BaseActivity;
import com.velmerel.managers.SettingsManager;
import com.velmerel.motivation.R;

public class FaqActivity extends BaseActivity {

    // UI
    private ImageView ivClose;
    private WebView wbInfoQuote;

    /**
     * Bind
     */
    private void bindUI() {
        ivClose = findViewById(R.id.ivClose);
        wbInfoQuote = findViewById(R.id.wbInfoQuote);
    }

    /**
     * Set Dark Mode
     */
    private void loadDarkMode() {
        if (SettingsManager.isDarkMode()) {
            ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
        } else {
            ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.textColorDark)));
        }
    }

    /**
     * Load Info
     */
    private void loadSourceQuote() {
        wbInfoQuote.getSettings().setBuiltInZoomControls(true);
        wbInfoQuote.getSettings().setDisplayZoomControls(false);
        // Wide viewport with overview mode fits the page to the screen width; zoom works by
        // gesture because the on-screen controls are hidden.
        wbInfoQuote.getSettings().setUseWideViewPort(true);
        wbInfoQuote.getSettings().setLoadWithOverviewMode(true);
        wbInfoQuote.getSettings().setJavaScriptEnabled(true);
        // Any language string containing "es" gets "es/" appended to help_url; every other
        // language loads help_url unchanged.
        if (SettingsManager.getLanguage().contains("es")) {
            wbInfoQuote.loadUrl(getString(R.string.help_url) + "es/");
        } else {
            wbInfoQuote.loadUrl(getString(R.string.help_url));
        }
    }

    /**
     * Set Listeners
     */
    private void setListeners() {
        // The close icon and the back button both play the same slide transition, so leaving looks
        // the same either way.
        ivClose.setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.slide_exit_left_right, R.anim.slide_enter_left_right);
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed so the transition applies to this exit.
        overridePendingTransition(R.anim.slide_exit_left_right, R.anim.slide_enter_left_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        bindUI();
        setListeners();
        loadSourceQuote();
        loadDarkMode();
    }
}
