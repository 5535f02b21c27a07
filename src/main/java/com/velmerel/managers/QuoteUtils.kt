@file:Suppress("deprecation")

package com.velmerel.managers

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.velmerel.Quotes
import com.velmerel.model.Quote
import com.velmerel.model.UserQuote
import em.QuoteItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ll.ProStatus
import app.util.AppInstallChecker

/**
 * The intent sent to the launcher always carries "is_picker" set to true.
 */
fun startAddQuote(
    quoteAdd: UserQuote,
    context: Context,
    activityResultLauncher: ActivityResultLauncher<Intent>
) {
    val intent = ProStatus.addQuoteIntent(context, quoteAdd)
        .putExtra("is_picker", true)

    AppInstallChecker.launch(
        activityResultLauncher,
        context,
        intent
    )
}

/**
 * When updateWidgets is false the favorite is stored but the home-screen widgets are not refreshed
 * here.
 */
fun addQuote(quoteAdd: UserQuote, updateWidgets: Boolean = true) {
    FavoritesManager.addFavorite(quoteAdd)
    if (updateWidgets) {
        val app = Quotes.getInstance()
        QuotesWidgetRepository.updateAllWidgets(app)
    }
}

suspend fun loadTranslatedItems(list: List<QuoteItem>): List<QuoteItem> {
    if (listOf("vocabulary", "zalrovia").contains("motivation")) {
        val ids = list.map { it.quote.id }
        val quotesMap = withContext(Dispatchers.IO) {
            ContentManager.getQuotesByIds(ids)
        }
        val commonLanguages = setOf("spanish", "french-words", "german-words")
        return list.map { item ->
            val text = item.quote.quote.split(" @ ").firstOrNull()
            val translation = withContext(Dispatchers.IO) {
                QuoteTranscriptions.getQuoteDisplayText(item.quote, text)
            }
            val languages = quotesMap[item.quote.id] ?: emptyList()
            val isUnsupported = languages.none { it in commonLanguages }
            item.copy(translation = translation, isUnsupported = isUnsupported)
        }
    } else {
        return list
    }
}

fun UserQuote.toQuote(lineLimit: Int = 0, raw: Boolean = false): Quote {
    val renderText = this.toRenderQuoteFormat()
    return parseQuote(lineLimit, renderText, raw)
}

/**
 * Quotes up to 80 characters come back unchanged.
 */
fun truncateQuote(quote: String): String {
    var append = quote

    // Past 80 characters, the cut keeps the word that straddles index 80 up to its next space. If
    // no space follows, the full text is kept. Example: a 90-character text with a space at index
    // 85 keeps 85 characters, then gets "..." unless it contains a '.'.
    if (append.length > 80) {
        val lastString = append.substring(80)
        if (lastString.contains(" ")) {
            val firstString = append.substring(0, 80)
            val nextWord = lastString.substring(0, lastString.indexOf(' '))
            append = firstString + nextWord
        }
        if (!append.contains(".")) {
            append = "$append..."
        }
    }
    return append
}

/**
 * Only the first line is reflowed. Any later lines are appended back unchanged after it.
 */
fun formatQuote(quote: String, lineLimit: Int): String {
    val partsArr = quote.split("\n")
    var quote1 = partsArr.firstOrNull() ?: quote
    val sentences = quote1.split("[.;!:?]".toRegex())
    val spl = sentences.size
    var ml = lineLimit

    if (quote1.indexOf("\n-") != -1) {
        ml = if (quote1.length > 180) 3 else 4
    }

    // detect if there are more trailing dots
    val trailingDots = if (quote1.indexOf("...") == -1) 0 else 2

    // an empty last sentence means the text ends with a separator
    val keepingSingle = if ((sentences.lastOrNull() ?: "").isEmpty()) -1 else 0
    val totLen = spl + keepingSingle + trailingDots

    // Reflowing happens only when the sentence count is below the line limit. A newline then goes
    // after each separator that is followed by whitespace.
    if (totLen < ml) {
        // not enough dots were found. Let's try to separate sentences so they fit better in the quote
        // find . ; ! : ? followed by whitespace
        var quoteTemp = quote1.replace(Regex("([.;!:?]\\s)"), "\$0\n")
        // last attempt. Try breaking on commas if cases are very long
        if (totLen < 3 && (quoteTemp.split(",.;!").size + keepingSingle + trailingDots) < ml-1) {
            // Commas become line breaks only for texts with fewer than three sentences.
            quoteTemp = quoteTemp.replace(", ", ", \n")
        }
        quote1 = quoteTemp
    }

    // finally add the remaining lines back
    if (partsArr.size > 1) {
        for (i in partsArr.indices) {
            if (i == 0) continue
            quote1 += "\n${partsArr[i]}"
        }
    }
    return quote1
}

