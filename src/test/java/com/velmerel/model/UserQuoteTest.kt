/*
 * Checks how a UserQuote builds its share text and when two quotes count as equal.
 */
package com.velmerel.model

import org.junit.Assert.assertEquals
import org.junit.Test

class UserQuoteTest {

    @Test
    fun theShareTextFillsInTheNameAndPutsTheAuthorOnItsOwnLine() {
        val quote = UserQuote("Keep going, *name* @ Ann Lee", listOf(Placeholder("*name*", "Bob")))

        // *name* becomes Bob, and the text after " @ " moves to its own line.
        assertEquals("Keep going, Bob\nAnn Lee", quote.toShareFormat())
    }

    @Test
    fun theSameQuoteWithAnotherNameIsKeptOnlyOnce() {
        val forBob = UserQuote("Keep going, *name*", listOf(Placeholder("*name*", "Bob")))
        val forAnn = UserQuote("Keep going, *name*", listOf(Placeholder("*name*", "Ann")))

        // Quotes that differ only in their placeholder values are equal, so the set keeps one.
        assertEquals(1, setOf(forBob, forAnn).size)
    }
}
