/*
 * Defines the decorator contract, whose default implementation returns the list unchanged, and two
 * factories that build decorator lists for applyDecorators to run in order. defaultDecorators
 * always begins with the recent section. sectionDecorators adds favorites, free-category and
 * time-based decorators depending on flavor checks and SettingsManager state.
 */
package app.sections

import android.content.Context
import app.content.Section
import app.content2.QuoteRepository
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.SettingsManager

interface SectionDecorator {
    fun decorate(sections: List<Section>): List<Section> {
        return sections
    }

    companion object {
        // Flavor checks: each list names the flavors a decorator is enabled for,
        // checked against this build's flavor
        fun defaultDecorators(context: Context = ServiceLocator.context): List<SectionDecorator> {
            return buildList {
                add(RecentSectionDecorator(context.applicationContext))
                if (listOf("iam").contains("motivation")) {
                    add(BannedCategoriesSectionDecorator())
                }
            }
        }

        fun sectionDecorators(
            context: Context,
            repository: QuoteRepository,
        ): List<SectionDecorator> {
            // Order matters because each decorator sees the previous one's output. If withInserted
            // places sections at index 1, [A, B] becomes [A, Fav, B], then [A, Free, Fav, B], then
            // [A, Time, Free, Fav, B].
            return buildList {
                // Favorites section
                if (listOf("motivation", "iam").contains("motivation")) {
                    add(FavoritesSectionDecorator(context))
                }

                if (listOf("motivation").contains("motivation")) {
                    // Free categories are offered only when the language is "en" and the user is
                    // not premium.
                    if (SettingsManager.getLanguage() == "en" && !SettingsManager.isPremium()) {
                        add(
                            FreeCategoriesSectionDecorator(
                                context = context,
                                repository = repository
                            )
                        )
                    }
                }

                if (listOf("iam").contains("motivation")) add(BannedCategoriesSectionDecorator())

                if (listOf("motivation", "iam").contains("motivation") && SettingsManager.getLanguage() == "en") {
                    add(TimeBasedSectionDecorator(context))
                }
            }
        }
    }
}
