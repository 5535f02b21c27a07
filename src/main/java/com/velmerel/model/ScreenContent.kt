/*
 * Serializable model of one screen's content: optional texts, selectable options, a button, light
 * and dark images and persistence settings.
 */
package com.velmerel.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * A missing image or imageDark field decodes to an empty string, while an explicit null stays
 * null.
 */
@Keep
@Serializable
data class ScreenContent(
    val title: String? = null,
    val subtitle: String? = null,
    val randomize: Boolean = false,
    val options: List<ScreenContentOption> = emptyList(),
    val button: ScreenButton? = null,
    val image: String? = "",
    val imageDark: String? = "",
    val persistence: ScreenPersistence? = null
)
