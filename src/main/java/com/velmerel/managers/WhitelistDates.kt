package com.velmerel.managers

import app.common.util.DateUtils

/**
 * Whether the backend's premium whitelist has ended: its end date (epoch seconds, 0 while unset) is
 * set and now is at or past it.
 */
fun DateUtils.whitelistEndDateReached(nowEpochSeconds: Long = System.currentTimeMillis() / 1_000L): Boolean {
    val end = SettingsManager.getWhitelistEndDate()
    return end > 0L && nowEpochSeconds >= end
}
