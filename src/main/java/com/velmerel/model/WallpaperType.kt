/*
 * Screens a wallpaper targets, written into Wallpaper parcels by constant name.
 */
package com.velmerel.model

import androidx.annotation.Keep

@Keep
enum class WallpaperType {
    Home,
    Lock,
    HomeAndLock
}
