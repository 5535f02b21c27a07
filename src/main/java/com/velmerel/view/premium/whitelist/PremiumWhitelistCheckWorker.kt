/*
 * A WorkManager CoroutineWorker that hands its whole job to PremiumWhitelistCheckWorker2.runCheck,
 * with the application context.
 */
package com.velmerel.view.premium.whitelist

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.premium.whitelist.PremiumWhitelistCheckWorker2

/** Stores the user's premium whitelist dates (PremiumWhitelistCheckWorker2.runCheck). */
class PremiumWhitelistCheckWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    /**
     * The Result of runCheck is returned unchanged, so runCheck decides between success, retry and
     * failure.
     */
    override suspend fun doWork(): Result = PremiumWhitelistCheckWorker2.runCheck(applicationContext)
}
