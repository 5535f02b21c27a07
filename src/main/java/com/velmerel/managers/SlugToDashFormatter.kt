/*
 * Function object that turns every underscore into a hyphen, so a_b becomes a-b.
 */
package com.velmerel.managers

class SlugToDashFormatter : (String) -> String {
    fun toDashSlug(slug: String): String = slug.replace("_", "-")

    override fun invoke(slug: String): String = toDashSlug(slug)
}
