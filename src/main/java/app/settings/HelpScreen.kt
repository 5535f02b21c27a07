/*
 * Shows the help pages in a full-size WebView under a top bar with a back icon. The address comes
 * from remote config and falls back to a built-in default. AndroidView's factory creates the
 * WebView with JavaScript and DOM storage enabled and a remembered HelpWebViewClient.
 */
package app.settings

import android.view.ViewGroup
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
import app.flags.RemoteConfigKey
import app.flags.RemoteConfig
import app.menu.settings.HelpWebViewClient
import app.res.StringIds
import com.velmerel.view.components.BackNavigationIcon
import com.velmerel.view.components.ScreenTopBar
import ui.theme.AppTheme

@Composable
fun HelpScreen(
    onBackClicked: () -> Unit
) {
    val fallback = "https://help.support.example/en"
    val configValue = RemoteConfig.getStringValue(RemoteConfigKey.SettingsGeneralHelpLink, fallback)
    // The default passed to getStringValue is not relied on alone: a blank value from config also
    // falls back.
    val url = if (configValue.isBlank()) fallback else configValue
    // Remembered so that recomposition reuses one client instance instead of creating a new one
    // each time.
    val webViewClient = remember { HelpWebViewClient() }

    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(StringIds.helpScreenTitle),
                navigationIcon = {
                    BackNavigationIcon {
                        onBackClicked()
                    }
                }
            )
        },
        containerColor = AppTheme.colorScheme.background
    ) { innerPadding ->
        AndroidView(
            factory = { context ->
                WebView(context).apply {
                    // Fills the bounds of the AndroidView, which are set by the padding and
                    // fillMaxSize modifiers below.
                    layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    settings.javaScriptEnabled = true
                    settings.domStorageEnabled = true
                    this.webViewClient = webViewClient
                    // The factory runs only when the view is first created, so the page is loaded
                    // once; there is no update block, so a later change in the config value does
                    // not reload it.
                    loadUrl(url)
                }
            },
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize()
        )
    }
}
