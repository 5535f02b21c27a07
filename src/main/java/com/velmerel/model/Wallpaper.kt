/*
 * Holds a wallpaper's settings, with defaults for every field, and supports both kotlinx
 * serialization and Android parcelling. The parcelling is hand-written. writeToParcel writes the
 * fields in one fixed order, and CREATOR.createFromParcel reads them back in that same order, so
 * the two must change together. Enums travel as their constant names, and the optional theme is
 * preceded by an int flag saying whether its data follows.
 */
package com.velmerel.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.themes2.ThemeCatalog
import kotlinx.serialization.Serializable
import theme.ThemeDetail
import theme.ThemeSelection

@Serializable
@Keep
data class Wallpaper(
    val wallpapers: ThemeSelection = ThemeSelection.Single(ThemeCatalog.defaultTheme().id),
    val includeQuote: Boolean = true,
    val topics: List<String> = emptyList(),
    val type: WallpaperType = WallpaperType.Lock,
    val refreshTime: WallpaperRefreshTime = WallpaperRefreshTime.Hourly,
    val currentTheme: ThemeDetail? = null,
) : Parcelable {

    /**
     * Never null: falls back to the catalog's default theme when no current theme is set.
     */
    val wallpaperPreview: ThemeDetail
        get() = currentTheme ?: ThemeCatalog.defaultTheme()

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Wallpaper> = object : Parcelable.Creator<Wallpaper> {
            override fun createFromParcel(parcel: Parcel): Wallpaper {
                // Each !! throws if the parcel held null there, and valueOf throws on a name that
                // matches no constant.
                return Wallpaper(
                    wallpapers = parcel.readParcelable<ThemeSelection>(Wallpaper::class.java.classLoader)!!,
                    includeQuote = parcel.readInt() != 0,
                    topics = parcel.createStringArrayList()!!,
                    type = WallpaperType.valueOf(parcel.readString()!!),
                    refreshTime = WallpaperRefreshTime.valueOf(parcel.readString()!!),
                    currentTheme = if (parcel.readInt() == 0) null else ThemeDetail.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<Wallpaper?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(wallpapers, flags)
        parcel.writeInt(if (includeQuote) 1 else 0)
        parcel.writeStringList(topics)
        parcel.writeString(type.name)
        parcel.writeString(refreshTime.name)
        // Presence marker, then the theme's own parcel data
        if (currentTheme == null) {
            // The reader tests this flag with == 0, so any nonzero value would mean theme data
            // follows.
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            currentTheme.writeToParcel(parcel, flags)
        }
    }
}
