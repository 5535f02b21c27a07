/*
 * Intercepts navigation in the help WebView by passing each requested address through
 * FormUrlBuilder, with the view's context, and loading the result in place.
 */
package app.menu.settings

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.form.FormUrlBuilder

class HelpWebViewClient : WebViewClient() {
    // Links are rewritten by FormUrlBuilder and loaded in the same WebView
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // Without a request address or a view context, the default WebViewClient decision applies.
        val uri = request?.url ?: return super.shouldOverrideUrlLoading(view, request)
        val context = view?.context ?: return super.shouldOverrideUrlLoading(view, request)
        val resolvedUrl = FormUrlBuilder.resolveFormUrl(context, uri.toString())
        view.loadUrl(resolvedUrl)
        return true
    }
}
