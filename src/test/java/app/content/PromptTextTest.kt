/*
 * Checks that a prompt's display text turns its trailing dots into a space, while the truncated
 * text keeps the whole prompt.
 */
package app.content

import org.junit.Assert.assertEquals
import org.junit.Test

class PromptTextTest {

    @Test
    fun aDatePromptLosesItsTrailingDotsAndIsNeverCut() {
        val prompt = Prompt(prompt = "Today I felt anxious about my exam...")

        assertEquals("Today I felt anxious about my exam ", prompt.getDisplayText())
        assertEquals("Today I felt anxious about my exam...", prompt.getTruncatedText())
    }
}
