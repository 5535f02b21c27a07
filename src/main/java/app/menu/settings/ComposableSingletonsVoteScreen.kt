/*
 * Builds two composable lambdas once, through composableLambdaInstance. The first shows VoteScreen
 * with a back handler that does nothing. The second fills the space, inset by the padding it
 * receives, with a WebView that loads the vote URL from string resources. Nested objects hold the
 * content functions, so neither lambda captures state.
 */
package app.menu.settings

import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import app.resources.ResourceIds
import app.settings.VoteScreen

internal object ComposableSingletonsVoteScreen {
    private val voteButtonLambda = composableLambdaInstance(
        key = 176596612,
        tracked = false,
        block = @Composable { VoteButtonContent.content() }
    )
    /**
     * The caller supplies the padding, and it goes unchanged into the WebView's modifier.
     */
    val voteWebViewLambda = composableLambdaInstance(
        key = -256114483,
        tracked = false,
        block = @Composable { paddingValues: PaddingValues -> VoteWebViewContent.content(paddingValues) }
    )

    private object VoteButtonContent {
        @Composable
        fun content() {
            VoteScreen(
                onBackClicked = {}
            )
        }
    }

    private object VoteWebViewContent {
        @Composable
        fun content(paddingValues: PaddingValues) {
            // factory runs only when the view is first created, not on recomposition, so the vote
            // page loads once each time this enters composition.
            AndroidView(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues),
                factory = {
                    WebView(it).apply {
                        // MATCH_PARENT makes the WebView fill the frame that AndroidView gives it.
                        layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        settings.javaScriptEnabled = true
                        // The URL is read through the view's context, so it comes from whichever
                        // string resource applies to the current configuration.
                        loadUrl(context.getString(ResourceIds.voteUrl))
                    }
                }
            )
        }
    }
}
