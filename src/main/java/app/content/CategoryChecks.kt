/*
 * Classifies a Category by comparing its id with QuoteCategory slugs; most checks need an exact
 * match, Default and ReframeThougts match by prefix, and Collections ignores case.
 */
package app.content

import app.common.util.StringUtils
import com.velmerel.model.Category

fun Category.hasValidId() = StringUtils.isCollectionName(id)

fun Category.isDefault() = id.startsWith(QuoteCategory.Default.slug)

fun Category.isFavorites() = id == QuoteCategory.Favorites.slug

fun Category.isPastQuotes() = id == QuoteCategory.PastQuotes.slug

fun Category.isMood() = id == QuoteCategory.Mood.slug

fun Category.isCollections() = id.equals(QuoteCategory.Collections.slug, ignoreCase = true)

fun Category.isOwn() = id == QuoteCategory.Own.slug

fun Category.isReframeThoughts() = id.startsWith(QuoteCategory.ReframeThougts.slug)

fun Category.isSearch() = id == QuoteCategory.Search.slug

/**
 * Also true whenever isDefault is true, because the third test repeats that prefix check.
 */
fun Category.isFavoritesOrOwn() = isFavorites() || isOwn() || id.startsWith(QuoteCategory.Default.slug)
