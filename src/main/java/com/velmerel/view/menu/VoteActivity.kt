/*
 * Shows a titled web page inside a WebView, with a close button and back handling that both run an
 * exit helper and then close the screen. onCreate sets the content view and logs an analytics
 * event. It then applies force dark to the WebView settings when the feature is supported, wires
 * the listeners, and finally configures and loads the page. The binding is created lazily, so its
 * first use in onCreate inflates the layout.
 */
package com.velmerel.view.menu

import app.common.util.logScreenEvent
import app.common.util.logScreenAction
import android.annotation.SuppressLint
import android.os.Bundle
import androidx.activity.addCallback
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import app.base.BaseActivity
import com.velmerel.motivation.R
import com.velmerel.managers.SettingsManager
import app.form.FormUrlBuilder
import databinding.ActivityVoteBinding
import com.velmerel.managers.Analytics

/**
 * A screen that shows the web page where the user can vote on the next features.
 */
class VoteActivity : BaseActivity() {

    /**
     * Inflated on first access, in setContentView, and reused after that, so the WebView
     * configured in setupWebView is the one on screen.
     */
    private val binding: ActivityVoteBinding by lazy {
        ActivityVoteBinding.inflate(layoutInflater)
    }

    // ---------------------------------------------------------------------------------------------
    // URL Loading
    // ---------------------------------------------------------------------------------------------

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        binding.apply {
            this.tvTitle.text =
                getString(R.string.profile_settings_cell_vote_on_next_features)

            // Set webview properties
            this.webView.settings.builtInZoomControls = true
            this.webView.settings.displayZoomControls = false
            // Wide viewport with overview mode lets the page use its own viewport width and open
            // zoomed out to fit. Pinch zoom stays on because built-in zoom is enabled and only the
            // on-screen buttons are hidden.
            this.webView.settings.useWideViewPort = true
            this.webView.settings.loadWithOverviewMode = true
            this.webView.settings.javaScriptEnabled = true

            // Build URL and load
            val url = getString(R.string.vote_feature_url)
            // The resource URL goes through the helper, with this activity as context, and the
            // WebView loads the returned string rather than the raw one.
            this.webView.loadUrl(FormUrlBuilder.resolveFormUrl(this@VoteActivity, url))
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Listeners
    // ---------------------------------------------------------------------------------------------

    private fun setupListeners() {
        // Back and the close button both end in closeScreen, but they call different exit helpers,
        // handleBackExit and handleCloseExit.
        this.onBackPressedDispatcher.addCallback {
            this@VoteActivity.logScreenEvent()
            closeScreen()
        }

        // Close Button
        binding.ibClose.setOnClickListener {
            this.logScreenAction()
            closeScreen()
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Activity Methods
    // ---------------------------------------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        Analytics.logEvent("Faq View")

        // If supported, apply the app's dark mode to the web view
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            // The dark setting follows the device dark mode as read here, and it is set only in
            // onCreate.
            WebSettingsCompat.setForceDark(
                binding.webView.settings,
                if (SettingsManager.isDarkMode()) WebSettingsCompat.FORCE_DARK_ON else WebSettingsCompat.FORCE_DARK_OFF
            )
        }

        // Setup Listeners & WebView
        setupListeners()
        // The page is loaded last, after force dark has already been applied to the same settings
        // object.
        setupWebView()
    }
}
