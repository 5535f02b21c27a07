package com.velmerel.model

import androidx.annotation.Keep

/**
 * A language the app offers: the [name] shown in the list and its [code] ("en", "es", ...).
 */
@Keep
data class Language(
    val name: String,
    val code: String,
)
