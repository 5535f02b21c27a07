/*
 * Embeds an Android WebView in Compose, filling the area left after the caller's padding, with
 * JavaScript on and a page loaded from a string resource. A private lambda composes VoteScreen
 * with an empty callback.
 */
package app.settings

import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import app.res.StringIds

object VoteScreenSingletons {
    val voteScreenContent: @Composable (PaddingValues) -> Unit = {
        val modifier = Modifier
            .fillMaxSize()
            .padding(it)
        AndroidView(
            factory = { context ->
                WebView(context).apply {
                    // MATCH_PARENT both ways lets the WebView fill the box that the modifier
                    // sizes.
                    layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, // width
                        ViewGroup.LayoutParams.MATCH_PARENT, // height
                    )
                    settings.javaScriptEnabled = true
                    // This runs inside the factory, so the page loads once when the view is
                    // created, not on each recomposition.
                    loadUrl(context.getString(StringIds.voteUrl))
                }
            },
            modifier = modifier
        )
    }

    private val emptyActionContent: @Composable () -> Unit = {
        VoteScreen({})
    }
}
