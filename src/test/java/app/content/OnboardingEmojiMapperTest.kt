package app.content

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class OnboardingEmojiMapperTest {

    @Test
    fun onlyAnIdNamingTheRightAnswerIsCorrect() {
        assertTrue(OnboardingEmojiMapper.isCorrectAlias("levelCorrect"))
        assertTrue(OnboardingEmojiMapper.isCorrectAlias("correct"))
        assertFalse(OnboardingEmojiMapper.isCorrectAlias("incorrect"))
    }
}
