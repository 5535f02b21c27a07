/*
 * Describes the item that an event refers to, with its type written through EventTypeJsonAdapter.
 * Only metadata may be null.
 */
package com.velmerel.managers.sync.models

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.velmerel.room.sync.EventType

data class Item(
    @SerializedName("id")
    val id: String,

    @SerializedName("type")
    @JsonAdapter(EventTypeJsonAdapter::class)
    val type: EventType,

    @SerializedName("raw")
    val raw: String,

    @SerializedName("metadata")
    val metadata: String?
)
