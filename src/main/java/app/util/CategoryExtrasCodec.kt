package app.util

import com.velmerel.model.Category

/**
 * Categories travel between screens as a serializable list extra.
 */
object CategoryExtrasCodec {

    fun encode(categories: List<Category>): ArrayList<Category> = ArrayList(categories)

    fun restore(categories: List<Category>): ArrayList<Category> = ArrayList(categories)
}
