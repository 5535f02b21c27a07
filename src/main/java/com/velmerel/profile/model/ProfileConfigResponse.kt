/*
 * Serializable profile config; a missing sections key decodes to an empty list.
 */
package com.velmerel.profile.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep @Serializable
data class ProfileConfigResponse(
    val sections: List<ProfileSection> = emptyList()
)
