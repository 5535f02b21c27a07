/*
 * A Parcelable with no fields, whose writing is handed to EmptyParcelCreator. @JvmField exposes
 * CREATOR as the static field Android needs to rebuild it.
 */
package app.share

import android.os.Parcel
import android.os.Parcelable
import app.parcel.ParcelableBase

class EmptyParcel : ParcelableBase() {

    override fun writeToParcel(
        dest: Parcel,
        flags: Int
    ) {
        EmptyParcelCreator.writeToParcel(this, dest, flags)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<EmptyParcel> = EmptyParcelCreator()
    }
}
