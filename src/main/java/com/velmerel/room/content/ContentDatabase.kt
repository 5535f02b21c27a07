/*
 * Room database class with three abstract DAO accessors. Pick each one by its return type, not by
 * its name.
 */
package com.velmerel.room.content

import androidx.room.RoomDatabase
import app.category.CategoryDao
import app.category.CategoryRepository
import app.category.SectionDao

abstract class ContentDatabase : RoomDatabase() {
    abstract fun getArticleDao(): CategoryDao
    abstract fun getCategoryDao(): CategoryRepository
    abstract fun getTagDao(): SectionDao
}
