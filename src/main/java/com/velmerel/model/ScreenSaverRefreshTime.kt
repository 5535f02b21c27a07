/*
 * Refresh interval choices, stored by name in a parcel.
 */
package com.velmerel.model

import androidx.annotation.Keep

@Keep
enum class ScreenSaverRefreshTime {
    FifteenSeconds,
    ThirtySeconds,
    OneMinute,
    TwoMinutes,
    FiveMinutes,
}
