/*
 * Describes a category game card and keeps two fixed lists of category definitions. Definitions in
 * defaultCategories carry only a slug and an icon resource. Those in categoryDefinitions also
 * carry an illustration tag and a display title. Some icons are shared between slugs.
 */
package app.quiz.toon

import app.res.DrawableResources

/**
 * icon holds a drawable resource ID, and illustration is null when a card has no illustration.
 */
internal data class CategoryGame(
    val title: String,
    val icon: Int,
    val slug: String,
    val eventName: String,
    val illustration: String?,
) {

    companion object {
        /**
         * Only the slug and icon are set, so illustration and title stay at their null defaults.
         */
        val defaultCategories: List<Definition> = listOf(
            Definition("emotions", DrawableResources.categoryEmotions),
            Definition("society", DrawableResources.categorySociety),
            Definition("sexology", DrawableResources.categorySexology),
            Definition("business", DrawableResources.categoryBusiness),
        )

        /**
         * The "emotions" slug also appears in defaultCategories, and here it is titled "Feelings".
         * The travel and culture entries reuse the society and sexology icons.
         */
        val categoryDefinitions: List<Definition> = listOf(
            Definition(
                slug = "travel",
                icon = DrawableResources.categorySociety,
                illustration = "il-game-category-travel",
                title = "Travel",
            ),
            Definition(
                slug = "work",
                icon = DrawableResources.categoryBusiness,
                illustration = "il-game-category-work",
                title = "Work & money",
            ),
            Definition(
                slug = "emotions",
                icon = DrawableResources.categoryEmotions,
                illustration = "il-game-category-feelings",
                title = "Feelings",
            ),
            Definition(
                slug = "culture",
                icon = DrawableResources.categorySexology,
                illustration = "il-game-category-culture",
                title = "Culture & learning",
            ),
        )
    }

    /**
     * Only slug and icon are required, so the short lists above can leave out the rest.
     */
    data class Definition(
        val slug: String,
        val icon: Int,
        val illustration: String? = null,
        val title: String? = null,
    )
}
