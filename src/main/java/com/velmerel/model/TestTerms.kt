package com.velmerel.model

import kotlinx.serialization.Serializable
import app.common.util.withInserted

@Serializable
data class TestTerms(
    val id: String,
    val variants: List<TestVariant>
) {

    // Text of the first variant with the given name, or "" if none matches
    fun findValue(variant: String): String {
        return variants.firstNotNullOfOrNull {
            if (it.variant == variant) {
                it.text
            } else {
                null
            }
        }.orEmpty()
    }

    fun withValue(value: String): TestTerms {
        // findValue returns the first match, so a variant at index 0 wins over later ones with the
        // same name.
        return copy(variants = variants.withInserted(
            0,
            TestVariant("A", text = value)
        ))
    }
}
