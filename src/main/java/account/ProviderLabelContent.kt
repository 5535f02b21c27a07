/*
 * Draws the sign-in provider's icon in the account screen's inline text placeholder. Only a
 * provider named "Apple" gets a colour filter, and only outside dark theme; every other icon is
 * drawn unfiltered.
 */
package account

import androidx.compose.foundation.Image
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import app.auth.AccountProviderInfo
import app.theme.AppTheme

@Composable
internal fun ProviderLabelContent(
    providerInfo: AccountProviderInfo
) {
    // The comparison is exact and case-sensitive, so any other spelling of the name is never
    // tinted.
    val isAppleLogo = providerInfo.name == "Apple"
    // The Apple logo is tinted with the text color outside of dark theme
    val isTinted = isAppleLogo && !isSystemInDarkTheme()
    Image(
        painter = painterResource(providerInfo.icon),
        contentDescription = "",
        colorFilter = if (isTinted) ColorFilter.tint(AppTheme.colorScheme.textPrimary) else null
    )
}
