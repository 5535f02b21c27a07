package app.common.util

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import androidx.activity.result.ActivityResult
import app.util.IntentExtras
import app.util.TransitionType

/**
 * Flags for PendingIntents as newer Android versions require them, and the small intent/result
 * checks that go with them.
 */
object PendingIntentFlags {

    /** [base] plus FLAG_IMMUTABLE, which Android 12 requires (available from API 23). */
    @JvmStatic
    fun flags(base: Int): Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) base or PendingIntent.FLAG_IMMUTABLE else base

    /** [base] plus FLAG_MUTABLE from API 31, for intents the system fills in. */
    @JvmStatic
    fun mutable(base: Int): Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) base or PendingIntent.FLAG_MUTABLE else base

    @JvmStatic
    fun isOk(result: ActivityResult): Boolean = result.resultCode == Activity.RESULT_OK

    /** The intent, carrying the transition the opened screen animates with. */
    @JvmStatic
    fun withTransitionType(intent: Intent, type: TransitionType): Intent =
        intent.putExtra(IntentExtras.EXTRA_TRANSITION_TYPE, type)
}
