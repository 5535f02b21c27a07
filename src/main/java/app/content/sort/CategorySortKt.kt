/*
 * Converts the sort index's category and section nodes into app Category and Section models.
 * Section conversion can also copy createdAt from stored category entities matched by slug.
 */
package app.content.sort

import app.category.CategoryEntity
import app.content.Section
import com.velmerel.content.sort.CategoryNode
import com.velmerel.content.sort.ContentSortIndex
import com.velmerel.content.sort.SectionNode
import com.velmerel.model.Category

/**
 * Keeps the first node for each slug in section order, so a category listed under two sections
 * appears once, with its first occurrence's fields.
 */
fun ContentSortIndex.distinctCategories(): List<CategoryNode> =
    sections
        .flatMap { it.categories }
        .distinctBy { it.slug }

private fun CategoryNode.toDatabaseCategory(databaseCategories: List<CategoryEntity>): Category {
    // createdAt stays null when no stored entity has this slug.
    val created = databaseCategories.find { it.slug == slug }?.createdAt
    return Category(
        id = slug,
        name = name,
        isPremium = isFree,
        createdAt = created,
        isEditable = isEditable,
    )
}

fun CategoryNode.toCategory(): Category =
    Category(
        id = slug,
        name = name,
        isPremium = isFree,
        isEditable = isEditable,
    )

/**
 * A null name or title becomes an empty string, and each category is looked up in
 * databaseCategories by slug.
 */
fun SectionNode.toSection(databaseCategories: List<CategoryEntity>): Section =
    Section(
        name ?: "",
        categories.map { it.toDatabaseCategory(databaseCategories) },
        title ?: "",
    )

fun CategoryNode.toCategoryModel(): Category =
    Category(
        id = slug,
        name = name,
        isPremium = isFree,
        isEditable = isEditable
    )
