/*
 * Top-level helpers for quote actions that work alongside the QuoteUtils object. Adding or
 * removing a favorite goes through FavoritesManager and then, unless told not to, refreshes every
 * widget. The collection pickers are started by building an intent and handing it to an activity
 * result launcher. Other helpers shorten quote text, pull the body out of a separator-joined
 * string, and turn UserQuote lists into QuoteItem rows with favorite and collection flags.
 * QuoteUtils holds the search-row actions for sharing and speaking.
 */
@file:Suppress("deprecation")

package com.velmerel.managers

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import androidx.compose.runtime.MutableState
import app.quotes.QuoteShareHandler
import app.resources.ResourceIds
import app.templates.filterByPlaceholder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import voice.QuoteVoiceSource
import voice.VoiceState
import app.collections.CollectionsManager
import androidx.activity.result.ActivityResultLauncher
import com.velmerel.Quotes
import com.velmerel.model.Quote
import com.velmerel.model.UserQuote
import em.QuoteItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.util.AppInstallChecker

fun startAddQuote(
    quoteAdd: UserQuote,
    context: Context,
    activityResultLauncher: ActivityResultLauncher<Intent>
) {
    // The "is_picker" extra is added to the intent that CollectionsManager builds, so the
    // collections screen receives it together with the quote.
    val intent = CollectionsManager.newCollectionsIntentAdd(context, quoteAdd)
        .putExtra("is_picker", true)

    AppInstallChecker.launch(
        activityResultLauncher,
        context,
        intent
    )
}

/**
 * Pass updateWidgets = false when changing many quotes in a row, then refresh the widgets once at
 * the end.
 */
fun addQuote(quoteAdd: UserQuote, updateWidgets: Boolean = true) {
    FavoritesManager.addFavorite(quoteAdd)
    if (updateWidgets) {
        WidgetManager.updateAllWidgets(Quotes.getInstance())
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
            val languages = quotesMap?.get(item.quote.id) ?: emptyList()
            val isUnsupported = languages.none { it in commonLanguages }
            item.copy(transcription = translation, speakerAvailable = !isUnsupported)
        }
    } else {
        return list
    }
}

/**
 * Cuts text longer than 80 characters just after the word that crosses position 80. For example,
 * with 100 characters and the first space after position 80 at index 86, the first 86 characters
 * are kept. If nothing after position 80 contains a space, the whole text is kept. In either case
 * "..." is appended when the result has no period.
 */
fun truncateQuote(quote: String): String {
    var append = quote

    if (append.length > 80) {
        val lastString = append.substring(80)
        if (lastString.contains(" ")) {
            val firstString = append.substring(0, 80)
            // If the remainder starts with a space, nextWord is empty and exactly 80 characters
            // are kept.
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
 * A null receiver gives null, and so does text without " @@ ", because the split then yields one
 * part. For "a @@ b @@ c" the result is "b".
 */
fun String?.extractBody(): String? {
    val parts = this?.split(" @@ ") ?: return null
    return parts.getOrNull(1)
}

fun startRemoveQuote(
    quoteRemove: UserQuote,
    context: Context,
    activityResultLauncher: ActivityResultLauncher<Intent>
) {
    val intent = CollectionsManager.newCollectionsIntentSelect(context, quoteRemove)
        .putExtra("is_picker", true)

    AppInstallChecker.launch(
        activityResultLauncher,
        context,
        intent
    )
}

/**
 * This mirrors addQuote: the favorite is removed first so that the widget refresh reads the
 * updated favorites.
 */
fun removeQuote(quoteRemove: UserQuote, updateWidgets: Boolean = true) {
    FavoritesManager.removeFavorite(quoteRemove)
    if (updateWidgets) {
        WidgetManager.updateAllWidgets(Quotes.getInstance())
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
    // The loaders are lazy, so favorites and collections are read only when a check is missing.
    // Each is read at most once for the whole list, not once per item.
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

private fun loadUserQuotes(): List<UserQuote> = FavoritesManager.getFavorites()

private fun resolveDefaultQuotes(loader: Lazy<List<UserQuote>>): List<UserQuote> = loader.value

/**
 * distinct collapses a quote that appears in several collections into one entry.
 */
private fun loadAllCollectionQuotes(): List<UserQuote> =
    CollectionsManager.getAllCollections()
        .flatMap { it.quotes() }
        .distinct()

private fun resolveCollectionQuotes(loader: Lazy<List<UserQuote>>): List<UserQuote> =
    loader.value

/** The actions of a quote row of the search list. */
object QuoteUtils {

    /** The quote that [quote] holds (toQuote), with its word. */
    fun resolve(quote: UserQuote): Quote = quote.toQuote()
    /** The quotes a list shows: those with a name placeholder are left out while no username is stored. */
    fun prepareQuotes(quotes: List<UserQuote>): List<UserQuote> =
        quotes.asSequence().filterByPlaceholder().toList()

    /**
     * Opens the share screen for [quote] from the activity [context] wraps; a context without one
     * throws IllegalStateException.
     */
    fun shareQuote(context: Context, quote: UserQuote) {
        // A context handed down may wrap the activity in several ContextWrapper layers. Activity
        // is itself a ContextWrapper, so it is tested inside the loop before baseContext is
        // unwrapped.
        var ctx = context
        while (ctx is ContextWrapper) {
            if (ctx is Activity) {
                IntentHelper.startShare(ctx, quote, ThemeManager.selectedThemeName(), "Search Quotes Screen")
                return
            }
            ctx = ctx.baseContext
        }
        error("No activity found")
    }

    /**
     * Speaks [quote]: with the device volume at zero a message says so; with a voice chosen the
     * voice is played ([isLoading] is up while it is fetched, a failure shows a message), else the
     * device's text to speech reads it.
     */
    fun playQuote(quote: UserQuote, scope: CoroutineScope, volumeLevel: Int, context: Context, isLoading: MutableState<Boolean>) {
        // The tap is logged before the coroutine starts, so it is recorded even when the volume is
        // zero.
        AnalyticsManager2.registerAction("Search Quotes Result Screen - Cell - Pronounce Button Tapped", mapOf("Quote Id" to quote.id))
        scope.launch {
            if (volumeLevel == 0) {
                SnackbarManager.postMessage(context.getString(ResourceIds.volumeOffMessage))
            } else if (VoiceManager.isVoiceEnabled()) {
                QuoteVoiceSource().quoteVoiceFlow(quote)
                    .onEach { result ->
                        when (result) {
                            VoiceState.Skipped -> isLoading.value = true
                            VoiceState.Failed -> {
                                isLoading.value = false
                                SnackbarManager.postMessage(context.getString(ResourceIds.voiceErrorMessage))
                            }
                            else -> isLoading.value = false
                        }
                    }
                    .collect()
            } else {
                QuoteShareHandler().shareQuote(quote)
            }
        }
    }
}
