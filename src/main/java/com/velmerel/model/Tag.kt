/*
 * Holds a tag read through Gson field names and passed as a Serializable, with a selection flag
 * that is its one mutable field. Equality, hashing and the text form all cover the same five
 * fields, so flipping the flag changes how a tag compares and hashes.
 */
package com.velmerel.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Tag(
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("category_ids") private val categoriesId: ArrayList<String>? = null,
    @SerializedName("iconImageName") val iconImageName: String? = null,
    @SerializedName("selected") var isSelected: Boolean = false
) : Serializable {
    fun toggleSelected() {
        isSelected = !isSelected
    }

    /**
     * Same effect as toggleSelected; each call flips isSelected once.
     */
    fun toggle() = toggleSelected()

    /**
     * Because isSelected is compared too, a tag stops equaling its unflipped copy after a toggle.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Tag) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (categoriesId != other.categoriesId) return false
        if (iconImageName != other.iconImageName) return false
        if (isSelected != other.isSelected) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (categoriesId?.hashCode() ?: 0)
        result = 31 * result + (iconImageName?.hashCode() ?: 0)
        result = 31 * result + isSelected.hashCode()
        return result
    }

    override fun toString(): String {
        return "Tag(id=$id, name=$name, categoriesId=$categoriesId, iconImageName=$iconImageName, isSelected=$isSelected)"
    }
}
