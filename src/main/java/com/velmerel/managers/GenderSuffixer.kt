/*
 * Function object that appends its fixed gender string to any slug it receives.
 */
package com.velmerel.managers

class GenderSuffixer(private val gender: String) : (String) -> String {
    fun applySuffix(slug: String): String = slug + gender
    override fun invoke(slug: String): String = applySuffix(slug)
}
