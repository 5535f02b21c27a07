package com.velmerel.model

import androidx.annotation.Keep

/**
 * A language the app offers: its [code] ("en", "es", ...) and the [name] shown in the list.
 */
@Keep
data class Language(
    val code: String,
    val name: String,
)
