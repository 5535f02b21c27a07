/*
 * Holds ready-made composable lambdas. Some are grid items that draw a section title with 16 dp of
 * top padding in the theme's section colour and style. The rest are private preview content. This
 * includes sample TopicsSearchResult values passed to SearchResultText, where each list index
 * becomes a string. That string is parsed into a UserQuote: an optional date is split off after "
 * %% ", then a "*[...]*" marked name is swapped for a "*name*" placeholder, text with placeholders
 * is kept, or plain text is stored as is. No state is shared, and each lambda reads strings and
 * theme values when it composes.
 */
package app.topics

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.common.util.motivationTitleRes
import app.common.util.parseDateInLocales
import app.preview.CardScope
import app.resources.AppDrawables
import app.resources.R
import app.theme.AppTheme
import com.velmerel.managers.LanguageManager
import com.velmerel.model.Placeholder
import com.velmerel.model.UserQuote
import quotetext.containsPlaceholder

/**
 * Each property is built once, when the object is first used, so every lambda keeps a stable
 * identity across recompositions.
 */
internal object ComposableSingletons {

    /**
     * Lowercases the whole resolved title, then uppercases only its first character, so "DAILY
     * TOPICS" becomes "Daily topics". An empty title stays empty because replaceFirstChar leaves
     * an empty string unchanged.
     */
    val CAPITALIZED_LABEL_ITEM: @Composable LazyGridItemScope.() -> Unit = {
        val label = stringResource(motivationTitleRes()).lowercase()
        val capitalizedLabel = label.replaceFirstChar { first -> first.uppercase() }
        Text(
            text = capitalizedLabel,
            modifier =
                Modifier.padding(
                    start = 0.dp,
                    top = 16.dp,
                    end = 0.dp,
                    bottom = 0.dp
                ),
            color = AppTheme.colorScheme.sectionTitle,
            style = AppTheme.typography.sectionTitle,
        )
    }

    /**
     * Uses the same text, padding, colour and style as CAPITALIZED_LABEL_ITEM, so the two draw
     * identical output.
     */
    val CAPITALIZED_LABEL_ITEM_ALT: @Composable LazyGridItemScope.() -> Unit = {
        val label = stringResource(motivationTitleRes()).lowercase()
        val capitalizedLabel = label.replaceFirstChar { first -> first.uppercase() }
        Text(
            text = capitalizedLabel,
            modifier =
                Modifier.padding(
                    start = 0.dp,
                    top = 16.dp,
                    end = 0.dp,
                    bottom = 0.dp
                ),
            color = AppTheme.colorScheme.sectionTitle,
            style = AppTheme.typography.sectionTitle,
        )
    }

