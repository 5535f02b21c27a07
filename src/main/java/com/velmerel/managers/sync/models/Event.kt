/*
 * Holds one sync event for Gson, with its action written through a custom adapter. It nests an
 * Item and an optional Device.
 */
package com.velmerel.managers.sync.models

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.velmerel.room.sync.EventAction

data class Event(
    @SerializedName("id")
    val id: Long,

    @SerializedName("action")
    @JsonAdapter(EventActionJsonAdapter::class)
    val action: EventAction,

    @SerializedName("created_at")
    val createdAt: Long,

    @SerializedName("item")
    val item: Item,

    @SerializedName("device")
    val device: Device? = null
)
