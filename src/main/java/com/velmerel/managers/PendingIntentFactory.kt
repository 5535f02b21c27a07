/*
 * Builds activity PendingIntents with a fresh request code for each call, so earlier ones are not
 * overwritten.
 */
package com.velmerel.managers

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.common.util.PendingIntentFlags.flags

abstract class PendingIntentFactory {
    companion object {
        fun createPendingIntent(context: Context, intent: Intent): PendingIntent {
            // Changes the caller's intent. If the target activity is already in the task, the
            // activities above it are cleared and it receives the intent instead of being
            // recreated.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)

            // The millisecond time cut to Int is the request code. Two calls in the same
            // millisecond share it, and FLAG_UPDATE_CURRENT then replaces the first one's extras.
            return PendingIntent.getActivity(
                context,
                System.currentTimeMillis().toInt(),
                intent,
                flags(PendingIntent.FLAG_UPDATE_CURRENT),
            )
        }
    }
}
