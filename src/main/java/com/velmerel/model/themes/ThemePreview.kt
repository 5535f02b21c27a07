/*
 * Describes a theme by its id, name, average colour, free and new flags, and cover, read from
 * snake_case JSON keys. The serialized cover stays private, and the public cover is a copy that
 * takes the theme's averageColor. Parcelling writes the plain fields and then the raw cover, and
 * the Parcel constructor reads them back in that order.
 */
package com.velmerel.model.themes

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import android.os.Parcel
import android.os.Parcelable

@Serializable
data class ThemePreview(
	@SerialName("theme_uid")
	val id: String = "",
	@SerialName("name")
	val name: String = "",
	@SerialName("average_color")
	val averageColor: String = "#00000000",
	@SerialName("is_available_for_free")
	val isAvailableForFree: Boolean = false,
	@SerialName("is_new")
	val isNew: Boolean = false,
	@SerialName("cover")
	private val themeCover: CoverPreview = CoverPreview()
) : Parcelable {
	
	// The theme cover with the theme's average colour applied; not serialized.
	@Transient
	val cover: CoverPreview = themeCover.copy(averageColor = averageColor)
	
	/**
	 * Booleans come back as ints, where any nonzero value means true. The cover is read inline
	 * because writeToParcel writes it inline.
	 */
	constructor(parcel: Parcel) : this(
		parcel.readString()!!,
		parcel.readString()!!,
		parcel.readString()!!,
		parcel.readInt() != 0,
		parcel.readInt() != 0,
		CoverPreview.CREATOR.createFromParcel(parcel)
	)
	
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(id)
		parcel.writeString(name)
		parcel.writeString(averageColor)
		parcel.writeInt(if (isAvailableForFree) 1 else 0)
		parcel.writeInt(if (isNew) 1 else 0)
		// This writes themeCover, not cover, so the cover keeps its own colour. For example, a
		// theme colour of "#FF112233" with a cover colour of "#00000000" round-trips unchanged.
		themeCover.writeToParcel(parcel, flags)
	}
	
	override fun describeContents(): Int = 0
	
	companion object {
		
		@JvmField
		val CREATOR: Parcelable.Creator<ThemePreview> = object : Parcelable.Creator<ThemePreview> {
			override fun createFromParcel(parcel: Parcel): ThemePreview = ThemePreview(parcel)
			override fun newArray(size: Int): Array<ThemePreview?>     = arrayOfNulls(size)
		}
		
	}
	
}
