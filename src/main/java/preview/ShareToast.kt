package preview

/** A message the share screen shows over its preview; the id tells repeated messages apart. */
data class ShareToast(
    val id: Int,
    val text: String,
    val iconRes: Int
)
