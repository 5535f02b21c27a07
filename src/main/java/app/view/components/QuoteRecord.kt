/*
 * Parcelable record holding a type, index, count, limit and two optional bounds. writeToParcel and
 * CREATOR must handle the fields in the same order.
 */
package app.view.components

import android.os.Parcel
import android.os.Parcelable
import app.model.RecordType

class QuoteRecord(
    val type: RecordType,
    val index: Int,
    val count: Int,
    val limit: Int,
    val minValue: Int?,
    val maxValue: Int?,
) : Parcelable {

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<QuoteRecord> {
            // Reads fields in the order they were written. Each bound starts with a flag int, and
            // its value is read only when that flag is non-zero. A missing or unknown type name
            // throws.
            override fun createFromParcel(parcel: Parcel) = QuoteRecord(
                type = RecordType.valueOf(parcel.readString()!!),
                index = parcel.readInt(),
                count = parcel.readInt(),
                limit = parcel.readInt(),
                minValue = parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
                maxValue = parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
            )
            override fun newArray(size: Int): Array<QuoteRecord?> = arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type.name)
        dest.writeInt(index)
        dest.writeInt(count)
        dest.writeInt(limit)
        // Null is written as a single 0, while 5 becomes 1 followed by 5. A stored 0 is therefore
        // still told apart from null.
        minValue.let {
            if (it == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(it)
            }
        }
        maxValue.let {
            if (it == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(it)
            }
        }
    }
}
