/*
 * Shows help pages in a WebView and logs "Faq View" once on creation. onCreate registers back
 * handling first, then configures the WebView and loads the help URL. Every link the page follows
 * is rewritten by UrlRouter.resolveUrl and loaded in the same WebView. Both back paths log and
 * call closeScreen, so back leaves the screen rather than stepping through WebView history.
 */
package com.velmerel.view.menu

import app.common.util.logScreenEvent
import app.common.util.logScreenAction
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.addCallback
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import app.base.BaseActivity
import com.velmerel.motivation.R
import databinding.ActivityVoteBinding
import com.velmerel.managers.Analytics
import com.velmerel.managers.AppSettings
import navigation.UrlRouter
import utils.AudioUtils

class FaqActivity : BaseActivity() {

    private val binding by lazy { ActivityVoteBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        Analytics.logEvent("Faq View")
        setupBackHandling()
        setupWebView()
    }

    private fun setupWebView() {

        // Force dark is set only where the feature check passes; otherwise page colors are left as
        // the page defines them. The mode follows AudioUtils.isDarkMode in both directions, so
        // light mode gets an explicit OFF.
        if (WebViewFeature.isFeatureSupported("FORCE_DARK")) {
            if (AudioUtils.isDarkMode()) {
                WebSettingsCompat.setForceDark(binding.webView.settings, WebSettingsCompat.FORCE_DARK_ON)
            } else {
                WebSettingsCompat.setForceDark(binding.webView.settings, WebSettingsCompat.FORCE_DARK_OFF)
            }
        }

        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        binding.webView.settings.builtInZoomControls = true
        binding.webView.settings.displayZoomControls = false

        // Pages use a wide viewport and open zoomed out so their full width fits the screen.
        binding.webView.settings.useWideViewPort = true
        binding.webView.settings.loadWithOverviewMode = true

        binding.webView.settings.javaScriptEnabled = true
        binding.webView.webViewClient = object : WebViewClient() {
            // Returning true stops the WebView from loading the original request. The resolved URL
            // is loaded in its place, or nothing is loaded when view is null.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean {
                val url = UrlRouter.resolveUrl(this@FaqActivity, request.url.toString())
                if (view != null) {
                    view.loadUrl(url)
                }
                return true
            }
        }

        // Spanish-speaking users get the localized help pages
        if (AppSettings.getLanguage().startsWith("es")) {
            // The suffix is joined without a separator, and any language starting with "es", such
            // as "es-MX", takes this branch.
            binding.webView.loadUrl(getString(R.string.help_url) + "es/")
        } else {
            binding.webView.loadUrl(getString(R.string.help_url))
        }
    }

    private fun setupBackHandling() {
        onBackPressedDispatcher.addCallback(this) {
            this@FaqActivity.logScreenEvent()
            closeScreen()
        }
        binding.buttonBack.setOnClickListener { view ->
            onCloseClicked(view)
        }
    }

    private fun onCloseClicked(view: View) {
        this.logScreenAction()
        closeScreen()
    }
}
