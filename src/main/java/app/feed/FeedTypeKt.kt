/*
 * Derives a type name, a category text and a hashed cache id from a FeedType.
 */
package app.feed

import app.common.util.sha256Hex

fun FeedType.typeName(): String = when(this) {
    is FeedType.MainFeed -> "mainFeed"
    is FeedType.Onboarding -> "onboarding"
}

fun FeedType.categoriesText(): String = categories.sorted().joinToString(",")

fun FeedType.cacheId(): String {
    // Categories are sorted first, so the id does not depend on their order: [b,a] hashes key +
    // "a,b".
    return "${key}${categoriesText()}".sha256Hex()
}
