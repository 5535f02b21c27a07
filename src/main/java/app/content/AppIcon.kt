/*
 * Holds one app icon choice and lets it travel through an Android Parcel: writeToParcel writes the
 * five fields in constructor order, and CREATOR reads them back in that same order.
 */
package app.content

import android.os.Parcel
import android.os.Parcelable

data class AppIcon(
    val name: String,
    val icon: Int,
    val themeName: String? = null,
    val iconSelected: Boolean = false,
    val iconName: String? = name,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AppIcon> = object : Parcelable.Creator<AppIcon> {
            override fun createFromParcel(parcel: Parcel): AppIcon {
                // Reads must follow the write order in writeToParcel; any nonzero int becomes
                // true, and iconName is passed explicitly, so its default of name is not used
                // here.
                return AppIcon(
                    parcel.readString()!!, parcel.readInt(), parcel.readString(),
                    parcel.readInt() != 0, parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<AppIcon?> {
                return arrayOfNulls(size)
            }
        }
    }


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeInt(icon)
        dest.writeString(themeName)
        dest.writeInt(if (iconSelected) 1 else 0)
        dest.writeString(iconName)
    }
}
