package zf

import android.app.Activity
import android.content.Intent
import app.util.IntentExtras
import com.velmerel.view.quotes.QuotesHomeActivity

object SubscriptionHelper {
    fun openUrl(context: android.content.Context, url: String) = com.velmerel.managers.ExternalLinks.openUrl(context, url)

    /** The user's subscription status ("free" until a purchase is known). */
    fun getSubscriptionState(context: android.content.Context): String? = com.velmerel.managers.SettingsManager.getSubscriptionStatus()

    /** Logs the answer [action] given in a theme's unlock dialog. */
    fun trackAction(action: String, activity: Activity) =
        com.velmerel.managers.Analytics.logEvent("Theme unlock dialog", "Action" to action)

    /**
     * Leaves a settings screen whose change the feed must take in: back to the home screen (the one
     * already open, not a new one), told that the muted words changed.
     */
    fun handleChangedExit(activity: Activity) {
        activity.startActivity(
            Intent(activity, QuotesHomeActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra(IntentExtras.WORDS_CHANGED, true)
        )
        activity.finish()
    }
}
