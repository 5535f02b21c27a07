/*
 * Background WorkManager job that decides whether the Categories or Themes home badge should show
 * as new, then saves both results to HomeBadgeStore. Each check reads its own stored ignore and
 * visit dates from SettingsManager. The first time a check runs, it only stores a starting date
 * and reports not new. The companion builds a one-time request that carries the app version as
 * input data.
 */
package com.velmerel.badges

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkRequest
import androidx.work.WorkerParameters

import com.velmerel.managers.AppInfoManager
import com.velmerel.managers.SettingsManager

import storage.HomeBadgeStore

import app.common.util.DateUtils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

class BadgesWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    override suspend fun doWork(): ListenableWorker.Result {
        val categoriesNew = CategoriesBadgeCheck().checkState()
        // The themes check runs only when categories is not new, so at most one badge is flagged
        // per run, and the themes start date is not stored on that run either.
        val themesNew = if (categoriesNew) false else ThemesBadgeCheck().checkState()
        // Both badge types are always written, so a badge that was new before is cleared when its
        // check now returns false.
        val newState = HomeBadgePrefs(listOf(NewBadgeState(HomeBadgeType.Categories, isNew = categoriesNew), NewBadgeState(HomeBadgeType.Themes, isNew = themesNew)))
        HomeBadgeStore.save(newState)
        return ListenableWorker.Result.success()
    }

    // region Categories Badges

    private class CategoriesBadgeCheck {
        /**
         * Returns true when at least 7 whole days have passed since the ignore date and there is
         * either no visit date or a visit less than 2 whole days ago.
         */
        suspend fun checkState(): Boolean {
            val lastMigration = SettingsManager.getCategoriesBadgeDate()
            if (lastMigration == null) {
                // Stores a day ten days in the past, which is already beyond the seven-day
                // threshold that later runs check.
                SettingsManager.setCategoriesBadgeDate(SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().apply {
                    time = Date()
                    add(Calendar.DAY_OF_YEAR, -10)
                }.time))
                return false
            }
            val lastIgnore = DateUtils.parse(SettingsManager.getCategoriesBadgeDate())
            val lastVisit = DateUtils.parse(SettingsManager.getCategoriesVisitDate())
            // Day counts below are truncated, so 6 days 23 hours counts as 6. With the ignore date
            // 8 days ago and a visit 1 day ago the result is true; with a visit 3 days ago it is
            // false.
            val today = Calendar.getInstance().time
        /*
        * new once a week has passed,
        * if there was no visit or the last one is less than two days old
        * */
            if (TimeUnit.DAYS.convert(
                    today.time - lastIgnore!!.time, TimeUnit.MILLISECONDS
                ) >= 7 && (lastVisit == null || TimeUnit.DAYS.convert(
                    today.time - lastVisit.time, TimeUnit.MILLISECONDS
                ) < 2)
            ) return true
            return false
        }
    }

    // endregion

    // region Themes Badges

    private class ThemesBadgeCheck {
        /**
         * Follows the same rules as the categories check but uses the themes ignore and visit
         * dates.
         */
        suspend fun checkState(): Boolean {
            val lastMigration = SettingsManager.getThemesBadgeDate()
            if (lastMigration == null) {
                SettingsManager.setThemesBadgeDate(SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().apply {
                    time = Date()
                    add(Calendar.DAY_OF_YEAR, -10)
                }.time))
                return false
            }
            val lastIgnore = DateUtils.parse(SettingsManager.getThemesBadgeDate())
            val lastVisit = DateUtils.parse(SettingsManager.getThemesVisitDate())

            val today = Calendar.getInstance().time
            /*
            * new once a week has passed,
            * if there was no visit or the last one is less than two days old
            * */
            if (TimeUnit.DAYS.convert(
                    today.time - lastIgnore!!.time, TimeUnit.MILLISECONDS
                ) >= 7 && (lastVisit == null || TimeUnit.DAYS.convert(
                    today.time - lastVisit.time, TimeUnit.MILLISECONDS
                ) < 2)
            ) return true
            return false
        }
    }

    // endregion

    companion object {
        fun createWorkRequest(): WorkRequest {
            // Despite its name, this value is the worker's input data and holds only the app
            // version, not scheduling constraints.
            val constraints = Data.Builder().putString("app_version", AppInfoManager.getAppVersion()).build()
            return OneTimeWorkRequest.Builder(BadgesWorker::class.java).setInputData(constraints).build()
        }
    }
}
