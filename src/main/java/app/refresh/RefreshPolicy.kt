package app.refresh

import app.common.util.DateUtils

/**
 * Whether a refresh last done on a stored day (DateUtils.today()) is due again: never done, or at
 * least [intervalDays] days ago.
 */
class RefreshPolicy {
    fun shouldRefresh(intervalDays: Long, lastUpdate: String?): Boolean =
        lastUpdate == null || DateUtils.daysSince(lastUpdate) >= intervalDays
}
