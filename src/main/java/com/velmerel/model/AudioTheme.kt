/*
 * Parcelable, serializable audio theme whose Gson key "name" maps to value; type is private, so
 * code outside the class cannot read it directly.
 */
package com.velmerel.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import app.content.ImageSource
import kotlinx.serialization.Serializable
import kotlinx.parcelize.Parcelize

@Serializable
@Parcelize
data class AudioTheme(
    @SerializedName("type")
    private val type: ImageSource? = null,
    @SerializedName("name")
    val value: String? = null
) : Parcelable
