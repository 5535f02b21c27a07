/*
 * Models the mood tracker's screens as a sealed hierarchy that can be written to a Parcel: two
 * singleton screens, and a popup that carries a MoodItem. Each subtype writes only its own payload
 * and no subtype marker, so the reader must use the matching CREATOR.
 */
package com.velmerel.view.moodtracker

import android.os.Parcel
import android.os.Parcelable
import com.velmerel.model.MoodItem

sealed class MoodScreen(
    val label: String
) : Parcelable {
    object CategoryScreen: MoodScreen("Category") {

        override fun describeContents() = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Writes one int, which createFromParcel must read back.
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<CategoryScreen?> {
            override fun createFromParcel(parcel: Parcel): CategoryScreen {
                // Reads the int so later reads from a shared parcel stay aligned, then discards
                // its value and returns the existing singleton.
                parcel.readInt()
                return CategoryScreen
            }
            override fun newArray(size: Int): Array<CategoryScreen?> = arrayOfNulls(size)
        }

    }
    object MainScreen: MoodScreen("Main") {

        override fun describeContents() = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<MainScreen?> {
            override fun createFromParcel(parcel: Parcel): MainScreen {
                parcel.readInt()
                return MainScreen
            }
            override fun newArray(size: Int): Array<MainScreen?> = arrayOfNulls(size)
        }

    }
    class PopupScreen(
        val mood: MoodItem
    ): MoodScreen("Popup") {
        override fun describeContents() = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The popup's parcel data is only the MoodItem's output, which MoodItem.CREATOR reads
            // back below.
            mood.writeToParcel(dest, flags)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<PopupScreen?> {
                override fun createFromParcel(parcel: Parcel): PopupScreen {
                    return PopupScreen(mood = MoodItem.CREATOR.createFromParcel(parcel))
                }
                override fun newArray(size: Int): Array<PopupScreen?> = arrayOfNulls(size)
            }
        }
    }
}
