/*
 * Gson response model holding a code and the events list; only events is readable from outside.
 */
package com.velmerel.managers.sync.models.response

import com.google.gson.annotations.SerializedName
import com.velmerel.managers.sync.models.Event

class GetEventsResponseBody(
    @SerializedName("code") private val code : Int,
    @SerializedName("events") val events: List<Event>
)
