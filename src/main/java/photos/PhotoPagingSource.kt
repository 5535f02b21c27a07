/*
 * Loads numbered pages of photos for the Paging library through NetworkEndpoints.loadPhotos, using
 * the picker access key. Page numbers start at 1. Thrown exceptions, unsuccessful responses and
 * missing bodies all come back as LoadResult.Error instead of propagating.
 */
package photos

import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import com.unsplash.pickerandroid.photopicker.data.NetworkEndpoints
import com.unsplash.pickerandroid.photopicker.data.UnsplashPhoto
import picker.PickerConfig

class PhotoPagingSource(
    private val networkEndpoints: NetworkEndpoints
) : PagingSource<Int, UnsplashPhoto>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, UnsplashPhoto> {
        return try {
            // A null key falls back to page 1.
            val pageNumber = params.key ?: 1

            val response = networkEndpoints.loadPhotos(
                PickerConfig.accessKey,
                pageNumber,
                params.loadSize
            )

            if (response.isSuccessful) {
                // A null body makes !! throw, and the catch below turns that into an error result.
                val data = response.body()!!

                // nextKey advances by the number of photosPerPage-sized pages this load covered.
                // For example, page 1 with loadSize 30 and photosPerPage 10 gives nextKey 4. An
                // empty page ends paging.
                LoadResult.Page(
                    data = data,
                    prevKey = if (pageNumber == 1) null else pageNumber - 1,
                    nextKey =
                        if (data.isEmpty()) null else pageNumber +
                                (params.loadSize / PickerConfig.photosPerPage),
                    itemsBefore = LoadResult.Page.COUNT_UNDEFINED,
                    itemsAfter = LoadResult.Page.COUNT_UNDEFINED
                )
            } else {
                LoadResult.Error(Exception(response.message()))
            }

        } catch (ex: Exception) {
            LoadResult.Error(Exception(ex.message))
        }
    }

    /**
     * Recovers the key of the page nearest the anchor from its neighbour keys, and returns null
     * before any anchor exists.
     */
    override fun getRefreshKey(state: PagingState<Int, UnsplashPhoto>): Int? {
        return state.anchorPosition?.let { position ->
            state.closestPageToPosition(position)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(position)?.nextKey?.minus(1)
        }
    }
}
