/*
 * Lays out a paywall's purchase block as one column: a header slot the caller may fill, a
 * full-width purchase button, then a row of three text links. It holds no state, and each tap goes
 * straight to the callback passed for it. A null modifier, header or button text falls back to a
 * plain Modifier, no header, or the localized purchase label.
 */
package premium

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.resources.R
import app.ui.tables.ClickableText
import app.ui.tables.PremiumButton

/**
 * The make-yours hero paywall's purchase block: an optional header over the purchase button, then
 * the restore, terms and privacy links.
 */
object OnboardingMakeYoursHeroStyle {
    @Composable
    fun Content(
        modifier: Modifier?,
        header: (@Composable () -> Unit)?,
        buttonText: String?,
        onPurchase: () -> Unit,
        onRestore: () -> Unit,
        onPrivacyClick: () -> Unit,
        onTermsClick: () -> Unit,
    ) {
        // A null modifier becomes the bare Modifier, so the column then takes only the size of its
        // children.
        Column(modifier = modifier ?: Modifier) {
            // With no header, the purchase button is the first thing in the column.
            header?.invoke()
            PremiumButton(
                text = buttonText ?: stringResource(R.string.purchase),
                modifier = Modifier.fillMaxWidth(),
                onClick = onPurchase,
            )
            // Each link takes weight 1, so the three split the row into equal thirds whatever
            // their label lengths; the order is restore, terms, privacy, each wired to its own
            // callback.
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
                ClickableText(text = stringResource(R.string.restorePurchases), modifier = Modifier.weight(1f), onClick = onRestore)
                ClickableText(text = stringResource(R.string.terms), modifier = Modifier.weight(1f), onClick = onTermsClick)
                ClickableText(text = stringResource(R.string.privacy), modifier = Modifier.weight(1f), onClick = onPrivacyClick)
            }
        }
    }
}
