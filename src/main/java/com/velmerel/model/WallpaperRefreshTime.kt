/*
 * Wallpaper refresh schedules, parcelled by constant name, so renaming one breaks reading.
 */
package com.velmerel.model

import androidx.annotation.Keep

@Keep
enum class WallpaperRefreshTime {
    Hourly,
    MorningAndEvening,
    OnceDay,
}
