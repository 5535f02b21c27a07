package jg

/** Copies of lists the screens hand on to intents and adapters. */
object ListUtils {
    fun <T> toArrayList(list: List<T>): ArrayList<T> = ArrayList(list)

    fun <T> copy(list: List<T>): ArrayList<T> = ArrayList(list)
}
