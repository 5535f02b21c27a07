package app.view.components

import org.junit.Assert.assertEquals
import org.junit.Test

class TablesTest {

    @Test
    fun aRowsPositionFollowsItsPlaceInTheTable() {
        assertEquals(CardPosition.Single, rowPosition(0..0, 0))
        assertEquals(
            listOf(CardPosition.Top, CardPosition.Inner, CardPosition.Bottom),
            (0..2).map { (0..2).rowPosition(it) }
        )
    }
}
