package com.velmerel.managers

import app.content.sort.DiskContentSortDatasource
import com.velmerel.content.sort.ContentSortIndex
import com.velmerel.model.Category

/** What UpdateFreeCategoriesWorker picks the free categories from. */
object CategoryRepository {

    /** The content database's categories that are marked free. */
    fun getFreeCategories(): List<Category> = ContentManager.getCategories().filter { it.isFree }

    /** The sort index of the app language (saved by ContentSortingResourceWorker, else the bundled one); null if none reads. */
    fun getLimitSource(): ContentSortIndex? = DiskContentSortDatasource().loadIndex()
}
