/*
 * Shows a help page inside a WebView under a top bar with a back button. The page address comes
 * from ABTestManager under the general help-link remote key, falling back to a built-in default
 * address. The WebView is given a remembered HelpWebViewClient, so link taps inside the page go
 * through that client.
 */
package app.menu.settings

import android.webkit.WebView
import android.widget.FrameLayout
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import app.abtest.parameters.ABTestManager
import app.abtest.parameters.RemoteConfigKey
import app.resources.R
import app.theme.AppTheme
import com.velmerel.view.components.BackNavigationIcon
import com.velmerel.view.components.ScreenTopBar

@Composable
fun HelpScreen(onBackClicked: () -> Unit) {
    val helpUrl = ABTestManager.getString(
        key = RemoteConfigKey.SettingsGeneralHelpLink,
        default = "https://helpcenter.example/en"
    )
    // Remembered so that every recomposition keeps the one client instance the WebView was given
    // when it was created.
    val webViewClient = remember { HelpWebViewClient() }

    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(R.string.help_title),
                navigationIcon = { BackNavigationIcon { onBackClicked() } }
            )
        }, containerColor = AppTheme.colorScheme.background
    ) {
        // The factory runs only when the view is first created, so the address read at that moment
        // is the one loaded; no update block reloads it if the remote value changes later.
        AndroidView(
            factory = { context ->
                WebView(context).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                    settings.javaScriptEnabled = true
                    settings.domStorageEnabled = true
                    this.webViewClient = webViewClient
                    loadUrl(helpUrl)
                }
            },
            modifier = Modifier
                .padding(it)
                .fillMaxSize()
        )
    }
}
