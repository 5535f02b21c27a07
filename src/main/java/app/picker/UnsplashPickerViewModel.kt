package app.picker

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.unsplash.pickerandroid.photopicker.data.UnsplashPhoto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import photos.PhotoRepository
import picker.PickerConfig

/**
 * The photos of the Unsplash picker: the latest photos while the search text is blank, otherwise
 * the photos found for it. Typing settles for half a second before a search starts.
 */
class UnsplashPickerViewModel(private val repository: PhotoRepository) : ViewModel() {

    private val query = MutableStateFlow("")

    /** Set when a photo request fails. */
    val errorEvents: LiveData<Boolean> = MutableLiveData()

    /** A message for the user. */
    val messageEvents: LiveData<String> = MutableLiveData()

    /** Whether photos are being loaded. */
    val loadingState: LiveData<Boolean> = MutableLiveData(false)

    val photos: LiveData<PagingData<UnsplashPhoto>> = query
        .debounce(500L)
        .distinctUntilChanged()
        .flatMapLatest { text ->
            if (text.isBlank()) repository.pager(PickerConfig.photosPerPage)
            else repository.searchPager(text, PickerConfig.photosPerPage)
        }
        .cachedIn(viewModelScope)
        .asLiveData()

    fun search(text: String) {
        query.value = text
    }

    /** Tells Unsplash the chosen photos are used, as its API asks of every download. */
    fun selectPhotos(selection: List<UnsplashPhoto>) {
        repository.trackDownloads(*selection.mapNotNull { it.links?.downloadLocation }.toTypedArray())
    }
}
