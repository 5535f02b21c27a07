/*
 * Holds one routine's settings in a form that can travel both as an Android `Parcelable` and as
 * kotlinx JSON under a fixed serial name. `writeToParcel` and the private creator must handle
 * fields in exactly the same order, because a parcel holds bare values with no keys.
 */
package app.reminders.models

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.velmerel.reminders.models.RoutineDataModel")
data class RoutineDataModel(
    val id: String,
    val name: String,
    val startDate: String,
    val endDate: String,
    val days: List<Boolean>,
    val counter: Int,
    val sound: String,
    val enabled: Boolean
) : Parcelable {
    override fun describeContents() = 0

    /**
     * `days` is written as its size followed by one int per entry, so `[true, false, true]`
     * becomes `3, 1, 0, 1`.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(id)
            writeString(name)
            writeString(startDate)
            writeString(endDate)
            writeInt(days.size)
            days.forEach { writeInt(if (it) 1 else 0) }
            writeInt(counter)
            writeString(sound)
            writeInt(if (enabled) 1 else 0)
        }
    }

    private class RoutineDataModelCreator : Parcelable.Creator<RoutineDataModel> {
        override fun createFromParcel(parcel: Parcel): RoutineDataModel {
            // Each `!!` throws if a string slot holds null, which `writeToParcel` never produces
            // because every field is non-null.
            val id = parcel.readString()!!
            val name = parcel.readString()!!
            val startDate = parcel.readString()!!
            val endDate = parcel.readString()!!
            // The size written before the day flags tells the reader how many ints to consume
            // before `counter`.
            val daysSize = parcel.readInt()
            val days = List(daysSize) { parcel.readInt() != 0 }
            val counter = parcel.readInt()
            val sound = parcel.readString()!!
            val enabled = parcel.readInt() != 0

            return RoutineDataModel(id, name, startDate, endDate, days, counter, sound, enabled)
        }

        override fun newArray(size: Int): Array<RoutineDataModel?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RoutineDataModel> = RoutineDataModelCreator()
    }
}
