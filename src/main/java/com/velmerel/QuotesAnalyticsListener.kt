package com.velmerel

import com.velmerel.managers.AnalyticsManager

/** Sends each content database install report to analytics. */
class QuotesAnalyticsListener(private val analytics: AnalyticsManager) : (AppInfo.InstallReport) -> Unit {
    override fun invoke(report: AppInfo.InstallReport) = analytics.trackDatabaseInstall(report)
}
