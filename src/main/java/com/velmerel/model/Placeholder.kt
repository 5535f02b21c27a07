/*
 * Key-value string pair that travels through Android Parcels; writeToParcel writes the key then
 * the value, and CREATOR reads them back in that same order.
 */
package com.velmerel.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class Placeholder(val key: String, val value: String) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(key)
        dest.writeString(value)
    }

    class PlaceholderCreator : Parcelable.Creator<Placeholder> {
        override fun createFromParcel(parcel: Parcel): Placeholder {
            // A null string read from the parcel fails the String cast here.
            return Placeholder(
                key = parcel.readString() as String,
                value = parcel.readString() as String
            )
        }

        override fun newArray(size: Int): Array<Placeholder?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField makes CREATOR a static field, which Android's Parcelable lookup requires.
         */
        @JvmField
        val CREATOR = PlaceholderCreator()
    }
}
