/*
 * Shows the page at url in a full-screen WebView under a top bar whose close icon calls
 * onBackClicked. A view event is logged once when the screen enters composition. If the requested
 * page itself answers HTTP 404, a failure event carrying the url is logged, and the WebView loads
 * a Google search for the quote text from parseQuote instead.
 */
package app.quoteinfo

import com.velmerel.view.components.ScreenTopBar
import com.velmerel.view.components.CloseNavigationIcon
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import app.theme.AppTheme
import com.velmerel.managers.Analytics
import com.velmerel.managers.parseQuote

@Composable
fun QuoteInfoScreen(
    quote: String,
    url: String,
    onBackClicked: ()->Unit,
) {
    LaunchedEffect(Unit){
        Analytics.registerAction("Source Screen - Viewed")
    }

    Scaffold(
        topBar = { ScreenTopBar(
            title = "",
            navigationIcon = {
                CloseNavigationIcon(
                    onClicked = onBackClicked
                ) }
        ) },
        containerColor = AppTheme.colorScheme.h1(),
    ){ paddingValues ->

        AndroidView(
            factory = { context ->
                // Creates a regular Android WebView
                WebView(context).apply {
                    // Wide viewport with overview mode fits desktop-width pages to the screen, and
                    // pinch zoom stays available without on-screen zoom buttons.
                    settings.javaScriptEnabled          = true
                    settings.builtInZoomControls        = true
                    settings.displayZoomControls        = false
                    settings.useWideViewPort            = true
                    settings.loadWithOverviewMode       = true

                    webViewClient                       = object : WebViewClient() {
                        // Comparing against url limits the fallback to the main page, so a 404 on
                        // an image or script that the page loads is ignored.
                        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse) {
                            // check for HTTP 404
                            if (errorResponse.statusCode == 404 && request?.url.toString() == url) {
                                val quoteInfo           = parseQuote(0, quote, false)
                                val urlEncodedTitle     = Uri.encode(quoteInfo.text)
                                Analytics.registerAction(
                                    type        = "Source Screen - Load Url Failed",
                                    parameters  = mapOf("URL" to url)
                                )
                                view?.loadUrl("https://www.google.com/search?q=$urlEncodedTitle")
                            }
                        }
                        // Returning false keeps every link navigation inside this WebView.
                        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                            return false
                        }
                    }
                    // The factory runs once per view, and with no update block a later change of
                    // url does not reload the page.
                    loadUrl(url)
                }
            },
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxSize(),
        )
    }
}
