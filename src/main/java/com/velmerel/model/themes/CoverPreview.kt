/*
 * Holds a cover's media type, source and average colour. It is serializable with
 * kotlinx.serialization and can be passed through Android Parcels. Parcelling writes the three
 * fields as strings, with the type stored by its enum name.
 */
package com.velmerel.model.themes

import app.content.MediaType2
import kotlinx.serialization.Serializable
import android.os.Parcel
import android.os.Parcelable

@Serializable
data class CoverPreview(
	val type: MediaType2 = MediaType2.image,
	val source: String = "",
	val averageColor: String = "#00000000"
) : Parcelable {

	/**
	 * Reads must follow the order used by writeToParcel, and an unknown type name makes valueOf
	 * throw.
	 */
	constructor(parcel: Parcel) : this(
		MediaType2.valueOf(parcel.readString()!!),
		parcel.readString()!!,
		parcel.readString()!!
	)

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(type.name)
		parcel.writeString(source)
		parcel.writeString(averageColor)
	}

	override fun describeContents(): Int = 0

	companion object {

		@JvmField
		val CREATOR: Parcelable.Creator<CoverPreview> = object : Parcelable.Creator<CoverPreview> {
			override fun createFromParcel(parcel: Parcel): CoverPreview = CoverPreview(parcel)
			override fun newArray(size: Int): Array<CoverPreview?> = arrayOfNulls(size)
		}

	}

}
