/*
 * Maps each ScreenSaverRefreshTime to a localized label and to a duration in milliseconds. Both
 * when expressions list every case with no else branch, so a new value fails to compile until both
 * functions handle it.
 */
package app.content

import android.content.Context
import app.resources.ResourceIds
import com.velmerel.model.ScreenSaverRefreshTime

fun toLabel(context: Context, time: ScreenSaverRefreshTime): String {
    return when (time) {
        ScreenSaverRefreshTime.FifteenSeconds -> context.getString(ResourceIds.screenSaverFifteenSeconds)
        ScreenSaverRefreshTime.ThirtySeconds -> context.getString(ResourceIds.screenSaverThirtySeconds)
        ScreenSaverRefreshTime.OneMinute -> context.getString(ResourceIds.screenSaverOneMinute)
        ScreenSaverRefreshTime.TwoMinutes -> context.getString(ResourceIds.screenSaverTwoMinutes)
        ScreenSaverRefreshTime.FiveMinutes -> context.getString(ResourceIds.screenSaverFiveMinutes)
    }
}

fun toMillis(time: ScreenSaverRefreshTime): Long {
    return when (time) {
        // Example: TwoMinutes gives 2 × 60 × 1000 = 120_000 ms.
        ScreenSaverRefreshTime.FifteenSeconds -> 15_000L
        ScreenSaverRefreshTime.ThirtySeconds -> 30_000L
        ScreenSaverRefreshTime.OneMinute -> 60_000L
        ScreenSaverRefreshTime.TwoMinutes -> 120_000L
        ScreenSaverRefreshTime.FiveMinutes -> 300_000L
    }
}
