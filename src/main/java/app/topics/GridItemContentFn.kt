/*
 * Index-to-value function that returns content applied to items[i]; an index outside the list
 * throws.
 */
package app.topics

import com.velmerel.model.Category

private class GridItemContentFn(
    private val content: (Category) -> Any?,
    private val items: List<Category>
) : (Int) -> Any? {
    override fun invoke(index: Int) = itemAt(index)

    fun itemAt(i: Int): Any? {
        return content(items[i])
    }
}
