package com.velmerel.model

import kotlinx.serialization.Serializable

/**
 * How an onboarding screen without a screen of its own is shown: the server-driven single,
 * multiple, chips and information layouts, or not at all (hidden).
 */
@Serializable
enum class ScreenType {
    dynamicSingle, dynamicMultiple, dynamicMultipleChips, dynamicInfo, hidden
}
