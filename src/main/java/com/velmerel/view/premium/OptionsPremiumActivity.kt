/*
 * Shows the premium options paywall in Compose and turns its callbacks into activity actions.
 * onCreate wraps the screen in AppTheme and passes the shared PaywallViewModel and six lambdas to
 * premiumOptionsScreen. Two lambdas open legal pages, one relaunches through ExternalLinks, and
 * three close the screen, two of them after setting RESULT_OK.
 */
package com.velmerel.view.premium

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import keys.HostActivity
import com.velmerel.managers.ExternalLinks
import app.premium.options.premiumOptionsScreen
import app.theme.AppTheme
import util.LegalUrls
import premium2.PaywallViewModel

class OptionsPremiumActivity : HostActivity() {
    /**
     * The viewModels delegate scopes the model to this activity, so it survives configuration
     * changes.
     */
    private val viewModel: PaywallViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent { PremiumContent() }
    }

    @Composable
    private fun PremiumContent() {
        AppTheme {
            PremiumScreen()
        }
    }

    @Composable
    private fun PremiumScreen() {
        // Callbacks are positional, so their order must match the premiumOptionsScreen parameter
        // list.
        premiumOptionsScreen(
            viewModel,
            { openTerms() },
            { openPrivacy() },
            { launchExternalIntent() },
            { finishWithResult() },
            { finishAfterPurchase() },
            { finishCancelled() }
        )
    }

    private fun openTerms() {
        ExternalLinks.openUrl(this,LegalUrls.termsUrl(this))
    }

    private fun openPrivacy() {
        ExternalLinks.openUrl(this,LegalUrls.privacyUrl(this))
    }

    private fun launchExternalIntent() {
        // When relaunchIntent returns null, nothing is started and the screen stays open.
        ExternalLinks.relaunchIntent(this)?.let { intent ->
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        }
    }

    private fun finishWithResult() {
        // RESULT_OK is what the launcher in WinbackPremiumActivity checks before it closes itself
        // too.
        setResult(Activity.RESULT_OK)
        closeScreen(this)
    }

    private fun finishAfterPurchase() {
        setResult(Activity.RESULT_OK)
        closeScreen(this)
    }

    private fun finishCancelled() {
        // No result is set here, so a caller that started this for a result sees a cancelled
        // result, not RESULT_OK.
        closeScreen(this)
    }
}
