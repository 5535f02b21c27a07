/*
 * Shows the premium options Compose screen inside AppTheme and wires each of its six callbacks to
 * a helper in this package that acts on this activity.
 */
package com.velmerel.view.premium.options

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import app.base.BaseActivity
import app.premium.options.premiumOptionsScreen as PremiumOptionsScreen
import premium2.PaywallViewModel as PremiumOptionsViewModel
import app.theme.AppTheme

class PremiumOptionsActivity : BaseActivity() {
    /**
     * The viewModels() delegate creates the view model lazily and keeps it across configuration
     * changes.
     */
    private val viewModel: PremiumOptionsViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            AppTheme {
                // Callbacks are passed by position, so their order must match the screen
                // function's parameters.
                PremiumOptionsScreen(
                    viewModel,
                    { showShareMessage(this@PremiumOptionsActivity) },
                    { showFeedbackMessage(this@PremiumOptionsActivity) },
                    { openIntent(this@PremiumOptionsActivity) },
                    { completeWithResultAlt(this@PremiumOptionsActivity) },
                    { completeWithResult(this@PremiumOptionsActivity) },
                    { finishActivity(this@PremiumOptionsActivity) }
                )
            }
        }
    }
}
