/*
 * Builds home screen content from the user's own mix categories. It loads their quotes off the
 * main thread, runs the base feed through decorators via QuoteFeedComposer, and picks a title.
 * Managers and the localized context come in through the constructor with singleton defaults.
 */
package app.feed

import android.content.Context
import app.res.StringIds
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.ContentManager
import com.velmerel.managers.QuoteListRepository
import com.velmerel.managers.ServiceLocator
import content.HomeContent
import content.QuoteFeedComposer
import app.quotes2.MotivationQuoteDecorator
import app.quotes2.NewQuotesDecorator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.common.util.withLocale

/**
 * The default localeContext is resolved once, when the loader is constructed.
 */
internal class HomeContentLoader(
    private val localeContext: Context = ServiceLocator.context.withLocale(),
    private val categoriesManager: CategoryManager = CategoryManager,
    private val contentManager: ContentManager = ContentManager,
    private val quotesManager: QuoteListRepository = QuoteListRepository,
) {

    suspend fun loadHomeContent(): HomeContent {
        val ownMixIds = categoriesManager.getOwnMixCategories()
        val baseFeed =
            withContext(Dispatchers.IO) {
                // The repository call runs on Dispatchers.IO; the rest of the method stays on the
                // caller's dispatcher.
                quotesManager.getQuotesForCategories(ownMixIds)
            }
        // The category name is used only when the ids form a single category. If that check fails
        // or getCategoryName gives null, the title falls back to the localized mixed-categories
        // string.
        val mainCategoryName =
            ownMixIds.takeIf { with(CategoryManager) { it.isSingleCategory() } }?.first()
                ?.let { contentManager.getCategoryName(it) }
                ?: localeContext.getString(StringIds.mixed_categories)

        // Decorators go to compose in this order: the motivation decorator first, then the
        // new-quotes decorator.
        val decorators =
            buildList {
                add(MotivationQuoteDecorator())
                add(NewQuotesDecorator())
            }

        return HomeContent(
            quotes = QuoteFeedComposer.compose(baseFeed, decorators),
            categoryName = mainCategoryName,
        )
    }
}
