/*
 * Builds two composable lambdas once, through composableLambdaInstance, and keeps them for reuse.
 * The first shows EarnPremiumScreen with a back handler that does nothing. The second fills its
 * space, inset by the padding it is given, with a WebView that loads the earn-premium URL from
 * string resources. Each lambda hands off to a content function in a nested object, and those
 * objects hold no state.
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
import app.settings.EarnPremiumScreen

internal object ComposableSingletonsEarnPremiumScreen {
    private val earnPremiumButtonLambda = composableLambdaInstance(
        key = 1572671758,
        tracked = false,
        block = @Composable { EarnPremiumButtonContent.content() }
    )
    /**
     * The padding comes from whoever invokes this lambda and reaches the WebView's modifier
     * unchanged.
     */
    val earnPremiumWebViewLambda = composableLambdaInstance(
        key = -658140553,
        tracked = false,
        block = @Composable { paddingValues: PaddingValues -> EarnPremiumWebViewContent.content(paddingValues) }
    )

    private object EarnPremiumButtonContent {
        @Composable
        fun content() {
            EarnPremiumScreen(
                onBackClicked = {}
            )
        }
    }

    private object EarnPremiumWebViewContent {
        @Composable
        fun content(paddingValues: PaddingValues) {
            // AndroidView runs factory only when the view is first created, not on each
            // recomposition, so the page loads once each time this enters composition.
            AndroidView(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues),
                factory = {
                    WebView(it).apply {
                        // MATCH_PARENT makes the WebView fill the frame that AndroidView gives it,
                        // which the modifier has already sized and inset.
                        layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        // JavaScript is switched on before loadUrl, so the page's scripts run on
                        // the first load.
                        settings.javaScriptEnabled = true
                        loadUrl(context.getString(ResourceIds.earnPremiumUrl))
                    }
                }
            )
        }
    }
}
