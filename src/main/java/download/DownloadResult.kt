/*
 * Pairs a downloaded list with success and emptiness flags; success derives isEmpty from the data,
 * failure attaches an error.
 */
package download

data class DownloadResult<T : List<*>>(
    val data: T,
    val isSuccess: Boolean,
    val isEmpty: Boolean,
    val error: String? = null
) {
    companion object {
        fun <T : List<*>> success(data: T) = DownloadResult(data, true, data.isEmpty())
        /**
         * A failure holds an empty list yet reports isEmpty as false.
         */
        @Suppress("UNCHECKED_CAST")
        fun <T : List<*>> failure(error: String) = DownloadResult(emptyList<Any>() as T, false, false, error)
    }
}
