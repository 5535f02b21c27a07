/*
 * Gson payload that pairs a list of events with one device; both fields are private, so only
 * serialization reads them.
 */
package com.velmerel.managers.sync.models.request

import com.google.gson.annotations.SerializedName
import com.velmerel.managers.sync.models.Device
import com.velmerel.managers.sync.models.Event

class SyncRequestBody(
    @SerializedName("events") private val events : List<Event>,
    @SerializedName("device") private val device : Device
)
