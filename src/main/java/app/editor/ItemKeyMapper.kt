/*
 * Maps a list index to a key by applying keyMapper to that item.
 */
package app.editor

class ItemKeyMapper(
    private val keyMapper: (Any?) -> Any?,
    private val items: List<Any?>
) :
    (Int) -> Any? {
    override fun invoke(index: Int): Any? = keyMapper(items[index])
}
