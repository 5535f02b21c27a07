/*
 * Sets isAvailable on each category when any one of these holds: the user is premium,
 * ContentManager returns a category with the same id, the id matches the language's quotes
 * category, or the category's isFree flag is set.
 */
package category.decorator

import android.content.Context
import com.velmerel.managers.ContentManager
import com.velmerel.managers.SettingsManager
import com.velmerel.model.Category

class UnlockedCategoryDecorator(
    private val context: Context,
) : CategoryDecorator {

    override fun decorateList(categories: List<Category>): List<Category> {
        val isPremium = SettingsManager.isPremium()
        // The ids go into a set so that each membership check is a hash lookup.
        val unlockedIds = ContentManager.getCategories(context)
            .map { it.id }
            .toSet()
        // The language code "en" maps to "quotes"; any other code, such as "de", maps to
        // "quotes-de".
        val languageCategoryId =
            if (SettingsManager.getLanguage() == "en") "quotes" else "quotes-" + SettingsManager.getLanguage()
        return categories.map { category ->
            val isUnlocked = isPremium ||
                category.id in unlockedIds ||
                category.id == languageCategoryId ||
                category.isFree
            category.copy(isAvailable = isUnlocked)
        }
    }
}
