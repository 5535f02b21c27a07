/*
 * Rewrites slugs by running them through ordered chains of string transforms, where each step's
 * output feeds the next. normalize strips the gender suffix and then the language suffix.
 * buildSlugBundle goes the other way: it formats the slug, maps it to a language and appends a
 * gender, then packs the results into SlugCriteria.
 */
package com.velmerel.managers

import app.feed.SlugCriteria
import app.profile2.GenderPreferences

object SlugTransformer {
    fun normalize(slug: String): String {
        var result = slug
        // Gender removal runs first because buildSlugBundle appends the gender last, so that
        // suffix sits at the very end of the slug.
        val normalizers = listOf(::cleanSlug, ::toCanonicalSlug)
        for (normalize in normalizers) {
            result = normalize(result)
        }
        return result
    }

    /**
     * Left fold over transforms; an empty list returns the input unchanged.
     */
    private fun applyAll(transforms: List<(String) -> String>, input: String): String {
        var result = input
        for (transform in transforms) {
            result = transform(result)
        }
        return result
    }

    private fun cleanSlug(slug: String) = GenderPreferences.removeGenderSuffix(slug)
    private fun toCanonicalSlug(slug: String) = LanguageManager.stripLanguageSuffix(slug)

    /**
     * Normalizes for lookup
     */
    fun normalizeForLookup(slug: String) =
        applyAll(listOf(SlugToDashFormatter(), LanguageSlugMapper()), slug)

    /**
     * Returns the language-suffixed slug and the slug itself, without duplicates
     */
    fun variantsOf(slug: String): List<String> =
        listOf(LanguageSlugMapper().appendLanguageSuffix(slug), slug).toSet().toList()

    /**
     * Builds slug bundle
     */
    fun buildSlugBundle(
        slug: String,
        language: String = SettingsManager.getLanguage(),
        gender: String = GenderPreferences.defaultValue
    ): SlugCriteria {
        // Order matters: GenderSuffixer comes last, so the gender ends up as the final suffix.
        val chain = listOf(
            SlugToDashFormatter(),
            LanguageSlugMapper(language),
            GenderSuffixer(gender)
        )
        val normalized = applyAll(chain, slug)
        // The second argument applies each transform separately to the raw slug, not chained. With
        // gender "f" and slug "cat", its last entry is "catf".
        return SlugCriteria(normalized, chain.map { it(slug) })
    }
}
