/*
 * A view model that lets the user add one quote, restored from saved state, to their collections
 * or remove it from them. State pairs the quote with a list of CollectionItems that marks which
 * collections contain it. The init block, toggleCollection and createCollection each reload every
 * collection on the IO dispatcher, rebuild that list and push it into the StateFlow. Analytics
 * events are sent only after the state update, so their properties describe the fresh list.
 */
package collections.aggregator

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth4.SupabaseSessionManager
import app.collections.CollectionsManager
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.model.UserQuote
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

class EditQuoteCollectionsViewModel(
    private val savedStateHandle: SavedStateHandle,
) : ViewModel() {

    data class State(
        val quote: UserQuote,
        val collections: List<CollectionItem> = emptyList(),
    )

    /**
     * The collection list starts empty until the init block's load finishes.
     */
    private val state: MutableStateFlow<State> = MutableStateFlow(
        State(quote = loadQuote())
    )

    /**
     * The quote must be stored under KEY_QUOTE; otherwise !! throws, and because the state
     * initializer calls this during construction, the view model cannot be built.
     */
    private fun loadQuote(): UserQuote {
        return savedStateHandle.get<UserQuote>(KEY_QUOTE)!!
    }

    /**
     * joinToString uses its default ", " separator, so collections A (selected) and B give "A, B"
     * for all collections and "A" for saved ones.
     */
    fun buildAnalyticsProperties(): Map<String, Any> = state.value.run {
        mapOf(
            "Quote" to quote.quote,
            "Quote Id" to quote.id,
            "User Collections" to collections.joinToString { it.collection.name },
            "Saved Collections" to collections.filter { it.isSelected }.joinToString { it.collection.name }
        )
    }

    fun getState(): StateFlow<State> = state

    init {
        viewModelScope.launch {
            val collections = withContext(Dispatchers.IO) {
                CollectionsManager.getAllCollections().map {
                    CollectionItem(it, it.containsQuote(loadQuote()))
                }
            }
            state.update {
                it.copy(collections = collections)
            }
            AnalyticsManager2.registerAction(
                "Edit Quote Collections Screen - Viewed",
                buildAnalyticsProperties()
            )
        }
    }

    /**
     * Whether the quote is present is read from the stored collection fetched by id, not from the
     * item's isSelected flag. If the lookup returns null, nothing is written, but the list is
     * still reloaded.
     */
    fun toggleCollection(item: CollectionItem) {
        viewModelScope.launch {
            val collection = item.collection
            withContext(Dispatchers.IO) {
                CollectionsManager.getCollectionById(collection.id)?.let { storedCollection ->
                    val hasQuote = storedCollection.containsQuote(loadQuote())
                    // Without Supabase, the collection is rewritten locally, either without the
                    // quote or with a copy of it carrying a new date.
                    if(!SupabaseSessionManager.isSupabaseEnabled()) {
                        CollectionsManager.updateCollection(
                            if (hasQuote) storedCollection.remove(loadQuote())
                            else storedCollection.plusQuote(loadQuote().withNewDate()),
                            false
                        )
                    } else if (hasQuote) {
                        CollectionsManager.addQuoteToCollection(
                            loadQuote(),
                            storedCollection
                        )
                    } else {
                        CollectionsManager.addQuoteToCollectionRemote(
                            loadQuote(),
                            storedCollection
                        )
                    }
                    // Remember this collection as the default one when the quote was added
                    if (!hasQuote) {
                        CollectionsManager.setDefaultCollectionName(storedCollection.name)
                    }
                }
            }
            // withContext suspends until the write finishes, so this reload sees the stored
            // result.
            viewModelScope.launch {
                val collections = withContext(Dispatchers.IO) {
                    CollectionsManager.getAllCollections().map {
                        CollectionItem(it, it.containsQuote(loadQuote()))
                    }
                }
                state.update {
                    it.copy(collections = collections)
                }
            }
        }
    }

    /**
     * Nothing is created here; the list is only reloaded and the addition logged.
     */
    fun createCollection() {
        viewModelScope.launch {
            val collections = withContext(Dispatchers.IO) {
                CollectionsManager.getAllCollections().map {
                    CollectionItem(it, it.containsQuote(loadQuote()))
                }
            }
            state.update {
                it.copy(collections = collections)
            }
            AnalyticsManager2.registerAction(
                "Edit Quote Collections - New Collection Added",
                buildAnalyticsProperties()
            )
        }
    }

    private companion object {

        const val KEY_QUOTE = "quote"

    }
}
