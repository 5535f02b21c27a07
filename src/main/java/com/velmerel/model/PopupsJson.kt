/*
 * Holds the popup list, which defaults to empty when absent.
 */
package com.velmerel.model

import androidx.annotation.Keep

@Keep
data class PopupsJson(
    val popups: List<Popup> = emptyList()
)
