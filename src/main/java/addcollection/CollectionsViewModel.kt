/*
 * Loads collections into a StateFlow of CollectionsScreenState whose initial fields come from
 * SavedStateHandle arguments. Construction triggers a load, and refresh repeats it. Each load runs
 * a CollectionsManager query on Dispatchers.Default, then stores the list and clears the loading
 * flag in one update. Consumers read the result through the read-only state property.
 */
package addcollection

import app.collections.CollectionsManager
import app.common.util.IntentKeys
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velmerel.model.UserQuote
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CollectionsViewModel(
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {


    private val _state: MutableStateFlow<CollectionsScreenState> =
        MutableStateFlow(
            CollectionsScreenState(
                action = savedStateHandle.get<Int>(IntentKeys.EXTRA_ACTION) ?: 2,
                from = savedStateHandle.get<String>(IntentKeys.EXTRA_FROM) ?: "fromMenu",
                isPicker = savedStateHandle.get<Boolean>("is_picker") ?: false,
                quote = savedStateHandle.get<UserQuote>(IntentKeys.EXTRA_QUOTE)
            )
        )

    init {
        // This runs after _state is initialised, because loadCollections reads the action and
        // quote from it.
        loadCollections()
    }

    private fun currentAction(): Int = _state.value.action
    private fun currentQuote(): UserQuote? = _state.value.quote

    private fun loadCollections() {
        viewModelScope.launch {
            // Actions 2 and 0 show every collection; otherwise only those holding the quote, if any
            val collections = if (listOf(2, 0).contains(currentAction())) {
                withContext(Dispatchers.Default) {
                    CollectionsManager.getAllCollections()
                }
            } else if (currentQuote() != null) {
                withContext(Dispatchers.Default) {
                    CollectionsManager.getCollectionsContaining(currentQuote()!!)
                }
            } else {
                withContext(Dispatchers.Default) {
                    CollectionsManager.getAllCollections()
                }
            }
            // copy keeps the action, picker, origin and quote fields. If refreshes overlap, the
            // list from whichever load finishes last is the one that stays.
            _state.update { it.copy(collections = collections, isLoading = false) }
        }
    }

    val state: StateFlow<CollectionsScreenState>
        get() = _state

    fun refresh() {
        loadCollections()
    }

}