    /**
     * Shows the remove-ads string with top padding only, in the section title colour and style.
     */
    val TEXT_ITEM: @Composable LazyGridItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.txt_remove_ads),
            modifier =
                Modifier.padding(
                    start = 0.dp,
                    top = 16.dp,
                    end = 0.dp,
                    bottom = 0.dp
                ),
            color = AppTheme.colorScheme.sectionTitle,
            style = AppTheme.typography.sectionTitle,
        )
    }

    /**
     * Draws the same text with the same modifier, colour and style as TEXT_ITEM.
     */
    val PLAIN_TEXT_ITEM: @Composable LazyGridItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.txt_remove_ads),
            modifier =
                Modifier.padding(
                    start = 0.dp,
                    top = 16.dp,
                    end = 0.dp,
                    bottom = 0.dp
                ),
            color = AppTheme.colorScheme.sectionTitle,
            style = AppTheme.typography.sectionTitle,
        )
    }

    /**
     * Draws three search result blocks. The first has criteria only and no quotes. The second has
     * 1001 generated quotes, because 0..1000 is inclusive. The third has 51 quotes, from 0..50.
     */
    private val PREVIEW_COLUMN: @Composable CardScope.() -> Unit =
        {
            SearchResultText(
                result = TopicsSearchResult(
                    criteria = "qw",
                ),
            )
            SearchResultText(
                result = TopicsSearchResult(
                    criteria = "qwerty",
                    quotes = (0..1000).map { index ->
                        index.toString().run {
                            // Matches either marker on its own, the opening "*[" or the closing
                            // "]*", so replacing with it strips both from a marked name.
                            val markerRegex = "(\\*\\[|]\\*)".toRegex()
                            // The lazy .*? stops at the first closing "]*", so in "*[a]* and
                            // *[b]*" only "*[a]*" is matched.
                            val nameRegex = "\\*\\[(.*?)]\\*".toRegex()

                            // Text and date are separated by " %% "
                            val pieces = split(" %% ")
                            // With a separator, the last piece is read as a date in the given
                            // pattern, using the locales from LanguageManager. Without one, there
                            // is no date. An index string such as "7" has no separator, so it
                            // always takes the null path.
                            val authorDate = if (pieces.size > 1) {
                                pieces.last().parseDateInLocales(
                                    LanguageManager.getLocales(),
                                    "EEE, d MMMM yyyy",
                                )
                            } else null

                            // Only the first piece is kept as the text, so any middle pieces
                            // between several separators are dropped.
                            val notes = pieces.first()
                            // containsMatchIn has already confirmed a match, so the find call
                            // below returns one and its "" fallback is not reached in this branch.
                            if (nameRegex.containsMatchIn(notes)) {
                                // A marked name becomes a "*name*" placeholder
                                val regex = nameRegex.find(notes)?.value ?: ""
                                // The whole match, markers included, is replaced literally. For
                                // example, "Hi *[friend]*" becomes "Hi *name*" with a placeholder
                                // value of "friend". Any other copy of that exact match text in
                                // the string is replaced as well.
                                UserQuote(
                                    quote = notes.replace(regex, "*name*"),
                                    placeholders = listOf(
                                        Placeholder(
                                            key = "*name*",
                                            value = regex.replace(markerRegex, ""),
                                        )
                                    ),
                                    created = authorDate?.time ?: 0L,
                                )
                            } else if (notes.containsPlaceholder()) {
                                val name = ""
                                UserQuote(
                                    quote = notes,
                                    placeholders = if (name.isNotEmpty()) {
                                        listOf(Placeholder("*name*", name))
                                    } else {
                                        emptyList()
                                    },
                                    created = authorDate?.time ?: 0L,
                                )
                            } else {
                                // Plain text, with no placeholders argument passed. created falls
                                // back to 0L whenever no date was parsed.
                                UserQuote(
                                    quote = notes,
                                    created = authorDate?.time ?: 0L,
                                )
                            }
                        }
                    },
                ),
            )
            SearchResultText(
                result = TopicsSearchResult(
                    criteria = "qwerty",
                    quotes = (0..50).map { index ->
                        index.toString().run {
                            // Same parsing as the larger list above, applied to the 51 strings "0"
                            // through "50".
                            val markerRegex = "(\\*\\[|]\\*)".toRegex()
                            val nameRegex = "\\*\\[(.*?)]\\*".toRegex()

                            // Text and date are separated by " %% "
                            val pieces = split(" %% ")
                            val authorDate = if (pieces.size > 1) {
                                pieces.last().parseDateInLocales(
                                    LanguageManager.getLocales(),
                                    "EEE, d MMMM yyyy",
                                )
                            } else null

                            val notes = pieces.first()
                            if (nameRegex.containsMatchIn(notes)) {
                                // A marked name becomes a "*name*" placeholder
                                val regex = nameRegex.find(notes)?.value ?: ""
                                UserQuote(
                                    quote = notes.replace(regex, "*name*"),
                                    placeholders = listOf(
                                        Placeholder(
                                            key = "*name*",
                                            value = regex.replace(markerRegex, ""),
                                        )
                                    ),
                                    created = authorDate?.time ?: 0L,
                                )
                            } else if (notes.containsPlaceholder()) {
                                val name = ""
                                UserQuote(
                                    quote = notes,
                                    placeholders = if (name.isNotEmpty()) {
                                        listOf(Placeholder("*name*", name))
                                    } else {
                                        emptyList()
                                    },
                                    created = authorDate?.time ?: 0L,
                                )
                            } else {
                                UserQuote(
                                    quote = notes,
                                    created = authorDate?.time ?: 0L,
                                )
                            }
                        }
                    },
                ),
            )
        }

    /**
     * Previews a user topic row with a fixed title and icon, and its options click does nothing.
     */
    private val FAVORITES_BUTTON: @Composable () -> Unit = {
        UserTopicItem(
            title = "Favorites",
            icon = AppDrawables.favorites,
            onOptionsClick = { },
        )
    }

    /**
     * Previews EmptyButton with a click handler that does nothing.
     */
    private val EMPTY_BUTTON: @Composable () -> Unit = {
        EmptyButton(
            onClick = { },
        )
    }
}
