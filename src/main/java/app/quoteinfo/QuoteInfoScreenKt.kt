/*
 * Shows a quote's source page in an embedded WebView under a top bar with a close button.
 * QuoteInfoScreen builds the Scaffold and passes its padding to QuoteWebContent. That composable
 * hosts a WebView that createQuoteWebView configures, gives a QuoteWebViewClient holding the same
 * url and quote, and starts loading.
 */
package app.quoteinfo

import android.webkit.WebView
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.velmerel.managers.Analytics
import com.velmerel.view.components.CloseNavigationIcon
import com.velmerel.view.components.ScreenTopBar
import ui.theme.AppTheme

@Composable
fun QuoteInfoScreen(quote: String, url: String, onBackClicked: () -> Unit) {
    // Keyed on Unit, so the event is logged once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        Analytics.logEvent("Source Screen - Viewed")
    }

    Scaffold(
        topBar = { QuoteInfoTopBar(onBackClicked) },
        containerColor = AppTheme.colorScheme.screenBackground
    ) { paddingValues ->
        QuoteWebContent(quote, url, paddingValues)
    }
}

@Composable
private fun QuoteInfoTopBar(onBackClicked: () -> Unit) {
    ScreenTopBar(
        title = "",
        navigationIcon = { QuoteBackButton(onBackClicked) }
    )
}

@Composable
private fun QuoteBackButton(onBackClicked: () -> Unit) {
    CloseNavigationIcon(onClick = { onBackClicked() })
}

@Composable
private fun QuoteWebContent(
    quote: String,
    url: String,
    paddingValues: PaddingValues
) {
    // The factory runs only when the view is first created, and no update block is given, so a
    // later recomposition with a different url or quote does not reload the page.
    AndroidView(
        modifier = Modifier
            .padding(paddingValues)
            .fillMaxSize(),
        factory = { context ->
            createQuoteWebView(quote, url, context)
        },
    )
}

private fun createQuoteWebView(quote: String, url: String, context: android.content.Context): WebView {
    return WebView(context).apply {
        settings.javaScriptEnabled = true
        // Pinch zoom stays on while the on-screen zoom buttons are hidden, and the wide viewport
        // with overview mode lets a page start zoomed out to fit the screen width.
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        // The client is attached before loadUrl so a 404 on this first load reaches its fallback,
        // which compares request URLs against this url.
        webViewClient = QuoteWebViewClient(quoteUrl = url, text = quote)
        loadUrl(url)
    }
}
