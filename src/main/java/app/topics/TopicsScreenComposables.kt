/*
 * Supplies reusable composable lambdas for the topics screen and its previews: four text headers
 * scoped to an n_2 receiver, two button slots, and a preview column of search results. Each public
 * header lambda delegates to a private extension function that draws a Text with 16dp top padding
 * and the theme's section-title colour and style. The preview column builds its sample results
 * with createQuote, which turns "date %% text" strings into UserQuote values.
 */
package app.topics

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.res.DrawableResources
import app.res.StringIds
import app.templates.QuoteFilters
import app.util.DateFormatter
import app.util.TopicTitleRes
import com.velmerel.managers.LanguageManager
import com.velmerel.model.Placeholder
import com.velmerel.model.UserQuote
import f0.f_2
import i0.n_2
import ui.theme.AppTheme

/** Composable lambdas shared by the topics screen and its previews. */
internal object TopicsScreenComposables {

    @Composable
    private fun n_2.drawCapitalizedTitle() {
        Text(
            text = stringResource(TopicTitleRes.titleRes()).lowercase().replaceFirstChar { it.uppercase() },
            modifier = Modifier.padding(top = 16.dp),
            color = AppTheme.colorScheme.sectionTitle(),
            style = AppTheme.typography.sectionTitle()
        )
    }

    @Composable
    private fun n_2.drawCapitalizedSubtitle() {
        Text(
            text = stringResource(TopicTitleRes.titleRes()).lowercase().replaceFirstChar { it.uppercase() },
            modifier = Modifier.padding(top = 16.dp),
            color = AppTheme.colorScheme.sectionTitle(),
            style = AppTheme.typography.sectionTitle()
        )
    }

    @Composable
    private fun n_2.drawHeaderText() {
        Text(
            text = stringResource(StringIds.topicsSectionTitle),
            modifier = Modifier.padding(top = 16.dp),
            color = AppTheme.colorScheme.sectionTitle(),
            style = AppTheme.typography.sectionTitle()
        )
    }

    @Composable
    private fun n_2.drawSectionHeader() {
        Text(
            text = stringResource(StringIds.topicsSectionTitle),
            modifier = Modifier.padding(top = 16.dp),
            color = AppTheme.colorScheme.sectionTitle(),
            style = AppTheme.typography.sectionTitle()
        )
    }

    /**
     * capitalizedTitle and capitalizedSubtitle render the same text, and headerText and
     * sectionHeader render the same text.
     */
    internal val capitalizedTitle: @Composable n_2.() -> Unit = { drawCapitalizedTitle() }

    internal val capitalizedSubtitle: @Composable n_2.() -> Unit = { drawCapitalizedSubtitle() }

    internal val headerText: @Composable n_2.() -> Unit = { drawHeaderText() }

    internal val sectionHeader: @Composable n_2.() -> Unit = { drawSectionHeader() }

    private val favoritesButton: @Composable () -> Unit = @Composable lambda@ {
        UserTopicItem(
            title = "Favorites",
            icon = DrawableResources.favoritesIcon,
            onClick = {}
        )
    }

    private val actionButton: @Composable () -> Unit = @Composable lambda@ {
        NewBadge(onClick = {})
    }

    private val previewColumnContent: @Composable f_2.() -> Unit = @Composable lambda@ {
        // Three cases are shown: a short query with no results argument, a query with 1001
        // results, and a query with 51 results.
        SearchResultText(searchResult = TopicSearchResult(query = "qw"))
        SearchResultText(searchResult = TopicSearchResult(query = "qwerty", results = List(1001) { i ->
            i.toString().createQuote()
        }))

        SearchResultText(searchResult = TopicSearchResult(query = "qwerty", results = List(51) { i ->
            i.toString().createQuote()
        }))
    }
}

/**
 * Builds a [UserQuote] from a raw line of the form "date %% text", turning a `*[name]*`
 * marker into a `*name*` placeholder.
 */
private fun String.createQuote(): UserQuote {
    // The lazy (.*?) makes each match stop at the first "]*", so "*[a]* x *[b]*" yields two
    // matches rather than one.
    val rex =  Regex("""\*\[(.*?)]\*""")
    val rex1 =  Regex("""(\*\[|]\*)""")
    // Without a " %% " separator the split has one element, so date is null and the whole string
    // is the text; "5" gives text "5" with createdAt 0L.
    val splitsDate = split(" %% ")
    val date = if (splitsDate.size > 1) {
        DateFormatter.parseDate(splitsDate.first(), LanguageManager.locales, "EEE, d MMMM yyyy")
    } else null
    val rawText = splitsDate.last()
    return when {
        rex.containsMatchIn(rawText) -> {
            // The match includes its markers, so for "*[abc]*" every occurrence of that marker is
            // replaced by "*name*", and rex1 strips the markers to give "abc".
            val name = rex.find(rawText)?.value ?: ""
            val validText = rawText.replace(name, "*name*")
            UserQuote(validText, listOf(Placeholder("*name*", rex1.replace(name, ""))), createdAt = date?.time ?: 0L)
        }
        QuoteFilters.hasPlaceholder(rawText) -> {
            // authorName is always empty here, so this branch always yields an empty placeholder
            // list.
            val authorName = ""
            val losers = if (authorName.isNotEmpty()) listOf(Placeholder("*name*", authorName)) else emptyList()
            UserQuote(quote = rawText, placeholders = losers, createdAt = date?.time ?: 0L)
        }
        else -> UserQuote(rawText, createdAt = date?.time ?: 0L)
    }
}
