package com.velmerel.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A topic of quotes (or a collection shown as one), as the lists, pickers and reminders use it.
 */
@Keep
data class Category @JvmOverloads constructor(
    val id: String,
    val title: String? = null,
    var isSelected: Boolean = false,
    val name: String? = title,
    val isFree: Boolean = false,
    val isPremium: Boolean = false,
    val isEditable: Boolean = true,
    val isAllSelected: Boolean = false,
    val isNew: Boolean = false,
    val createdAt: Long? = null,
    val isCollections: Boolean = false,
) : Serializable {

    var isReminderSelected: Boolean = isSelected

    var isOwnMixSelected: Boolean = false

    /** The topic's numeric id in the content database (as text); null for a topic not read from it. */
    var realmId: String? = null

    @SerializedName("recommended")
    private var recommendedIds: List<String>? = null

    /** The ids of the topics a mood topic recommends (mood.json's "recommended"). */
    val recommended: List<String> get() = recommendedIds.orEmpty()

    fun changeSelected() {
        isSelected = !isSelected
    }

    /**
     * Own-mix lists build their rows with the selection before the title.
     */
    constructor(id: String, isOwnMixSelected: Boolean, title: String?) : this(id, title) {
        this.isOwnMixSelected = isOwnMixSelected
    }

    companion object
}
