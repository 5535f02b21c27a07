package com.velmerel.model

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The file property is read from and written to the "file_name" key.
 */
@Keep
@Serializable
data class Font(
    val name: String,
    @SerialName("file_name")
    val file: String
)
