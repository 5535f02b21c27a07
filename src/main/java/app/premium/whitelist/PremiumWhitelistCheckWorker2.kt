/*
 * Fetches the premium whitelist window for the current user and stores its start and end dates in
 * settings. It reports a WorkManager result. When the user is premium after the dates are saved,
 * it also logs an analytics event.
 */
package app.premium.whitelist

import android.content.Context
import android.util.Log
import androidx.work.ListenableWorker
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.SettingsManager

object PremiumWhitelistCheckWorker2 {

    suspend fun runCheck(context: Context): ListenableWorker.Result {

        // Without a stored distinct id, no request is made and the work still counts as
        // successful.
        val userId = SettingsManager.getMixpanelDistinctId() ?: return ListenableWorker.Result.success()

        // The datasource is looked up by its class in the provider map and cast. This happens
        // before the try block.
        val datasource = ServiceLocator.getProviders()[PremiumWhitelistDatasource::class]?.value
                as PremiumWhitelistDatasource

        return try {

            val response = datasource.fetchWhitelist(userId = userId, appName = "motivation")

            // A missing start or end date is stored as 0.
            val start = response.startDate ?: 0L
            val end = response.endDate ?: 0L

            SettingsManager.setWhitelistStartDate(start)
            SettingsManager.setWhitelistEndDate(end)

            // This check runs only after both dates are saved.
            if (SettingsManager.isPremium()) {

                AnalyticsManager2.registerAction(
                    action = "WhiteList Premium Access Granted",
                    params = mapOf(
                        "UserId" to userId,
                        "StartDate" to start,
                        "EndDate" to end
                    )
                )
            }

            ListenableWorker.Result.success()

        } catch (e: Exception) {
            Log.e("PremiumWhitelistCheckWorker", "Unexpected error", e)
            ListenableWorker.Result.failure()
        }
    }
}
