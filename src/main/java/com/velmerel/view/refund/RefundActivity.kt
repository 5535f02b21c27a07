/*
 * Hosts the refund screen in Compose and turns the view model's one-shot refund result into a
 * success or error bottom sheet. The activity collects uiState, copies any result into local
 * remembered flags, and clears it through resetState so the same result is not handled twice. The
 * flags then drive the analytics events and decide which sheet shows. Dismissing either sheet logs
 * a button event and closes the activity, while the loading dialog follows isLoading directly.
 */
package com.velmerel.view.refund

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.velmerel.managers.AnalyticsManager
import keys.HostActivity
import app.refund.RefundScreen
import app.res.StringIds
import app.ui.tables.LoadingDialog
import app.view.components.showRefundErrorBottomSheet
import app.view.components.showRefundSuccessBottomSheet
import app.theme.AppTheme

class RefundActivity : HostActivity() {

    private val viewModel: RefundViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            composeRoot()
        }
    }

    @Composable
    private fun composeRoot() {
        AppTheme {
            composeRefundContent()
        }
    }

    @Composable
    private fun composeRefundContent() {
        val uiState by viewModel.uiState.collectAsState()
        var showSuccess by rememberSaveable { mutableStateOf(false) }
        var showError by rememberSaveable { mutableStateOf(false) }
        var errorCode by rememberSaveable { mutableStateOf<Int?>(null) }

        // Keyed on the result, so it reruns only when the result changes. Calling resetState right
        // away sets the result back to null, which reruns this effect through the harmless null
        // branch, while the outcome lives on in the local flags.
        LaunchedEffect(uiState.result) {
            when (val result = uiState.result) {
                is RefundResult.Success -> {
                    viewModel.resetState()
                    showSuccess = true
                }
                is RefundResult.Error -> {
                    viewModel.resetState()
                    errorCode = result.code
                    showError = true
                }
                null -> Unit
            }
        }

        // Keyed on the flag, so the event fires once each time showSuccess turns true, not on
        // every recomposition.
        LaunchedEffect(showSuccess) {
            if (showSuccess) {
                AnalyticsManager.trackEvent("Refund Success Shown", mapOf("origin" to "Explore"))
            }
        }

        LaunchedEffect(showError) {
            if (showError) {
                AnalyticsManager.trackEvent("Refund Error Shown", mapOf("origin" to "Explore"))
            }
        }

        RefundScreen(
            onRefundClicked = { viewModel.submitRefund() },
            onClose = { closeScreen(this) }
        )

        // Drawn over the screen while submitRefund is running and removed once the view model sets
        // isLoading back to false.
        if (uiState.isLoading) {
            LoadingDialog(message = stringResource(StringIds.refundLoading))
        }

        if (showSuccess) {
            showRefundSuccessBottomSheet(
                onDismiss = {
                    AnalyticsManager.trackEvent(
                        "Bottom Sheet - Primary Button Tapped",
                        mapOf("type" to "Refund Success")
                    )
                    showSuccess = false
                    closeScreen(this@RefundActivity)
                }
            )
        }

        if (showError) {
            // The error code is added to the dismiss event only when present; a thrown exception
            // leaves it null, so the event then carries only the type.
            showRefundErrorBottomSheet(
                errorCode = errorCode,
                onDismiss = {
                    val properties = mutableMapOf<String, Any>("type" to "Refund Error")
                    errorCode?.let { properties["Code"] = it }
                    AnalyticsManager.trackEvent("Bottom Sheet - Primary Button Tapped", properties)
                    showError = false
                    closeScreen(this@RefundActivity)
                }
            )
        }
    }
}
