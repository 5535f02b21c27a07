/*
 * Holds a background's type and name, which kotlinx.serialization can serialize and a Parcel can
 * carry by writing and reading the two strings in the same order.
 */
package widgets

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.velmerel.widgets.BackgroundModel")
data class BackgroundModel(
    val type: String,
    val name: String
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<BackgroundModel> {
        /**
         * Reads type and then name, matching the order in writeToParcel; if either string comes
         * back null, the !! throws.
         */
        override fun createFromParcel(parcel: Parcel) =
            BackgroundModel(parcel.readString()!!, parcel.readString()!!)

        override fun newArray(size: Int): Array<BackgroundModel?> {
            return arrayOfNulls(size)
        }
    }
}
