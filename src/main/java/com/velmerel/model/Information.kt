package com.velmerel.model

import androidx.annotation.Keep
import java.io.Serializable

/**
 * The app's content information (read from JSON): all categories and the sections that group them.
 */
@Keep
data class Information(
    val categories: ArrayList<Category> = ArrayList(),
    val sections: ArrayList<Section> = ArrayList(),
) : Serializable
