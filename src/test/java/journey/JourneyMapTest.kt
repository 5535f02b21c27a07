/*
 * Checks that a journey's tile indices run on across chapters and that tiles are unlocked up to
 * the current index.
 */
package journey

import app.journey.JourneyStateDto
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class JourneyMapTest {

    @Test
    fun theCurrentTileCountsAcrossChaptersAndUnlocksTheTilesUpToIt() {
        val levels = listOf(Mechanic.fromKey("completeTheWord"), Mechanic.fromKey("unknown"))
        // Two chapters of two tiles each. Index c * 2 + p gives 0, 1 in chapter 0 and 2, 3 in
        // chapter 1, with tile p taking levels[p].
        val chapters = (0..1).map { c ->
            ChapterDto("$c", c, "", (0..1).map { p -> ChapterItemDto(c * 2 + p, c, p, JourneyLevel.Normal(levels[p])) })
        }
        val state = JourneyStateDto(journey = ChapterListDto(chapters, 2), currentIndex = 2)

        assertEquals(Mechanic.CompleteWord, (state.currentTile!!.game as JourneyLevel.Normal).mechanic)
        assertEquals(1, state.currentTile!!.chapterIndex)
        // The "unknown" key comes back as GuessWord.
        assertEquals(Mechanic.GuessWord, chapters[0].tiles[1].game.mechanicOrNull)
        assertTrue(state.isUnlocked(chapters[1].tiles[0]))
        assertFalse(state.isUnlocked(chapters[1].tiles[1]))
    }
}
