/*
 * Serializable pairing of a variant string with its text.
 */
package com.velmerel.model

import kotlinx.serialization.Serializable

@Serializable
data class TestVariant(
    val variant: String,
    val text: String
)
