package app.content

/**
 * iconRes defaults to 0 and packageName and id (a theme filter's section) to null when not given.
 */
class ShareOption(
    val action: HomeTab,
    val text: String,
    val iconRes: Int = 0,
    val packageName: String? = null,
    val id: String? = null
)
