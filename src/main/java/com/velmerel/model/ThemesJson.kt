/*
 * Top-level model pairing the full theme list with its categories, each a ThemeSection.
 */
package com.velmerel.model

import androidx.annotation.Keep

@Keep
data class ThemesJson(
    val themes: List<Theme> = emptyList(),
    val categories: List<ThemeSection> = emptyList()
)
