package jg

import com.google.gson.Gson

/** Copies of lists the screens hand on to intents and adapters. */
object ListUtils {
    fun <T> toArrayList(list: List<T>): ArrayList<T> = ArrayList(list)

    fun <T> copy(list: List<T>): ArrayList<T> = ArrayList(list)

    /** The list as a JSON array (the category mix selector's ids). */
    fun <T> toJson(list: List<T>): String = Gson().toJson(list)
}
