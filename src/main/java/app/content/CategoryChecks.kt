package app.content

import app.common.util.StringUtils
import com.velmerel.model.Category

fun Category.hasValidId() = StringUtils.isCollectionName(id)

/**
 * Prefix match, so any id starting with the default value counts.
 */
fun Category.isDefault() = id.startsWith(CategoryId.Default.value)

fun Category.isFavorites() = id == CategoryId.Favorites.value

fun Category.isPastQuotes() = id == CategoryId.PastQuotes.value

fun Category.isMood() = id == CategoryId.Mood.value

/**
 * The only check here that ignores case.
 */
fun Category.isCollections() = id.equals(CategoryId.Collections.value, ignoreCase = true)

fun Category.isOwn() = id == CategoryId.Own.value

fun Category.isReframeThoughts() = id.startsWith(CategoryId.ReframeThougts.value)

fun Category.isSearch() = id == CategoryId.Search.value

/**
 * Default-prefixed ids also count, the same test isDefault() uses.
 */
fun Category.isFavoritesOrOwn() = isFavorites() || isOwn() || id.startsWith(CategoryId.Default.value)
