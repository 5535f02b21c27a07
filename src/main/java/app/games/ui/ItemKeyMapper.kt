/*
 * Gives a lazy grid the key for an index by applying keyFn to items[index]; out-of-range indexes
 * throw.
 */
package app.games.ui

internal class ItemKeyMapper(private val keyFn: Function1<Any?, Any?>,

                             private val items: List<Any?>) : Function1<Int, Any?>

{

    fun keyAt(index: Int): Any? {

        return keyFn.invoke(items[index])

    }

    override fun invoke(index: Int): Any? {

        return keyAt(index)

    }

}
