package app.migration

import android.content.Context
import app.category.CategoryRepository
import app.util.AppInstallChecker
import com.velmerel.model.UserQuote

class UserContentMigration : Migration {

    override fun name(): String = "UserContentMigration"

    /**
     * Only reads the app preferences; no stored data is changed here.
     */
    override fun run(context: Context) {
        AppInstallChecker.getPreferences(context)
    }

    /**
     * A quote with a non-empty id is returned unchanged. Otherwise the id comes from
     * normalizeSlug, and a null slug leaves the quote as it is.
     */
    companion object {
        /**
         * If a quote has no id, we try to recover it from the content dao
         */
        fun migrateQuotes(
            quotes: List<UserQuote>,
            contentDao: CategoryRepository,
        ): List<UserQuote> = quotes.map { quote ->
            quote.takeIf { quote.id.isNotEmpty() } ?: quote.copy(id = contentDao.normalizeSlug(quote.quote) ?: return@map quote)
        }
    }
}
