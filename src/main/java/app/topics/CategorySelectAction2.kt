/*
 * Zero-argument action that calls the callback with its category and a fixed empty source string.
 */
package app.topics

import com.velmerel.model.Category

internal class CategorySelectAction2(
    private val callback: (Category, String) -> Unit,
    private val category: Category
) : Function0<Unit> {
    override fun invoke() {
        val source = ""
        callback(category, source)
    }
}
