/*
 * Lists the quiz modes. Values encode as their constant names, so renaming a constant breaks
 * stored or passed values, and Keep stops shrinking from renaming them.
 */
package quiz

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Keep
@Serializable
@SerialName("com.velmerel.view.quiz.GameType")
enum class GameType {
    Shuffle,
    Sprint,
    Rush,
    Perfection,
    GuessTheWord,
    MeaningMatch,
    FillInTheGap,
    MatchSynonyms,
    Test,
    ReminderMeaningMatch,
    ReminderSynonymMatch,
    HistoryGame,
    MistakesGame,
    Flashcards,
    ListGame,
}
