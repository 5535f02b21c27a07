/*
 * Parcelable, serializable background theme with a nullable MediaType2 and name. Gson reads the
 * JSON keys "type" and "name", and @Keep stops the class from being stripped by shrinking.
 */
package com.velmerel.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import app.content.MediaType2
import kotlinx.serialization.Serializable
import kotlinx.parcelize.Parcelize

@Serializable
@Keep
@Parcelize
data class BackgroundTheme(
    @SerializedName("type")
    val type: MediaType2? = null,
    @SerializedName("name")
    val value: String? = null
) : Parcelable
