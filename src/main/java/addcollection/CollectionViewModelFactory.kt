/*
 * Builds a CollectionQuotesViewModel for a collection that is looked up first by its trimmed id,
 * then by its trimmed name when the id is blank or finds nothing. Any other requested class is
 * rejected with IllegalArgumentException.
 */
package addcollection

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.collections.CollectionsManager

class CollectionViewModelFactory(
    private val collectionId: String,
    private val name: String?
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(CollectionQuotesViewModel::class.java)) {
            val id = collectionId.trim()
            // A null name becomes an empty string, so the name lookup is skipped.
            val name = name?.trim() ?: ""

            // Intenta por id si viene
            val byId = id.takeIf { it.isNotEmpty() }
                ?.let { CollectionsManager.getCollectionById(it) }

            // Si no hay id o no se encontró, cae a nombre
            val collection = byId ?: name.takeIf { it.isNotEmpty() }
                ?.let { CollectionsManager.getCollectionByName(it) }

            // Fallo explícito si no hay colección
            requireNotNull(collection) {
                "Collection not found (id='$id', name='$name')"
            }

            // The cast holds at runtime because this branch runs only when T is a supertype of
            // CollectionQuotesViewModel.
            @Suppress("UNCHECKED_CAST")
            return CollectionQuotesViewModel(collection) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
