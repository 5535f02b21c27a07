package app.journey

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The fixed sizes of the journey map. The list is a header, then one item per chapter (a divider
 * above the chapter's tile path), then the bottom padding; every chapter has the same height, so a
 * tile's position follows from its index alone. Tiles run down the path one row each: even rows sit
 * on the centre line, odd rows to one side, the side alternating from a start that changes with
 * the chapter.
 */
object JourneyMetrics {
    val headerHeight: Dp = 24.dp
    val bottomPadding: Dp = 160.dp
    val dividerHeight: Dp = 170.dp
    val tileWidth: Dp = 92.dp
    val tileHeight: Dp = 64.dp
    val tileDepth: Dp = 10.dp
    val tileSpacing: Dp = 28.dp
    val rowHeight: Dp = 130.dp
    val lineWidth: Dp = 1.5.dp

    // A milestone label every this many tiles, under the last tile of the stretch.
    private const val MILESTONE_EVERY = 5

    fun pathHeight(rows: Int): Dp = rowHeight * rows

    fun chapterHeight(tilesPerChapter: Int): Dp = dividerHeight + pathHeight(tilesPerChapter)

    // Centre of the row inside the chapter's path.
    fun tileY(positionInChapter: Int): Dp = rowHeight * positionInChapter + rowHeight / 2

    // Centre of the tile in the list's content, the header included.
    fun tileCenterY(index: Int, tilesPerChapter: Int): Dp =
        headerHeight + chapterHeight(tilesPerChapter) * (index / tilesPerChapter) + dividerHeight +
            tileY(index % tilesPerChapter)

    fun isSideTile(positionInChapter: Int): Boolean = positionInChapter % 2 == 1

    fun startsOnLeft(chapterNumber: Int): Boolean = chapterNumber % 2 == 0

    // Horizontal offset of the tile from the centre line: negative on the left.
    fun tileOffsetX(index: Int, tilesPerChapter: Int): Dp {
        val position = index % tilesPerChapter
        if (!isSideTile(position)) return 0.dp
        val sideTilesBefore = (0 until position).count { isSideTile(it) }
        val onLeft = startsOnLeft(index / tilesPerChapter) == (sideTilesBefore % 2 == 0)
        val shift = tileWidth / 2f + tileSpacing / 2f
        return if (onLeft) -shift else shift
    }

    fun milestoneTileIndex(labelIndex: Int): Int = (labelIndex + 1) * MILESTONE_EVERY - 1
}
