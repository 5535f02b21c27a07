/*
 * On a category change, rewrites each widget's category list by replacing ids the regex fully
 * matches with the new category's id. Every widget is then written back through the QuoteSyncer.
 */
package app.collections

import app.common.util.logWithTag
import com.velmerel.managers.QuoteSyncer
import com.velmerel.model.Category
import com.velmerel.model.Widget

class WidgetCategoryUpdater(
    private val widgetsManager: QuoteSyncer = QuoteSyncer
) : CategoryChangeHandler() {

    override fun applyCategoryChange(matcher: Regex, category: Category) {
        val widgets = widgetsManager.getWidgets()
            .map { widget ->
                removeMatchingCategories(widget, matcher, category)
            }
        // updateWidget is called for every widget, including those whose categories did not
        // change.
        widgets.forEach { widget ->
            widgetsManager.updateWidget(widget)
        }
    }

    private fun removeMatchingCategories(
        widget: Widget,
        matcher: Regex,
        category: Category
    ): Widget {
        if (widget.categories.isNotEmpty()) {
            val needsToUpdateWidgetCategories = widget.categories.any { id ->
                matcher.matches(id)
            }
            return if (needsToUpdateWidgetCategories) {
                logWithTag(
                    tag = "OnCollectionChanged",
                    value = "Widget with collection should be updated"
                )
                // All matching ids are dropped and the new id is appended once. For example,
                // ["x1","y","x2"] with matcher x.* and category "z" gives ["y","z"].
                val updatedCategories = widget.categories.filterNot { id ->
                    matcher.matches(id)
                } + category.id
                widget.copy(
                    categories = updatedCategories
                )
            } else {
                widget.copy(categories = widget.categories)
            }
        } else {
            return widget.copy(categories = widget.categories)
        }
    }
}
