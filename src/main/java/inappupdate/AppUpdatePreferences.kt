/*
 * Keeps the last app update version shown in the default shared preferences and sends update
 * dialog button taps to analytics. The preferences are opened lazily, on the first read or write
 * of lastShownVersion, through Quotes.context, so that context must be set before then.
 * logDialogAction is independent of the stored value.
 */
package inappupdate

import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import com.velmerel.Quotes
import com.velmerel.managers.AnalyticsManager2

internal object AppUpdatePreferences {
    private val preferencesLazy: Lazy<SharedPreferences> = lazy { createPreferences() }

    private fun createPreferences(): SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(appContext)
    }

    private val appContext: Context
        get() = Quotes.context

    private val preferences: SharedPreferences
        get() = preferencesLazy.value

    /**
     * Returns 0 until a value has been written; the setter uses the KTX edit block, which applies
     * the change asynchronously by default.
     */
    var lastShownVersion: Int
        get() = preferences.getInt("app_update_last_version_showedcom.hrd.motivation", 0)
        set(value) {
            preferences.edit {
                putInt("app_update_last_version_showedcom.hrd.motivation", value)
            }
        }

    // Any button other than the positive one counts as cancel; build code 0 is the
    // recommended update, 1 the required one.
    fun logDialogAction(dialogAction: Int, buildCode: Int) {
        var eventName: String? = null
        when (dialogAction) {
            DialogInterface.BUTTON_POSITIVE -> {
                // A build code other than 0 or 1 leaves eventName null, so no event is sent.
                eventName = when (buildCode) {
                    0 -> "Update Recommended Bottom Sheet - Update Button Tapped"
                    1 -> "Update Required Bottom Sheet - Update Button Tapped"
                    else -> null
                }
            }

            else -> {
                eventName = when (buildCode) {
                    0 -> "Update Recommended Bottom Sheet - Cancel Button Tapped"
                    1 -> "Update Required Bottom Sheet - Cancel Button Tapped"
                    else -> null
                }
            }
        }
        eventName?.let {
            // The build reported is the fixed string 5.5.1, not a value read at runtime.
            AnalyticsManager2.registerAction(it, mapOf("Current Build" to "5.5.1"))
        }
    }
}
