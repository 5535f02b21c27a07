package app.items

object PagedFetcher {
    /**
     * Fetches all rows in 1000-row pages until a page returns fewer rows.
     */
    suspend fun <T : Any> fetchAllPaged(
        fetchPage: suspend (rangeFrom: Long) -> List<T>
    ): List<T> {
        val results = mutableListOf<T>()
        var rangeFrom = 0L

        while (true) {
            val page = fetchPage(rangeFrom)
            results.addAll(page)

            // Only a full 1000-row page can have more rows after it. For 2500 rows the offsets are
            // 0, 1000 and 2000. An exact 2000 costs one extra empty fetch.
            if (page.size < 1000) break
            rangeFrom += 1000
        }

        return results
    }
}
