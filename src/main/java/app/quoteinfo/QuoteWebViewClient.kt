/*
 * A WebViewClient that watches the source page for HTTP errors and keeps link navigation in the
 * same WebView. The screen gives it the URL it loads and the quote text used for the fallback
 * query.
 */
package app.quoteinfo

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.QuotesManager

/**
 * Falls back to a web search for the quote when its source page answers with 404.
 */
class QuoteWebViewClient(
    private val quoteUrl: String,
    private val text: String
) : WebViewClient() {

    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse
    ) {
        // Only a 404 for the exact quoteUrl string triggers this, so failures of images, scripts
        // or pages reached later are ignored.
        if (errorResponse.statusCode == 404 && request?.url.toString() == quoteUrl) {
            val quote = QuotesManager.getQuote(0, text, false)
            AnalyticsManager.trackEvent(
                "Source Screen - Load Url Failed",
                mapOf("URL" to quoteUrl)
            )
            // Uri.encode percent-encodes the text so spaces and symbols survive as a single q
            // parameter.
            val query = "https://www.google.com/search?q=${Uri.encode(quote.text)}"
            view?.loadUrl(query)
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val url = request?.url
        if (url != null) view?.loadUrl(url.toString())
        return url != null
    }
}
