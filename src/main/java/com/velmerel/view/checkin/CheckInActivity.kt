/*
 * Runs a check-in flow in Compose, with CheckinViewModel built by a factory that passes in the
 * origin extra and a SavedStateHandle. The activity watches two state flags. When paywallRequested
 * is set, it opens the premium screen and reports the dismissal back. When closed is set, it shows
 * an optional toast and then finishes. Each screen action is passed to the flow as a view model
 * method reference. The companion builds the launch intent and shows the saved toast for callers
 * outside this screen.
 */
package com.velmerel.view.checkin

import android.content.Context
import android.content.Intent
import android.icu.text.ListFormatter
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.velmerel.managers.IntentFactory
import com.velmerel.view.checkin.CheckInToast.MissingItems
import com.velmerel.view.checkin.CheckInToast.Saved
import com.velmerel.view.checkin.CheckInToast.Failed
import com.velmerel.view.checkin.CheckInToast.AlreadyCheckedIn
import checkin.CheckInAnalytics
import checkin.CheckInManager
import app.res.StringIds
import checkin2.CheckInFlowScreen as CheckInScreen
import keys.HostActivity
import app.theme.AppTheme
import app.util.IntentExtras

// Check-in screen. The origin is read from the launching intent and handed to [CheckinViewModel].
class CheckInActivity : HostActivity() {
    /**
     * Being lazy, the intent is read only when the view model factory first runs, and the origin
     * falls back to "Profile" when the extra is missing.
     */
    private val origin: String by lazy {
        intent.getStringExtra(IntentExtras.ORIGIN) ?: "Profile"
    }

    /**
     * Every result code counts as a dismissal.
     */
    private val actionLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { viewModel.onPaywallDismissed() }

    /**
     * A factory is needed because the view model takes constructor arguments, and
     * createSavedStateHandle lets its state survive process death.
     */
    private val viewModel: CheckinViewModel by viewModels {
        viewModelFactory {
            initializer {
                CheckinViewModel(
                    origin = origin,
                    savedState = createSavedStateHandle(),
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On a fresh launch, close right away when checking in is not possible.
        if (savedInstanceState == null && !CheckInManager.shouldShowCheckIn()) {
            // Returning here keeps setContent from running on an activity that is already
            // finishing.
            finish()
            return
        }
        setContent {
            AppTheme {
                val state by viewModel.getState().collectAsState()
                // Keyed on the flag, this effect reruns only when the flag changes, so the premium
                // screen opens once per change from false to true rather than on every
                // recomposition.
                LaunchedEffect(state.paywallRequested) {
                    if (state.paywallRequested) {
                        viewModel.showPaywall()
                        actionLauncher.launch(IntentFactory.getPremiumIntent(this@CheckInActivity))
                    }
                }
                // A null toast shows nothing when the flow closes.
                LaunchedEffect(state.closed) {
                    if (state.closed) {
                        // The toast is shown before finish, and showToast uses the application
                        // context, so the toast outlives the activity.
                        state.toast?.let { showToast(it) }
                        finish()
                    }
                }
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(AppTheme.colors.backgroundPrimary),
                ) {
                    // These method references are positional and must stay in the order of
                    // CheckInScreen's parameters.
                    CheckInScreen(
                        state,
                        viewModel::goToNextScreen,
                        viewModel::onScreenDisplayed,
                        viewModel::saveDraft,
                        viewModel::completeCurrentScreen,
                        viewModel::onBackPressed,
                        viewModel::abandonFlow,
                        viewModel::resumeAutoAdvance,
                    )
                }
            }
        }
    }

    private fun showToast(toast: CheckInToast) {
        // This when has no else branch, so it covers every CheckInToast case, and each new case
        // needs a branch here.
        val message = when (toast) {
            Saved -> getString(StringIds.checkin_saved)
            Failed -> getString(StringIds.checkin_failed)
            AlreadyCheckedIn -> getString(StringIds.checkin_already_done)
            is MissingItems -> getString(
                StringIds.checkin_missing_items,
                ListFormatter.getInstance().format(toast.items),
            )
        }
        Toast.makeText(applicationContext, message, Toast.LENGTH_LONG).show()
        // Analytics records a view after every toast shown on close.
        CheckInAnalytics.trackToastViewed()
    }

    companion object {
        // Builds the intent for a check-in launch.
        fun createIntent(
            context: Context,
            origin: String,
        ): Intent =
            Intent(context, CheckInActivity::class.java).putExtra(IntentExtras.ORIGIN, origin)

        // Shows the check-in saved toast.
        fun showConfirmation(context: Context) {
            // This uses the resource-id overload and the application context, matching the Saved
            // toast and its tracking from outside the activity.
            Toast
                .makeText(
                    context.applicationContext,
                    StringIds.checkin_saved,
                    Toast.LENGTH_LONG,
                ).show()
            CheckInAnalytics.trackToastViewed()
        }
    }
}
