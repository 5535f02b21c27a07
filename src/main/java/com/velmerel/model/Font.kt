/*
 * Describes a font decoded with kotlinx.serialization; getTypeface looks it up by name only,
 * through a new FontsManager on each call.
 */
package com.velmerel.model

import android.content.Context
import android.graphics.Typeface
import androidx.annotation.Keep
import com.velmerel.managers.FontsManager
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class Font(
    val name: String,
    @SerialName("file_name")
    val file: String
) {
    /** The font's typeface, as the font pickers show it. */
    fun getTypeface(context: Context): Typeface = FontsManager(context).getTypeface(name)
}
