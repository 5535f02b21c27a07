package journey

/**
 * The journey map: its chapters in order, each with tilesPerChapter tiles (the last may hold
 * fewer). A tile's index counts across the whole journey.
 */
data class ChapterListDto(
    val chapters: List<ChapterDto> = emptyList(),
    val tilesPerChapter: Int = 1,
) {
    val tileCount: Int get() = chapters.sumOf { it.tiles.size }
}

/** One chapter: its 0-based number, title, tiles and the milestone labels along its path. */
data class ChapterDto(
    val id: String,
    val number: Int,
    val title: String,
    val tiles: List<ChapterItemDto>,
    val milestones: List<String> = emptyList(),
)

/** One tile of the map: the level it plays and where it stands in the journey and its chapter. */
data class ChapterItemDto(
    val index: Int,
    val chapterIndex: Int,
    val positionInChapter: Int,
    val game: JourneyLevel,
)
