/*
 * Shows an author's web page in an in-app WebView, with the header title and page address read
 * from the launching intent. onCreate reads both extras before calling bindTitle and setupWebView,
 * so both see the values already set. Tapping the header image or pressing back both call
 * closeScreen.
 */
package com.velmerel.view.themes.unsplash

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.addCallback
import app.base.BaseActivity
import app.common.util.IntentKeys
import app.ui.binding.WebContentBinding

class UnsplashAuthorActivity : BaseActivity() {

    private val binding by lazy { WebContentBinding.inflate(layoutInflater) }

    private var title: String? = null
    private var url: String? = null

    private fun setupWebView() {
        binding.webView.settings.apply {
            builtInZoomControls = true
            displayZoomControls = false
            useWideViewPort = true
            loadWithOverviewMode = true
            javaScriptEnabled = true
        }
        binding.webView.webViewClient = SameViewWebClient()
        // url is only set from the intent extra in onCreate; if that extra is missing, url!!
        // throws NullPointerException here.
        binding.webView.loadUrl(url!!)
    }

    // Keeps link navigation inside the same WebView
    private class SameViewWebClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            // Returning true marks the link as handled by the host after loading it here.
            return true
        }
    }

    private fun setupListeners() {
        binding.image.setOnClickListener {
            closeScreen()
        }
        // Back always calls closeScreen and never steps back through pages visited inside the
        // WebView.
        onBackPressedDispatcher.addCallback {
            closeScreen()
        }
    }

    private fun bindTitle() {
        // A missing title extra shows empty text instead of "null".
        binding.title.text = title ?: ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        title = intent.getStringExtra(IntentKeys.unsplashNameAuthorKey)
        url = intent.getStringExtra(IntentKeys.unsplashUrlAuthorKey)

        bindTitle()
        setupListeners()
        setupWebView()
    }
}
