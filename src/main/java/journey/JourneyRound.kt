package journey

/** One start of a journey game on a tile; each start has its own id, so a replay starts afresh. */
data class JourneyRound(
    val id: String,
    val tile: ChapterItemDto,
)