fun parseQuote(lineLimit: Int, txt: String, raw: Boolean): Quote {
    val q = Quote()
    var ml = lineLimit
    // A lineLimit of 0 means the default limit of 5.
    if (ml == 0) {
        ml = 5
    }

    var text = txt
    val author: String
    if (text.contains("@")) {
        // Text is what precedes the first " @ " and author is what follows the last one. The
        // author is split off before the ad marker and the date are handled.
        val parts = text.split(" @ ")
        text = parts.first()
        author = parts.last()
    } else {
        author = ""
    }

    // Keep only the text after # for ad markers ("SHOW AD #")
    if (text.contains("SHOW AD #")) {
        val parts = text.split("#".toRegex()).toTypedArray()
        // Keeps only the segment between the first and second '#'.
        text = parts[1]
    }

    val date: String
    if (text.contains("%%")) {
        // Date is the piece before the first " %% ", text the piece after the last.
        val parts = text.split(" %% ".toRegex()).toTypedArray()
        date = parts[0]
        text = parts[parts.size - 1]
    } else {
        date = ""
    }

    // With raw set, the text is stored as parsed, without line reflowing.
    val body = if (raw) text else formatQuote(text, ml)

    q.text = body
    q.author = author
    q.link = ""
    q.date = date
    return q
}

fun String?.extractBody(): String? {
    // Returns null when the receiver is null or has no " @@ " separator.
    val parts = this?.split(" @@ ") ?: return null
    return parts.getOrNull(1)
}

fun startRemoveQuote(
    quoteRemove: UserQuote,
    context: Context,
    activityResultLauncher: ActivityResultLauncher<Intent>
) {
    val intent = ProStatus.removeQuoteIntent(context, quoteRemove)
        .putExtra("is_picker", true)

    AppInstallChecker.launch(
        activityResultLauncher,
        context,
        intent
    )
}

fun removeQuote(quoteRemove: UserQuote, updateWidgets: Boolean = true) {
    FavoritesManager.removeFavorite(quoteRemove)
    if (updateWidgets) {
        val app = Quotes.getInstance()
        QuotesWidgetRepository.updateAllWidgets(app)
    }
}

fun UserQuote.toPickerItem(
    isFavorite: Boolean,
    isInCollection: Boolean
): QuoteItem =
    QuoteItem(
        quote = this,
        isFavorite = isFavorite,
        isInCollection = isInCollection
    )

fun List<UserQuote>.toPickerItems(
    favoriteCheck: (() -> Boolean)? = null,
    collectionCheck: (() -> Boolean)? = null
): List<QuoteItem> {
    // Each loader runs at most once per call, and only when the matching check is null. A check
    // takes no argument, so it yields the same value for every item.
    val defaultFavorites = lazy { loadUserQuotes() }
    val allCollectionQuotes = lazy { loadAllCollectionQuotes() }

    return map {
        QuoteItem(
            quote = it,
            isFavorite = favoriteCheck?.invoke() ?: resolveDefaultQuotes(defaultFavorites).contains(
                    it
                ),
            isInCollection = collectionCheck?.invoke() ?: resolveCollectionQuotes(
                allCollectionQuotes
            ).contains(it)
        )
    }
}

private fun loadUserQuotes(): List<UserQuote> = FavoritesManager.favorites

private fun resolveDefaultQuotes(loader: Lazy<List<UserQuote>>): List<UserQuote> = loader.value

private fun loadAllCollectionQuotes(): List<UserQuote> =
    ProStatus.getCollections()
        .flatMap { it.quotes() }
        .distinct()

private fun resolveCollectionQuotes(loader: Lazy<List<UserQuote>>): List<UserQuote> =
    loader.value
