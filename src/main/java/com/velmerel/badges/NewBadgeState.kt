/*
 * Serializable state of one home badge type: whether it is new and whether it is highlighted.
 */
package com.velmerel.badges

import androidx.annotation.Keep

import kotlinx.serialization.Serializable

@Serializable
@Keep
data class NewBadgeState(
    val key: HomeBadgeType,
    val isNew: Boolean = false,
    val isHighlighted: Boolean = false
)
