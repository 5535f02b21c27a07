/*
 * Serializable font license record whose fonts and UI flavor lists default to empty.
 */
package com.velmerel.managers

import kotlinx.serialization.Serializable

@Serializable
data class FontLicense (
    val name: String,
    val copyright: String,
    val licenseUrl: String,
    val fonts: List<String> = listOf(),
    val uiFlavors: List<String> = listOf()
)
