/*
 * Maps a list position to its transformed item, and invoke and getItem return the same result.
 */
package app.topics

class IndexedItemLookup(
    private val transform: (Any?) -> Any?,
    private val items: List<Any?>
) : Function1<Int, Any?> {

    override fun invoke(index: Int): Any? = getItem(index)

    fun getItem(position: Int): Any? {
        return transform(items[position])
    }
}
