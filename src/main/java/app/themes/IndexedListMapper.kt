/*
 * Maps an index to transform(items[index]); an index outside the list throws.
 */
package app.themes

class IndexedListMapper<T>(
    private val transform: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return transform(item)
    }
}
