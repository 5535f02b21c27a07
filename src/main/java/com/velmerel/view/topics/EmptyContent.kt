/*
 * Maps a string naming the flow an empty screen was opened from to the title, body text, icon and
 * close-button flag to show. Each call builds a fixed value from the matching branch, and no state
 * is kept between calls.
 */
package com.velmerel.view.topics

import app.res.DrawableResources
import app.res.StringIds

/**
 * The three Int fields hold the values taken from StringIds and DrawableResources, not finished
 * text or images.
 */
data class EmptyContent(
    val title: Int,
    val text: Int,
    val icon: Int,
    val showsClose: Boolean,
) {
    companion object EmptyContentFactory {
        /**
         * Matches the exact string. Null or any unlisted value, such as "fromReframingThoughts",
         * falls to the else branch, which is the only branch that hides close. "fromOwn" and
         * "fromMixSelector" produce equal values, and "fromFavorites" reuses the category body
         * text.
         */
        fun forCategory(category: String?): EmptyContent =
            when (category) {
                "fromOwn" -> EmptyContent(
                    title = StringIds.emptyCategoryTitle,
                    text = StringIds.emptyOwnText,
                    icon = DrawableResources.emptyCategoryIcon,
                    showsClose = true,
                )

                "fromSelector" -> EmptyContent(
                    title = StringIds.emptyCategoryTitle,
                    text = StringIds.emptyCategoryText,
                    icon = DrawableResources.emptyCategoryIcon,
                    showsClose = true,
                )

                "fromMixSelector" -> EmptyContent(
                    title = StringIds.emptyCategoryTitle,
                    text = StringIds.emptyOwnText,
                    icon = DrawableResources.emptyCategoryIcon,
                    showsClose = true,
                )

                "fromCollection" -> EmptyContent(
                    title = StringIds.emptyCollectionsTitle,
                    text = StringIds.emptyCollectionsText,
                    icon = DrawableResources.emptyCollectionsIcon,
                    showsClose = true,
                )

                "fromFavorites" -> EmptyContent(
                    title = StringIds.emptyFavoritesTitle,
                    text = StringIds.emptyCategoryText,
                    icon = DrawableResources.emptyFavoritesIcon,
                    showsClose = true,
                )

                else -> EmptyContent(
                    title = StringIds.emptyCategoryTitle,
                    text = StringIds.emptyCategoryText,
                    icon = DrawableResources.emptyCategoryIcon,
                    showsClose = false,
                )
            }
    }
}
