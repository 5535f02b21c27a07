/*
 * Serializable enum of screen condition kinds, encoded by their lowercase constant names.
 */
package com.velmerel.model

import kotlinx.serialization.Serializable

@Serializable
enum class ScreenConditionType {
    language, feature, abTest
}
