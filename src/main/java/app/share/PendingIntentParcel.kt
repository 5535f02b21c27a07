/*
 * Wraps a PendingIntent so it can travel in a Parcel. PendingIntentParcelCreator does the writing,
 * and @JvmField exposes CREATOR as the static field Android requires for unparcelling.
 */
package app.share

import android.app.PendingIntent
import android.os.Parcel
import android.os.Parcelable
import app.parcel.ParcelableBase

class PendingIntentParcel(
    val pendingIntent: PendingIntent
) : ParcelableBase() {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        PendingIntentParcelCreator.writeToParcel(this, dest, flags)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PendingIntentParcel> = PendingIntentParcelCreator()
    }
}
