/*
 * Shows the notifications help page in a WebView with zoom and overview settings, and logs "Faq
 * Notifications View" on creation. Unlike FaqActivity, it sets no WebViewClient or dark mode. The
 * system back callback and the back button both log and call closeScreen.
 */
package com.velmerel.view.menu

import app.common.util.logScreenEvent
import app.common.util.logScreenAction
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import app.base.BaseActivity
import com.velmerel.motivation.R
import databinding.ActivityVoteBinding
import com.velmerel.managers.Analytics

class FaqNotifications : BaseActivity() {

    private val binding by lazy { ActivityVoteBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        Analytics.logEvent("Faq Notifications View")
        setupBackHandling()
        setupWebView()
    }

    private fun setupWebView() {
        binding.webView.settings.builtInZoomControls = true
        binding.webView.settings.displayZoomControls = false

        binding.webView.settings.useWideViewPort = true
        binding.webView.settings.loadWithOverviewMode = true

        // JavaScript is enabled before loadUrl, so scripts already run on the first load.
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.loadUrl(getString(R.string.help_notifications))
    }

    private fun setupBackHandling() {
        // Registering with this activity as owner removes the callback together with the
        // activity's lifecycle.
        onBackPressedDispatcher.addCallback(this) {
            this@FaqNotifications.logScreenEvent()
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
