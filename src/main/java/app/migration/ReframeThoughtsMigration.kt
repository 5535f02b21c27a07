package app.migration

import android.content.Context
import app.content.QuoteCategory
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.CategoryManager

class ReframeThoughtsMigration : Migration {
    override fun name(): String {
        return "reframe-thougts-invalid-scheme"
    }

    override fun prepare() = super.prepare()

    override fun run(context: Context) {
        // Runs only when this slug is in the own mix. The mix is reset only through
        // ensureOwnMixNotEmpty.
        if (CategoryManager.getOwnMixCategories().contains(QuoteCategory.ReframeThougts.slug)) {
            AnalyticsManager2.registerActionPair(action = "Debug-Migration", "value" to "resetReframeThougts")
            CategoryManager.ensureOwnMixNotEmpty()
        }
    }
}
