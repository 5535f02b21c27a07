/*
 * A Parcelable carrying one enabled flag, which FlagParcelCreator writes. @JvmField exposes
 * CREATOR as the static field Android uses to read it back.
 */
package app.share

import android.os.Parcel
import android.os.Parcelable
import app.parcel.ParcelableBase

class FlagParcel(
    val enabled: Boolean
) : ParcelableBase() {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        FlagParcelCreator.writeToParcel(this, dest, flags)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<FlagParcel> = FlagParcelCreator()
    }
}
