/*
 * Shows a screen that lists font licenses and, when license text is available, the font license
 * link and its full text. OpenSourceLicensesScreen collects the view model's state and turns link
 * clicks into ExternalLinks.openUrl calls with the current context. OpenSourceLicensesContent only
 * draws what it is given: a top bar with a back button, a lazy list with one FontLicenseRow per
 * font, then two more items. Clicking the link passes its URL back up through onLinkClick, so
 * LicenseLink itself never opens anything.
 */
package licenses

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import app.res.StringIds
import com.velmerel.view.components.BackNavigationIcon
import com.velmerel.view.components.ScreenTopBar
import app.view.components.showTableRow as tableRow
import com.velmerel.managers.ExternalLinks
import com.velmerel.managers.FontLicense
import ui.theme.AppTheme

@Composable
fun OpenSourceLicensesScreen(
    onBackClicked: () -> Unit,
    viewModel: OpenSourceLicensesViewModel = viewModel()
) {
    val context = LocalContext.current
    // Collection is lifecycle-aware, so state updates stop reaching the screen while its lifecycle
    // is below STARTED.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // Keyed on context, so the same lambda instance is reused across recompositions until the
    // context changes, and the URL always opens with a current context.
    val onLinkClick = remember<(String) -> Unit>(context) {
        { url -> ExternalLinks.openUrl(context, url) }
    }
    // The content receives plain state and callbacks, so it can be drawn without a view model.
    OpenSourceLicensesContent(state = state, onBackClicked = onBackClicked, onLinkClick = onLinkClick)
}

@Composable
private fun OpenSourceLicensesContent(
    state: LicenseListState,
    onBackClicked: () -> Unit,
    onLinkClick: (String) -> Unit
) {
    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(StringIds.openSourceLicensesTitle),
                navigationIcon = {
                    BackNavigationIcon(onBackClicked)
                }
            )
        },
        containerColor = AppTheme.colorScheme.background
    ) { paddingValues ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Font names are used as lazy list keys, which must be unique, so two fonts with the
            // same name would clash.
            items(items = state.fonts, key = { font -> font.name }) { font ->
                FontLicenseRow(item = font)
            }
            // The link and full license text are shown only when a license text is available.
            if (state.licenseText.isNotEmpty()) {
                // Fixed string keys keep the link and text items identified across changes to the
                // font list above them.
                item(key = "license-link", contentType = null) {
                    LicenseLink(onLinkClick)
                }
                item(key = "license-text", contentType = null) {
                    tableRow(modifier = Modifier.fillMaxWidth()) {
                        Text(
                            text = state.licenseText,
                            modifier = Modifier.padding(horizontal = 0.dp, vertical = 8.dp),
                            color = AppTheme.colorScheme.textSecondary,
                            style = AppTheme.typography.paragraph
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun LicenseLink(onLinkClick: (String) -> Unit) {
    val linkColor = AppTheme.colorScheme.accent
    val licenseAnnotation = buildAnnotatedString {
        append("Licensed under the SIL Open Font License, Version 1.1 — ")
        val licenseUrl = "https://scripts.sil.org/OFL"
        // A Clickable annotation sends the click to onLinkClick instead of letting Compose open
        // the URL through its default handler.
        val link = LinkAnnotation.Clickable(
            tag = "ofl",
            styles = TextLinkStyles(
                style = SpanStyle(color = linkColor, textDecoration = TextDecoration.Underline)
            ),
            linkInteractionListener = remember(onLinkClick) {
                // Remembered per onLinkClick, so the listener is rebuilt only when the callback
                // changes; it always passes the same fixed licenseUrl.
                LinkInteractionListener { onLinkClick(licenseUrl) }
            }
        )
        // Only the appended URL gets the underline, the accent color and the click; the lead-in
        // sentence stays plain text.
        withLink(link) {
            append(licenseUrl)
        }
    }
    // This color applies to the plain part of the text; the link span's own color overrides it for
    // the URL.
    Text(
        text = licenseAnnotation,
        modifier = Modifier.padding(horizontal = 8.dp),
        color = AppTheme.colorScheme.textPrimary,
        style = AppTheme.typography.caption
    )
}

@Composable
private fun FontLicenseRow(item: FontLicense) {
    tableRow(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.padding(horizontal = 0.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = item.name,
                color = AppTheme.colorScheme.textPrimary,
                style = AppTheme.typography.body
            )
            Text(
                text = item.copyright,
                color = AppTheme.colorScheme.textSecondary,
                style = AppTheme.typography.caption
            )
        }
    }
}
