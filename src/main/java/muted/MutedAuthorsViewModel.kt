/*
 * Keeps the muted-authors screen in one StateFlow: the typed query, the search results, chips for
 * the authors already muted, and suggestions. Submitting a query searches quotes on the IO
 * dispatcher and lists the matching authors who are not muted yet. Muting or unmuting writes to
 * the repository inside perform, saves it, and then rebuilds the chips from
 * repository.mutedAuthors.
 */
package muted

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velmerel.managers.QuoteListRepository
import com.velmerel.managers.muted.MutedContentRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** A muted author as its chip shows it. */
data class MutedAuthorChip(val name: String)

data class MutedAuthorsState(
    val query: String = "",
    val isSearching: Boolean = false,
    val searchResults: List<String> = emptyList(),
    val mutedAuthorChips: List<MutedAuthorChip> = emptyList(),
    val suggestedAuthors: List<String> = emptyList(),
)

/** Mutes and unmutes authors in MutedContentRepository, each change saved at once. */
class MutedAuthorsViewModel : ViewModel() {
    private val repository = MutedContentRepository
    private val mutableState = MutableStateFlow(MutedAuthorsState())
    val state = mutableState.asStateFlow()

    init {
        // Fills the chips from the repository as soon as the view model is built, before any user
        // action.
        refreshChips()
    }

    /** Clearing the field leaves the search. */
    fun onQueryChanged(query: String) {
        // isSearching can stay true or turn false here, never turn true. Clearing the field after
        // a search sets it to false but keeps the old searchResults in state.
        mutableState.update { it.copy(query = query, isSearching = it.isSearching && query.isNotBlank()) }
    }

    /** Results are the authors of the quotes the query finds whose name holds the query, not yet muted. */
    fun onSearchSubmitted() {
        val query = state.value.query.trim()
        // A blank or whitespace-only query returns early and keeps the earlier results.
        if (query.isEmpty()) return
        viewModelScope.launch {
            val authors = withContext(Dispatchers.IO) {
                QuoteListRepository.searchQuotes(query)
                    .mapNotNull { it.author() }
                    .filter { it.contains(query, ignoreCase = true) && it !in repository.mutedAuthors }
                    .distinct()
            }
            // isSearching turns true even when no author matched, so an empty list counts as a
            // finished search.
            mutableState.update { it.copy(isSearching = true, searchResults = authors) }
        }
    }

    fun mute(author: String) {
        setMuted(author, true)
        // The search is cleared at once, while the mute itself finishes later in the coroutine
        // that setMuted launches.
        mutableState.update { it.copy(query = "", isSearching = false, searchResults = emptyList()) }
    }

    fun remove(chip: MutedAuthorChip) = setMuted(chip.name, false)

    private fun setMuted(author: String, muted: Boolean) {
        viewModelScope.launch {
            repository.perform {
                repository.saveAuthorMuted(author, muted)
                repository.save()
            }
            // Runs only after perform returns, so the chips show the saved change.
            refreshChips()
        }
    }

    private fun refreshChips() {
        mutableState.update { state ->
            state.copy(mutedAuthorChips = repository.mutedAuthors.map { MutedAuthorChip(it) })
        }
    }
}
