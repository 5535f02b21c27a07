/*
 * Describes the device for sync payloads, with Gson field names. Every field except id has a
 * default, filled in when the object is built.
 */
package com.velmerel.managers.sync.models

import android.os.Build
import com.google.gson.annotations.SerializedName

data class Device(
    @SerializedName("id")
    val id: String,

    @SerializedName("platform")
    val platform: String = "android",

    @SerializedName("os_version")
    val osVersion: String = Build.VERSION.SDK_INT.toString(),

    @SerializedName("application_version")
    val appVersion: String = "4.78.0",

    @SerializedName("application")
    val app: String = "motivation",

    @SerializedName("last_event")
    val lastEvent: Long = 0L
)
