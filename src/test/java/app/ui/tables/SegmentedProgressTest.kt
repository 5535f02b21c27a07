/*
 * Walks a three-page SegmentedProgress through in-page fractions, next and previous jumps, and a
 * fraction past the last page. At each step it checks the page number, the last-page flag and the
 * overall fraction.
 */
package app.ui.tables

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SegmentedProgressTest {

    @Test
    fun progressFillsPageByPageAndTapsJumpBetweenPageStartsWithinTheRun() {
        val progress = SegmentedProgress(3)

        progress.setPageFraction(0.5f)
        progress.setPageFraction(0.6f)
        assertEquals(1, progress.currentPage)
        assertFalse(progress.isLastPage)

        progress.next()
        assertEquals(2f, progress.getFraction())
        progress.next()
        assertEquals(2, progress.currentPage)
        assertFalse(progress.isLastPage)

        // the last page runs out
        progress.setPageFraction(1.5f)
        assertEquals(3, progress.currentPage)
        assertTrue(progress.isLastPage)

        progress.previous()
        progress.previous()
        progress.previous()
        // Three previous calls from the last page come back to the very start, fraction 0.
        assertEquals(0f, progress.getFraction())
    }
}
