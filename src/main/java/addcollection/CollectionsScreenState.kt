/*
 * Immutable state for the collections screen: action code, picker flag, origin, optional quote and
 * the loaded collections.
 */
package addcollection

import com.velmerel.model.Collection
import com.velmerel.model.UserQuote

data class CollectionsScreenState(
    val action: Int,
    val isPicker: Boolean = false,
    val from: String? = null,
    val quote: UserQuote? = null,
    val collections: List<Collection> = listOf(),
    val isLoading: Boolean = true,

)
