/*
 * Shows quote search results for a query passed in the launching intent and opens a chosen quote
 * in EvnoNixActivity. The query survives recreation, because onCreate prefers the value written
 * by onSaveInstanceState and only then falls back to the intent extra. On share, the tapped quote
 * text is converted into a UserQuote with its optional leading date and first inline placeholder
 * pulled out. It is then sent together with a Search category named after the query.
 */
package com.velmerel.view.search

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import keys.HostActivity
import app.content.QuoteCategory
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.LanguageManager
import com.velmerel.model.Category
import com.velmerel.model.Placeholder
import com.velmerel.model.UserQuote
import com.velmerel.view.topics.minimian.EvnoNixActivity
import app.templates.hasPlaceholder
import search.SearchQuotesScreen
import app.theme.AppTheme
import app.util.AppInstallChecker
import app.util.DateFormatter
import app.util.IntentExtras

class QuotesSearchActivity  : HostActivity() {

    /**
     * Kept as a field, not a local, so onSaveInstanceState can store it again.
     */
    private var searchQuery: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        searchQuery = if (savedInstanceState == null) {
            intent.getStringExtra(IntentExtras.SEARCH_TEXT)
        } else {
            // A missing or null saved value still falls back to the intent extra.
            savedInstanceState.getString(IntentExtras.SEARCH_TEXT)
                ?: intent.getStringExtra(IntentExtras.SEARCH_TEXT)
        }
        setContent {
            AppTheme {
                // The result callback ignores its result; the launcher exists because
                // AppInstallChecker.launch requires one.
                val quoteDetailLauncher = rememberLauncherForActivityResult(
                    ActivityResultContracts.StartActivityForResult()
                ) { _ -> }
                SearchQuotesScreen(
                    criteria = searchQuery ?: "",
                    onQuoteClick = {
                        val cat = Category(
                            id = QuoteCategory.Search.slug,
                            name = searchQuery ?: "",
                        )
                        val intent = Intent(this, EvnoNixActivity::class.java)
                        intent.putExtra(IntentExtras.EXTRA_CATEGORY, cat)
                        val markerRegex = Regex("(\\*\\[|]\\*)")
                        val placeholderRegex = Regex("\\*\\[(.*?)]\\*")
                        // A quote may hold a date and its text separated by " %% "
                        val parts = it.quote.split(" %% ")
                        val date = if (parts.size > 1) {
                            // Only the first part is parsed as a date, using the current language
                            // locale so weekday and month names match. The text is always the last
                            // part, so any middle parts are dropped. A null date gives date
                            // 0.
                            DateFormatter.parse(
                                parts.first(),
                                "EEE, d MMMM yyyy",
                                LanguageManager.getLocale(SettingsManager.getLanguage())
                            )
                        } else {
                            null
                        }
                        val text = parts.last()
                        val userQuote = if (placeholderRegex.containsMatchIn(text)) {
                            // Only the first marked span is extracted. For "Hi *[friend]*" the
                            // match is "*[friend]*", the quote becomes "Hi *name*", and
                            // markerRegex strips both delimiters, leaving the value "friend". A
                            // different second span stays in the text.
                            val match = placeholderRegex.find(text)?.value ?: ""
                            UserQuote(
                                quote = text.replace(match, "*name*"),
                                placeholder = listOf(
                                    Placeholder(
                                        key = "*name*",
                                        value = markerRegex.replace(match, "")
                                    )
                                ),
                                date = date?.time ?: 0L,
                            )
                        } else if (text.hasPlaceholder()) {
                            // Placeholders that QuoteFilters recognises but that lack the starred
                            // bracket form keep the text unchanged.
                            UserQuote(
                                quote = text,
                                placeholder = if ("".isNotEmpty()) {
                                    listOf(Placeholder(key = "*name*", value = ""))
                                } else {
                                    emptyList()
                                },
                                date = date?.time ?: 0L,
                            )
                        } else {
                            // Plain quotes carry only text and date, with no placeholder list.
                            UserQuote(
                                quote = text,
                                date = date?.time ?: 0L,
                            )
                        }
                        intent.putExtra(IntentExtras.EXTRA_QUOTE, userQuote)
                        intent.putExtra(IntentExtras.EXTRA_WORD_SEARCH, searchQuery ?: "")
                        AppInstallChecker.launch(
                            quoteDetailLauncher,
                            this@QuotesSearchActivity,
                            intent
                        )
                    },
                    onBackClicked = { closeScreen(this@QuotesSearchActivity) }
                )
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Restored in onCreate ahead of the intent extra, so a recreated activity keeps the
        // current query.
        outState.putString(IntentExtras.SEARCH_TEXT, searchQuery)
    }
}
