/*
 * Turns wallpaper refresh-time and wallpaper-type enum values into localized strings for display.
 * Each function is a when expression with no else, so it covers every enum constant. Adding a
 * constant to WallpaperRefreshTime or WallpaperType stops compilation until the matching function
 * gets a branch for it. All three functions need a Context, which they use to look up string
 * resources by their ResourceIds keys.
 */
package app.content

import android.content.Context
import app.resources.ResourceIds
import com.velmerel.model.WallpaperRefreshTime
import com.velmerel.model.WallpaperType

fun refreshTimeLabel(context: Context, time: WallpaperRefreshTime): String {
    return when (time) {
        WallpaperRefreshTime.Hourly -> context.getString(ResourceIds.wallpaper_frequency_hourly)
        WallpaperRefreshTime.OnceDay -> context.getString(ResourceIds.wallpaper_frequency_once_day)
        WallpaperRefreshTime.MorningAndEvening -> context.getString(ResourceIds.wallpaper_frequency_morning_evening)
    }
}

/**
 * Gives longer descriptive text for each refresh time, while refreshTimeLabel gives the short
 * name.
 */
fun refreshTimeDescription(context: Context, time: WallpaperRefreshTime): String {
    return when (time) {
        WallpaperRefreshTime.Hourly -> context.getString(ResourceIds.wallpaper_description_hourly)
        WallpaperRefreshTime.OnceDay -> context.getString(ResourceIds.wallpaper_description_once_day)
        WallpaperRefreshTime.MorningAndEvening -> context.getString(ResourceIds.wallpaper_description_morning_evening)
    }
}

fun wallpaperTypeLabel(context: Context, type: WallpaperType): String {
    return when (type) {
        WallpaperType.Home -> context.getString(ResourceIds.wallpaper_type_home)
        WallpaperType.Lock -> context.getString(ResourceIds.wallpaper_type_lock)
        WallpaperType.HomeAndLock -> context.getString(ResourceIds.wallpaper_type_home_lock)
    }
}
