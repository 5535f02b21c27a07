package app.content

import app.category.CategoryEntity
import app.profile2.GenderPreferences
import com.velmerel.managers.LanguageManager
import com.velmerel.model.Category

/**
 * Builds a tracking key from the category id.
 */
fun Category.toTrackingKey(): String {
    // Hyphens become underscores first. Gender and then language suffixes are stripped from that
    // result.
    return LanguageManager.stripLanguageSuffix(
        GenderPreferences.removeGenderSuffix(this.id.hyphensToUnderscores())
    )
}

/**
 * Replaces every hyphen with an underscore.
 */
fun String.hyphensToUnderscores() = replace("-", "_", true)

/**
 * Converts a [CategoryEntity] to a [Category].
 */
fun CategoryEntity.toCategory() = Category(
    id = slug,
    title = name,
    name = name,
    isFree = isFree == "1",
    createdAt = createdAt,
).apply { realmId = this@toCategory.id.toString() }
