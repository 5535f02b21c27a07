/*
 * Index-to-value function over rows that applies transform to the whole category list at items[i].
 */
package app.topics

import com.velmerel.model.Category

private class SectionItemAtFn(
    private val transform: (List<Category>) -> Any?,
    private val items: List<List<Category>>
) : (Int) -> Any? {
    override fun invoke(index: Int) = itemAt(index)

    fun itemAt(i: Int): Any? {
        return transform(items[i])
    }
}
