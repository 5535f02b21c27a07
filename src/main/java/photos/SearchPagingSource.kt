/*
 * Loads pages of search results for one fixed query through NetworkEndpoints.searchPhotos. It uses
 * the same page-number keys as the feed source, and the photos come from the results field of the
 * response body.
 */
package photos

import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import com.unsplash.pickerandroid.photopicker.data.NetworkEndpoints
import com.unsplash.pickerandroid.photopicker.data.UnsplashPhoto
import picker.PickerConfig

class SearchPagingSource(
    private val networkEndpoints: NetworkEndpoints,
    private val searchCriteria: String
) : PagingSource<Int, UnsplashPhoto>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, UnsplashPhoto> {
        return try {
            val pageNumber = params.key ?: 1

            val response = networkEndpoints.searchPhotos(
                PickerConfig.accessKey,
                searchCriteria,
                pageNumber,
                params.loadSize
            )

            if (response.isSuccessful) {
                // A missing body becomes an empty page, which sets nextKey to null and ends paging
                // without an error.
                val data = response.body()?.results ?: emptyList()

                // nextKey skips loadSize / photosPerPage pages, so a larger load moves the key
                // further ahead.
                LoadResult.Page(
                    data = data,
                    prevKey = if (pageNumber == 1) null else pageNumber - 1,
                    nextKey = if (data.isEmpty()) null else pageNumber +
                            (params.loadSize / PickerConfig.photosPerPage)
                )
            } else {
                LoadResult.Error(Exception(response.message()))
            }

        } catch (ex: Exception) {
            // Any thrown exception becomes an error result that carries only its message.
            LoadResult.Error(Exception(ex.message))
        }
    }

    /**
     * The anchor page's key is its prevKey plus 1, or on the first page its nextKey minus 1.
     */
    override fun getRefreshKey(state: PagingState<Int, UnsplashPhoto>): Int? {
        return state.anchorPosition?.let { position ->
            state.closestPageToPosition(position)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(position)?.nextKey?.minus(1)
        }
    }
}
