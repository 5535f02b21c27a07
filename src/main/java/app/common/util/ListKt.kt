/*
 * Small list helpers that return new lists, plus a JSON string-list parser.
 */
package app.common.util

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.JsonElement
import com.google.gson.JsonParser

/**
 * Copies before inserting, and atIndex must lie in 0..size.
 */
fun <T : Any> List<T>.withInserted(atIndex: Int, item: T): List<T> {
    return toMutableList().apply { add(atIndex, item) }.toList()
}

fun <T> List<T>.takeRandom(n: Int): List<T> {
    return shuffled().take(n)
}

fun <T> List<T>.splitAt(n: Int): Pair<List<T>, List<T>> {
    if (this.isEmpty()) return Pair(this, listOf())

    // The first part ends after index n, so splitAt(1) on [a, b, c] gives [a, b] and [c].
    return Pair(subList(0, n + 1), subList(n + 1, size))
}

fun <T> List<T>.toArrayList(): ArrayList<T> {
    return ArrayList(this)
}

/**
 * Null gives an empty list, and any parse failure is reported to Crashlytics before also giving an
 * empty list.
 */
fun String?.parseStringList(): List<String> {
    this ?: return emptyList()

    return runCatching {
        val array = JsonParser.parseString(this).asJsonArray
        array.map(JsonElement::getAsString)
    }.onFailure {
        FirebaseCrashlytics.getInstance().recordException(it)
    }.getOrElse { emptyList() }
}

/**
 * A seed for a shuffling generator: the current time, so each start shuffles differently.
 */
fun randomSeed(): Long = System.currentTimeMillis()
