/*
 * Wraps an activity intent in a PendingIntent that routes a tap to an existing instance of the
 * target activity rather than stacking a new one, keyed by the current time.
 */
package com.velmerel.managers

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP
import app.common.util.PendingIntentFlags

/**
 * Wraps [intent] in an activity PendingIntent after adding:
 *   - FLAG_ACTIVITY_CLEAR_TOP (0x04000000)
 *   - FLAG_ACTIVITY_SINGLE_TOP (0x20000000)
 */
fun createActivityPendingIntent(context: Context, intent: Intent): PendingIntent {
    val flags = FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_SINGLE_TOP
    // This changes the caller's own intent, so these flags remain on it after the call.
    intent.addFlags(flags)
    return PendingIntent.getActivity(
        context,
        System.currentTimeMillis().toInt(),
        /* intent = */ intent,
        /* flags = */ PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT)
    )
}
