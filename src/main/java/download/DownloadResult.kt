package download

data class DownloadResult(
    val data: List<Any>,
    val isSuccess: Boolean,
    val isEmpty: Boolean,
    val error: String? = null
) {
    companion object {
        fun success(data: List<Any>) = DownloadResult(data, true, data.isEmpty())
        /**
         * isEmpty is true only for a success with no items; failures always report false.
         */
        fun failure(error: String) = DownloadResult(emptyList(), false, false, error)
    }
}
