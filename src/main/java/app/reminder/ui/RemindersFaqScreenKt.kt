/*
 * Shows a remote FAQ page inside a Compose screen. The URL comes from a string resource, and
 * createWebView builds a WebView that starts loading it. A Scaffold supplies the top bar, whose
 * back icon calls onBackClicked, and the WebView fills the content area inside the Scaffold's
 * padding.
 */
package app.reminder.ui

import com.velmerel.view.components.ScreenTopBar
import com.velmerel.view.components.BackNavigationIcon
import android.content.Context
import android.webkit.WebView
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import app.R
import app.theme.AppTheme
import com.velmerel.managers.AnalyticsManager2

/**
 * Reminders FAQ screen showing the FAQ page in a WebView.
 */
@Composable
fun RemindersFaqScreen(onBackClicked: () -> Unit) {
    val url = stringResource(R.string.reminders_faq_url)

    // Keyed on Unit, so the screen view is tracked once when the screen enters composition, not
    // again on each recomposition.
    LaunchedEffect(Unit) {
        AnalyticsManager2.trackScreen("Faq Notifications View")
    }

    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(R.string.reminders_faq_title),
                navigationIcon = { BackNavigationIcon { onBackClicked() } }
            )
        },
        containerColor = AppTheme.colors.background
    ) { paddingValues ->
        AndroidView(
            factory = { context -> createWebView(url, context) },
            modifier = Modifier.padding(paddingValues).fillMaxSize()
        )
    }
}

/**
 * AndroidView calls this factory only when it creates the view, so the page loads once; no update
 * block is given, so a later url value would not reload it.
 */
private fun createWebView(url: String, context: Context): WebView {
    return WebView(context).apply {
        settings.javaScriptEnabled = true
        loadUrl(url)
    }
}
