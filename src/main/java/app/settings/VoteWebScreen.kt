package app.settings

import android.annotation.SuppressLint
import android.webkit.WebView
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import app.R

/**
 * The web page where the user votes on the next features, zoomable and opening zoomed out to fit,
 * with JavaScript on.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun VoteWebScreen(modifier: Modifier = Modifier) {
    AndroidView(
        factory = { context ->
            WebView(context).apply {
                settings.builtInZoomControls = true
                settings.displayZoomControls = false
                settings.useWideViewPort = true
                settings.loadWithOverviewMode = true
                settings.javaScriptEnabled = true
                loadUrl(context.getString(R.string.vote_feature_url))
            }
        },
        modifier = modifier.fillMaxSize()
    )
}
