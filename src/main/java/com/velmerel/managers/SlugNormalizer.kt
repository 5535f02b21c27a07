package com.velmerel.managers

import app.feed.SlugCriteria
import app.profile2.GenderPreferences

/**
 * Normalizes quote slugs by running them through ordered lists of transforms.
 */
object SlugNormalizer {

    /**
     * Transforms run left to right, each taking the previous output. An empty list returns the
     * slug unchanged.
     */
    private fun applyTransforms(transforms: List<(String) -> String>, slug: String): String =
        transforms.fold(slug) { s, transform -> transform(s) }

    /**
     * Normalize a slug to its base form: gender normalization first, then the language suffix is stripped.
     */
    fun normalizeSlug(slug: String): String {
        return listOf<(String) -> String>(
            { GenderPreferences.removeGenderSuffix(it) },
            { LanguageManager.stripLanguageSuffix(it) },
        ).fold(slug) { s, transform -> transform(s) }
    }

    /** Apply the base and language transforms to produce the canonical slug. */
    fun applyDefaultTransforms(slug: String): String =
        applyTransforms(listOf<(String) -> String>(SlugToDashFormatter(), LanguageSlugMapper()), slug)

    /** Generate lookup candidates without duplicates. */
    fun variantsOf(slug: String): List<String> =
        listOf(LanguageManager.stripLanguageSuffix(slug), slug).toSet().toList()

    fun createSlugResult(
        slug: String,
        language: String = SettingsManager.getLanguage(),
        gender: String = GenderPreferences.defaultValue
    ): SlugCriteria {
        val transforms = listOf<(String) -> String>(
            SlugToDashFormatter(),
            LanguageSlugMapper(language),
            GenderSuffixMapper(gender),
        )
        val cleanedSlug = applyTransforms(transforms, slug)
        // Each transform here is applied to the original slug on its own, not chained. These
        // values can therefore differ from cleanedSlug.
        return SlugCriteria(cleanedSlug, transforms.map { it(slug) })
    }
}
