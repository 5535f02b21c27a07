package com.velmerel.view.menu.settings.subscription

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import cancelreasons.ui.CancelReasonsScreen
import cancelreasons.ui.RetentionOfferFlow
import com.velmerel.managers.Analytics
import com.velmerel.managers.ExternalLinks
import keys.HostActivity
import app.theme.AppTheme

/**
 * WHAT: Presenta el formulario de motivos de cancelación o la oferta de retención.
 * HOW: Renderiza la UI Compose según la acción del intent.
 */
class CancelSubscriptionReasonsActivity : HostActivity() {

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only this exact action shows the retention offer. A null or any other action falls back
        // to the reasons form. The intent survives recreation, so the choice does not need saved
        // state.
        val showOffer = intent.action == "com.velmerel.view.subscription.ACTION_RETENTION_OFFER"
        setContent { renderContent(showOffer, this) }
    }

    @Composable
    private fun renderContent(showOffer: Boolean, activity: CancelSubscriptionReasonsActivity) {
        AppTheme {
            renderRetentionContent(showOffer, activity)
        }
    }

    @Composable
    private fun renderRetentionContent(showOffer: Boolean, activity: CancelSubscriptionReasonsActivity) {
        if (showOffer) {
            RetentionOfferFlow(
                activity,
                onClose = remember(activity) { { dismissOffer(activity) } }
            )
        } else {
            // Remembered per activity so recomposition keeps the same callback instances.
            val onBack = remember(activity) { { dismissCancel(activity) } }
            val onCancelTapped = remember(activity) {
                { openBox: String -> submitFeedback(activity, openBox) }
            }
            CancelReasonsScreen(onClose = onBack, onContinue = onCancelTapped)
        }
    }

    private fun dismissOffer(activity: CancelSubscriptionReasonsActivity) {
        activity.closeScreen(activity)
    }

    private fun dismissCancel(activity: CancelSubscriptionReasonsActivity) {
        activity.closeScreen(activity)
    }

    /**
     * WHAT: Registra el feedback en analítica y continúa con el flujo de cancelación.
     * HOW: Invocada por el botón de confirmación de cancelación.
     * @param openBox Texto libre introducido por el usuario.
     */
    private fun submitFeedback(activity: CancelSubscriptionReasonsActivity, openBox: String) {
        // Track the cancel tap with the open box text
        Analytics.trackEvent(
            "Cancel Subscription Feedback Screen - Cancel Button Tapped",
            mapOf("Open box text" to openBox)
        )
        // The event is tracked before handing off, so the feedback is recorded even if the cancel
        // flow leaves the app.
        ExternalLinks.openSubscriptionSettings(activity)
        // Finishing after the hand-off stops back navigation from returning to the submitted form.
        activity.finish()
    }
}
