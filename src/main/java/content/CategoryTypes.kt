package content

import app.content.hasValidId
import app.content.isCollections
import app.content.isFavorites
import app.content.isMood
import app.content.isOwn
import app.content.isPastQuotes
import app.content.isReframeThoughts
import com.velmerel.model.Category

/** Which kind of topic a category is, for where tapping it leads. */
object CategoryTypes {
    fun isCollections(category: Category): Boolean = category.isCollections()

    fun isFavorites(category: Category): Boolean = category.isFavorites()

    fun isOwn(category: Category): Boolean = category.isOwn()

    fun isPastQuotes(category: Category): Boolean = category.isPastQuotes()

    /** Marked premium in the catalogue. */
    fun isPremiumGated(category: Category): Boolean = category.isPremium

    /** The mood and reframe-thoughts topics, which have screens of their own. */
    fun isSpecialCategory(category: Category): Boolean = category.isMood() || category.isReframeThoughts()

    /** One of the user's own collections ("collection_..."). */
    fun isCustomCategory(category: Category): Boolean = category.hasValidId()
}
