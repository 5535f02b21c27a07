package com.velmerel.model

import androidx.annotation.Keep
import java.io.Serializable

/**
 * A group of categories in the stored content information: its [name], the ids of its categories
 * and, once looked up, the categories themselves.
 */
@Keep
data class Section @JvmOverloads constructor(
    val name: String,
    val categoriesId: ArrayList<String> = ArrayList(),
    val categories: ArrayList<Category> = ArrayList(),
) : Serializable {

    fun addCategoryToSection(category: Category?) {
        category?.let { categories.add(it) }
    }
}
