/*
 * Resets mood data when the own mix contains the Mood category but the current mood user has no
 * reasons.
 */
package app.migration

import android.content.Context
import app.content.QuoteCategory
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.MoodManager

/**
 * Migrate mood to reset value for mix ids
 */
class MoodMigration : Migration {

    override fun prepare() {
        super.prepare()
    }

    override fun name(): String {
        return "mood-invalid-scheme"
    }

    override fun run(context: Context) {
        val mixIds = CategoryManager.getOwnMixCategories()
        val currentUser = MoodManager.getCurrentUser()

        if (mixIds.contains(QuoteCategory.Mood.slug)) {
            val reasons = currentUser?.reasons

            // A null user gives null reasons, so it resets too. The mix is made non-empty first,
            // then mood is cleared; a user with any reason keeps everything.
            if (reasons == null || reasons.isEmpty()) {
                AnalyticsManager2.registerActionPair(action = "Debug-Migration", "value" to "resetMood")
                CategoryManager.ensureOwnMixNotEmpty()
                MoodManager.clearMood()
            }
        }
    }
}
