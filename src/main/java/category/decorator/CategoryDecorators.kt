/*
 * Runs a chain of decorators over a list or over a single category, with each decorator receiving
 * the output of the one before it.
 */
package category.decorator

import com.velmerel.model.Category

fun List<Category>.applyListDecorators(
    decorator: List<CategoryDecorator>
): List<Category> {
    // An empty decorator list returns the receiver list unchanged.
    return decorator.fold(this) { currentList, item ->
        item.decorateList(currentList)
    }
}

fun applyDecorators(
    category: Category?,
    decorators: List<CategoryDecorator>
): Category? {
    // A null category returns null at once, without calling any decorator.
    val initial = category ?: return null

    return decorators.fold(initial) { currentCategory, decorator ->
        decorator.decorateCategory(currentCategory)
    }
}
