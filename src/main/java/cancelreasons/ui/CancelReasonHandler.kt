package cancelreasons.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.SubscriptionStatus
import com.velmerel.view.menu.settings.subscription.CancelSubscriptionReasonsActivity

/**
 * Asks a user whose subscription the store reports as cancelled for the reason, once: at the first
 * activity after the cancel, the cancel reasons screen opens.
 */
object CancelReasonHandler {
    private const val PREFS = "cancel_reasons"
    private const val KEY_ASKED = "cancel_reasons_asked"

    fun check(activity: Activity) {
        val prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        if (SettingsManager.getSubscriptionStatus() != SubscriptionStatus.cancelled.name) {
            // A renewed or new subscription may be cancelled again later.
            prefs.edit().remove(KEY_ASKED).apply()
            return
        }
        if (prefs.getBoolean(KEY_ASKED, false)) return
        prefs.edit().putBoolean(KEY_ASKED, true).apply()
        activity.startActivity(Intent(activity, CancelSubscriptionReasonsActivity::class.java))
    }
}
