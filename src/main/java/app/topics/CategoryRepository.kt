/*
 * Lists what the topics screen can be told to do next, one subclass per action with the data it
 * needs; TopicsScreen's handleEvent maps each one to a callback, a view-model call or an activity
 * start.
 */
package app.topics

import com.velmerel.model.Category
import content.CollectionType
import tracking.TrackingSource

/** What the topics screen is asked to do next. */
sealed class CategoryRepository {
    class OpenCategory(val category: Category) : CategoryRepository()
    class OpenCollection(val type: CollectionType) : CategoryRepository()
    class OpenPremiumCategory : CategoryRepository()
    class OpenSpecial : CategoryRepository()
    class OpenApp(val packageName: String) : CategoryRepository()
    class OpenQuery(val query: String) : CategoryRepository()
    class ShowMix(val categories: List<Category>) : CategoryRepository()
    class ShowPaywall(val source: TrackingSource) : CategoryRepository()
    class ShowCategoryDetails(val source: TrackingSource) : CategoryRepository()
    /**
     * Reset is a single shared object, so handleEvent matches it by equality rather than with is.
     */
    object Reset : CategoryRepository()
}
