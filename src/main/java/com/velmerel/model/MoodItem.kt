/*
 * A mood with an id, a name and an icon, passed between Android components through a hand-written
 * Parcelable.
 */
package com.velmerel.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class MoodItem(
    val id: String,
    val name: String,
    val icon: Int
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id); dest.writeString(name); dest.writeInt(icon)
    }
    companion object CREATOR: Parcelable.Creator<MoodItem> {
        /**
         * Reads the fields in the order writeToParcel writes them (id, name, icon), so both orders
         * must change together; a null string throws.
         */
        override fun createFromParcel(parcel: Parcel) = MoodItem(parcel.readString()!!, parcel.readString()!!, parcel.readInt())
        override fun newArray(size: Int) = arrayOfNulls<MoodItem>(size)
    }
}
