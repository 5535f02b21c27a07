/*
 * Resolves a profile item ID to a freshly built ProfileItemBinding through a single exact-match
 * lookup; the object keeps no state, so calls may come in any order and repeat freely. Twelve IDs
 * are recognised, each tied to one AppType and to one analytics string beginning with "More - ".
 */
package app.profile

import app.menu.AppType

/**
 * Maps profile item IDs to their section type and analytics event name.
 * Unknown IDs map to null.
 */
object ProfileItemRegistry {
    /**
     * Builds a new binding on every call instead of returning a cached one, yet two results for
     * the same ID still compare equal because ProfileItemBinding is a data class. The returned
     * itemId is the argument itself, so it always matches the key that chose the branch.
     */
    fun bindingFor(itemId: String): ProfileItemBinding? {
        // Matching uses String equality, so it is case-sensitive and does no trimming: "ownWords"
        // gives AppType.Own with "More - Add Your Own", while "OwnWords" or " ownWords" falls
        // through to else and yields null.
        return when (itemId) {
            "favorites" -> ProfileItemBinding(
                itemId = itemId,
                sectionType = AppType.Favorites,
                analyticsEvent = "More - Favorites",
            )

            "wallpapers" -> ProfileItemBinding(
                itemId = itemId,
                sectionType = AppType.Wallpapers,
                analyticsEvent = "More - Wallpapers",
            )

            "themes" -> ProfileItemBinding(
                itemId = itemId,
                sectionType = AppType.Themes,
                analyticsEvent = "More - Themes",
            )

            "topics" -> ProfileItemBinding(
                itemId = itemId,
                sectionType = AppType.Topics,
                analyticsEvent = "More - Topics You Follow",
            )

            "voices" -> ProfileItemBinding(
                itemId = itemId,
                sectionType = AppType.Voice,
                analyticsEvent = "More - Voices",
            )

            "screenSaver" -> ProfileItemBinding(
                itemId = itemId,
                sectionType = AppType.ScreenSaver,
                analyticsEvent = "More - Screen Saver",
            )

            "history" -> ProfileItemBinding(
                itemId = itemId,
                sectionType = AppType.History,
                analyticsEvent = "More - History",
            )

            "reminders" -> ProfileItemBinding(
                itemId = itemId,
                sectionType = AppType.Reminders,
                analyticsEvent = "More - Reminders",
            )

            "widgets" -> ProfileItemBinding(
                itemId = itemId,
                sectionType = AppType.Widget,
                analyticsEvent = "More - Widgets",
            )

            "iconApp" -> ProfileItemBinding(
                itemId = itemId,
                sectionType = AppType.IconApp,
                analyticsEvent = "More - App Icon",
            )

            "ownWords" -> ProfileItemBinding(
                itemId = itemId,
                sectionType = AppType.Own,
                analyticsEvent = "More - Add Your Own",
            )

            "collections" -> ProfileItemBinding(
                itemId = itemId,
                sectionType = AppType.Collections,
                analyticsEvent = "More - Collections",
            )

            else -> null
        }
    }
}
