/*
 * Reads all collections and the own mix ids, maps each id to a Category, and writes the result
 * back through CategoryManager.saveOwnMix.
 */
package app.migration

import android.content.Context
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.CategoryManager
import com.velmerel.model.Category
import com.velmerel.model.fromCollection
import app.collections.CollectionsManager

/**
 * Converts the own mix ids into categories, built from the matching collection where there is one.
 */
class MixCollectionsMigration : Migration {
    override fun name() = "Mix Collections"

    override fun prepare() = super.prepare()

    override fun run(context: Context) {
        val collections = CollectionsManager.getAllCollections()
        val mixIdList = CategoryManager.getOwnMixCategories()
        // An empty mix returns before saving, so nothing is written.
        if (mixIdList.isEmpty()) return
        // Id order is kept, and each id matched to a collection logs one Debug-Migration event.
        // For example, ids [a, b] with a collection for a only give [fromCollection(a),
        // Category(b)] and one event.
        val categories = mixIdList.map { id ->
            collections.find { it.id == id }?.let {
                AnalyticsManager2.registerActionPair(action = "Debug-Migration", "value" to "fromCollection")
                Category.fromCollection(it) }
                ?: Category(id)
        }
        CategoryManager.saveOwnMix(categories)
    }
}
