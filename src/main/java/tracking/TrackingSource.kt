package tracking

/**
 * Where a flow was started from, for its analytics: the screen, the element tapped on it and the
 * item (such as a category id) it was about.
 */
data class TrackingSource(
    val screen: String,
    val detail: String? = null,
    val itemId: String? = null,
)
