package app.topics

/**
 * Numbers the searches so that only the latest one's results are shown; reset() makes every
 * search still running out of date.
 */
class SearchTracker {
    private var latestId = 0

    fun nextRequestId(): Int = ++latestId

    fun isLatest(requestId: Int): Boolean = requestId == latestId

    fun reset() {
        latestId++
    }
}
