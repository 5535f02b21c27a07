/*
 * Holds one serializable A/B test variant position, which defaults to 0 when the field is missing.
 */
package com.velmerel.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class AbTestVariantPosition(
    val position: Int = 0
)
