/*
 * Index function: returns block applied to items[index]; an index outside items throws.
 */
package app.topics

class IndexedItemLambda(
    private val block: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    fun itemAt(index: Int): Any? = block(items[index])

    override fun invoke(index: Int): Any? = itemAt(index)
}
