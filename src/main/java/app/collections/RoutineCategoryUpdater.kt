/*
 * After a collection changes, replaces each routine category whose id matches the old slug pattern
 * with the updated category, then passes every routine, changed or not, back to the manager.
 */
package app.collections

import app.common.util.logWithTag
import com.velmerel.managers.RoutineManager
import com.velmerel.model.Category

class RoutineCategoryUpdater(
    private val routinesManager: RoutineManager = RoutineManager
) : CategoryChangeHandler() {

    override fun applyCategoryChange(slugPattern: Regex, category: Category) {
        val updatedRoutines = routinesManager.loadRoutines().map { routine ->
            val existingCategories = routine.categories
            val shouldReplaceCategories = existingCategories.any {
                slugPattern.matches(it.id)
            }
            if (shouldReplaceCategories) {
                logWithTag("OnCollectionChanged", "Routine with collection should be updated")
                // For example [a, x1, x2] with x1 and x2 matching becomes [a, category]: all
                // matches are removed and the new category is appended last.
                val filteredCategories = existingCategories
                    .filterNot { slugPattern.matches(it.id) } + category
                routine.copy(categories = ArrayList(filteredCategories))
            } else {
                routine.copy(categories = existingCategories)
            }
        }

        updatedRoutines.forEach { routine ->
            routinesManager.setRoutineActive(routine)
        }
    }
}
