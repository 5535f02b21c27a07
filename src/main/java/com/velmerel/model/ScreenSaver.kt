/*
 * Holds the screen saver settings: wallpaper selection, quote and brightness flags, topics,
 * refresh interval and an optional current theme. They can be serialized or passed through a
 * Parcel. The write method and CREATOR must read and write fields in the same order.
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
data class ScreenSaver(
    val wallpapers: ThemeSelection = ThemeSelection.Single(ThemeCatalog.defaultTheme().id),
    val includeQuote: Boolean = true,
    val topics: List<String> = emptyList(),
    val refreshTime: ScreenSaverRefreshTime = ScreenSaverRefreshTime.ThirtySeconds,
    val fullBrightness: Boolean = false,
    val currentTheme: ThemeDetail? = null,
) : Parcelable {
    /**
     * Falls back to the catalog's default theme while no current theme is set.
     */
    val screenSaverPreview: ThemeDetail
        get() = currentTheme ?: ThemeCatalog.defaultTheme()

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(wallpapers, flags)
        dest.writeInt(if (includeQuote) 1 else 0)
        dest.writeStringList(topics)
        // Stored by constant name, so renaming an enum constant makes valueOf throw when reading
        // older parcels.
        dest.writeString(refreshTime.name)
        dest.writeInt(if (fullBrightness) 1 else 0)
        // A 0 or 1 marker comes first so the reader knows whether theme fields follow.
        if (currentTheme == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            currentTheme.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ScreenSaver> = object : Parcelable.Creator<ScreenSaver> {
            // The !! calls throw if the parcel holds no selection, topic list or refresh name.
            override fun createFromParcel(parcel: Parcel): ScreenSaver = ScreenSaver(
                wallpapers = parcel.readParcelable<ThemeSelection>(ScreenSaver::class.java.classLoader)!!,
                includeQuote = parcel.readInt() != 0,
                topics = parcel.createStringArrayList()!!,
                refreshTime = ScreenSaverRefreshTime.valueOf(parcel.readString()!!),
                fullBrightness = parcel.readInt() != 0,
                currentTheme = if (parcel.readInt() == 0) null else ThemeDetail.CREATOR.createFromParcel(parcel),
            )

            override fun newArray(size: Int): Array<ScreenSaver?> = arrayOfNulls(size)
        }
    }
}
