/*
 * Handles an incoming deep link and then hands off to the app's home screen before finishing. A
 * link containing "recoverstreak" first restores streak days from its query. The intent is then
 * stored in DeeplinkManager, and any notification id in the extras is cancelled.
 */
package com.velmerel.view.deeplink

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import com.velmerel.managers.DeeplinkManager
import com.velmerel.view.quotes.QuotesHomeActivity
import app.common.util.IntentKeys
import app.streak.StreakManager

class DeeplinkActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no data Uri, Kotlin's nullable toString yields "null", so the check below simply
        // fails.
        val url = intent.data.toString()
        if (url.contains("recoverstreak")) {
            val data = intent.data
            val streak = data?.getQueryParameter("streak")
            val streakNumber = if (data != null && streak != null) streak.toIntOrNull() else null
            // A missing or non-numeric value such as "streak=abc" passes -1.
            val quotesToFetch = streakNumber ?: -1
            StreakManager.restoreStreakDays(quotesToFetch)
        }
        openTargetAndFinish()
    }

    private fun openTargetAndFinish() {
        DeeplinkManager.setIntent(intent)
        if (intent.hasExtra("notificatin_id")) {
            val notificationId = intent.getIntExtra("notificatin_id", -1)
            val notificationManager = NotificationManagerCompat.from(this)
            notificationManager.cancel(notificationId)
        }
        // As the task's only activity, it relaunches the app in a fresh task; otherwise it brings
        // the existing QuotesHomeActivity forward, clearing activities above it.
        val startIntent = if (isTaskRoot) {
            packageManager.getLaunchIntentForPackage(packageName)?.apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        } else {
            Intent(this, QuotesHomeActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
        }
        startIntent?.putExtra(IntentKeys.SOURCE, "Deeplink")
        startActivity(startIntent)
        finish()
    }
}
