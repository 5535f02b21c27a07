package content

import app.content.isCollections
import app.content.isFavorites
import app.content.isOwn
import app.content.isPastQuotes
import com.velmerel.model.Category

/** Which of the user's own lists a category stands for. */
object CategoryTypes {
    fun isCollections(category: Category): Boolean = category.isCollections()

    fun isFavorites(category: Category): Boolean = category.isFavorites()

    fun isOwn(category: Category): Boolean = category.isOwn()

    fun isPastQuotes(category: Category): Boolean = category.isPastQuotes()
}
