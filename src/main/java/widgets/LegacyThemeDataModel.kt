/*
 * Carries a theme's settings as raw strings plus a text size, both for kotlinx.serialization and
 * for Parcel transport. In serialized form, three fields take snake_case names. writeToParcel and
 * createFromParcel must keep the same field order. The nested background is written and read
 * inline through its own parcel methods, so its two strings sit between alignment and font.
 */
package widgets

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.velmerel.widgets.LegacyThemeDataModel")
data class LegacyThemeDataModel(
    val id: String,
    val name: String,
    val alignment: String, //TextAlignment
    val background: BackgroundModel,
    val font: String,
    val stroke: String, //ScaleLevel
    val capitalization: String, //TextCase
    val verticalAlignment: String,
    @SerialName("shadow_color")
    val shadowColor: String? = null,
    @SerialName("text_color")
    val textColor: String,
    @SerialName("text_size")
    val textSize: Int
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(alignment)
        // The background goes into the same parcel with no marker, so createFromParcel must call
        // the background creator at exactly this position.
        background.writeToParcel(dest, flags)
        dest.writeString(font)
        dest.writeString(stroke)
        dest.writeString(capitalization)
        dest.writeString(verticalAlignment)
        // shadowColor is the only nullable field: writeString accepts null, and the matching read
        // in createFromParcel is the only one without !!.
        dest.writeString(shadowColor)
        dest.writeString(textColor)
        dest.writeInt(textSize)
    }

    companion object CREATOR : Parcelable.Creator<LegacyThemeDataModel> {
        /**
         * Reads must follow the write order field for field; a shift by one would put each value
         * into the wrong property.
         */
        override fun createFromParcel(parcel: Parcel) =
            LegacyThemeDataModel(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                BackgroundModel.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readInt()
            )

        override fun newArray(size: Int): Array<LegacyThemeDataModel?> {
            return arrayOfNulls(size)
        }
    }
}
