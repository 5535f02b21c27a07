/*
 * Describes one theme's text styling and background as parsed from snake_case JSON keys, and can
 * travel between Android components as a Parcelable. writeToParcel and createFromParcel must
 * handle the fields in exactly the same order and types, since a parcel carries no field names.
 */
package theme

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing shadow color and stroke fall back to null and "none" when deserialized; every other
 * field must be present.
 */
@Serializable
data class ThemeDetail(
    val id: String,
    val name: String,
    val font: String,
    @SerialName("font_file")
    val fontFile: String,
    @SerialName("text_color")
    val textColor: String,
    @SerialName("text_shadow_color")
    val shadowColor: String? = null,
    @SerialName("text_stroke")
    val stroke: String = "none",
    @SerialName("text_size")
    val textSize: Int,
    val alignment: String,
    val capitalization: String,
    @SerialName("background_type")
    val backgroundType: String,
    @SerialName("created_at")
    val createdAt: String,
    @SerialName("audio_included")
    val hasAudio: Boolean,
    @SerialName("is_available_for_free")
    val isEligibleForFree: Boolean,
) : Parcelable {

    /**
     * Zero: the parcel holds no file descriptors.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(font)
        dest.writeString(fontFile)
        dest.writeString(textColor)
        // The only nullable field; writeString accepts null and the reader takes it without a null
        // check.
        dest.writeString(shadowColor)
        dest.writeString(stroke)
        dest.writeInt(textSize)
        dest.writeString(alignment)
        dest.writeString(capitalization)
        dest.writeString(backgroundType)
        dest.writeString(createdAt)
        // Booleans go as ints, 1 for true and 0 for false; the reader treats any non-zero value as
        // true.
        dest.writeInt(if (hasAudio) 1 else 0)
        dest.writeInt(if (isEligibleForFree) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ThemeDetail> = object : Parcelable.Creator<ThemeDetail> {
            override fun createFromParcel(parcel: Parcel): ThemeDetail {
                // Each non-null assertion throws if the parcel holds null where a required string
                // is expected.
                return ThemeDetail(
                    id = parcel.readString()!!,
                    name = parcel.readString()!!,
                    font = parcel.readString()!!,
                    fontFile = parcel.readString()!!,
                    textColor = parcel.readString()!!,
                    shadowColor = parcel.readString(),
                    stroke = parcel.readString()!!,
                    textSize = parcel.readInt(),
                    alignment = parcel.readString()!!,
                    capitalization = parcel.readString()!!,
                    backgroundType = parcel.readString()!!,
                    createdAt = parcel.readString()!!,
                    hasAudio = parcel.readInt() != 0,
                    isEligibleForFree = parcel.readInt() != 0,
                )
            }

            override fun newArray(size: Int): Array<ThemeDetail?> {
                return arrayOfNulls(size)
            }
        }
    }

    /** What the share screen takes for this theme: its id. */
    val shareableContent: String get() = id
}
