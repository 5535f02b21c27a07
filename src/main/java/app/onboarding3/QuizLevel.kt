/*
 * Defines the three quiz difficulty levels. Each level has a string key and a fixed list of six
 * WordLevel entries, which are turned into LevelQuizWord items while composing.
 */
package app.onboarding3

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.velmerel.view.onboarding.screens.LevelQuizWord

/**
 * The words list is private, so callers reach it only through vocabularyWords, which resolves the
 * string labels.
 */
enum class QuizLevel(val key: String, private val words: List<WordLevel>) {
    Beginner(
        "beginner",
        listOf(
            WordLevel.WordBeginner1,
            WordLevel.WordBeginner2,
            WordLevel.WordBeginner3,
            WordLevel.WordBeginner4,
            WordLevel.WordBeginner5,
            WordLevel.WordBeginner6
        )
    ),
    Intermediate(
        "intermediate",
        listOf(
            WordLevel.WordIntermediate1,
            WordLevel.WordIntermediate2,
            WordLevel.WordIntermediate3,
            WordLevel.WordIntermediate4,
            WordLevel.WordIntermediate5,
            WordLevel.WordIntermediate6
        )
    ),
    Advanced(
        "advanced",
        listOf(
            WordLevel.WordAdvanced1,
            WordLevel.WordAdvanced2,
            WordLevel.WordAdvanced3,
            WordLevel.WordAdvanced4,
            WordLevel.WordAdvanced5,
            WordLevel.WordAdvanced6
        )
    );

    /**
     * This must be Composable because stringResource reads resources from the composition. It
     * keeps the declared word order and uses each word's lowercased name as the first
     * LevelQuizWord value and its resolved label as the second.
     */
    @Composable
    fun vocabularyWords(): List<LevelQuizWord> {
        return words.map { word ->
            LevelQuizWord(word.name.lowercase(), stringResource(word.labelRes))
        }
    }
}
