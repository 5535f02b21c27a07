/*
 * Creates Paging flows for the photo feed and for search results, and reports downloads in the
 * background. Each Pager asks its factory for a new paging source whenever the Paging library
 * needs one. Download tracking runs on a scope owned by the repository.
 */
package photos

import android.net.Uri
import android.util.Log
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.unsplash.pickerandroid.photopicker.data.NetworkEndpoints
import com.unsplash.pickerandroid.photopicker.data.UnsplashPhoto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import picker.PickerConfig

class PhotoRepository(private val networkEndpoints: NetworkEndpoints) {
    /**
     * SupervisorJob stops one failed tracking coroutine from cancelling the scope for later calls.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * The first load uses the same size as later loads. A null initialKey makes the source start
     * at page 1. The factory builds a new source each time because a paging source cannot be
     * reused after invalidation.
     */
    fun pager(pageSize: Int): Flow<PagingData<UnsplashPhoto>> {
        return Pager(
            config = PagingConfig(
                pageSize = pageSize,
                initialLoadSize = pageSize
            ),
            initialKey = null,
            pagingSourceFactory = { PhotoPagingSource(networkEndpoints) }
        ).flow
    }

    /**
     * Each source captures the search text, so a different query needs a new call.
     */
    fun searchPager(criteria: String, pageSize: Int): Flow<PagingData<UnsplashPhoto>> {
        return Pager(
            config = PagingConfig(
                pageSize = pageSize,
                initialLoadSize = pageSize
            ),
            initialKey = null,
            pagingSourceFactory = { SearchPagingSource(networkEndpoints, criteria) }
        ).flow
    }

    /**
     * Adds the access key as client_id to every URL and sends them one after another in a single
     * coroutine, returning at once. A failed URL is logged and the loop moves on to the next one.
     */
    fun trackDownloads(vararg url: String) {
        scope.launch {
            url.map {
                Uri.parse(it).buildUpon()
                    .appendQueryParameter("client_id", PickerConfig.accessKey)
                    .build()
                    .toString()
            }.forEach {
                try {
                    networkEndpoints.trackDownload(it)
                } catch (ex: Throwable) {
                    Log.e("Repository", ex.message, ex)
                }
            }
        }
    }
}
