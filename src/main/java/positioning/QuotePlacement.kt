package positioning

/** Where the user placed the quote on the share card: its position and its rotation in degrees. */
data class QuotePlacement(
    val x: Float,
    val y: Float,
    val rotation: Float
)
