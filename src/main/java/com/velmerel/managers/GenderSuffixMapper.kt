package com.velmerel.managers

/**
 * Appends the given gender suffix to a slug.
 */
class GenderSuffixMapper(private val gender: String) : (String) -> String {
    /**
     * Plain concatenation with no separator: "calm" and "_f" give "calm_f".
     */
    override fun invoke(slug: String): String = "$slug$gender"
}
