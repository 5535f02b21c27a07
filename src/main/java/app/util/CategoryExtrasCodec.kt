package app.util

import com.velmerel.model.Category
import com.velmerel.model.Routine

/**
 * Categories travel between screens as a serializable list extra.
 */
object CategoryExtrasCodec {

    fun encode(categories: List<Category>): ArrayList<Category> = ArrayList(categories)

    fun restore(categories: List<Category>): ArrayList<Category> = ArrayList(categories)

    /** Gives each routine its categories back as the list the extras carry; the routines are returned. */
    fun normalize(routines: List<Routine>): List<Routine> = routines.onEach { it.categories = restore(it.categories) }
}
