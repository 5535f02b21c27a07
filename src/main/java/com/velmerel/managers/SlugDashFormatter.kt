package com.velmerel.managers

// Replaces underscores in a slug with dashes
class SlugDashFormatter: (String) -> String {
    /**
     * Every underscore is replaced, so "self_esteem" becomes "self-esteem".
     */
    override fun invoke(slug: String): String = slug.replace("_", "-")
}
