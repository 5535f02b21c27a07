/*
 * Resolves an index to a content type by running typeFn on items[index]; a null result is passed
 * through.
 */
package app.games.ui

internal class ItemTypeMapper(private val typeFn: Function1<Any?, Any?>,

                              private val items: List<Any?>) : Function1<Int, Any?> {

    fun typeAt(index: Int): Any? {

        return typeFn.invoke(items[index])

    }

    override fun invoke(index: Int): Any? {

        return typeAt(index)

    }

}
