/*
 * Lists the mechanics a Journey level can use, each with a stored key and a display label, and
 * maps each one to the quiz GameType that runs it.
 */
package journey

import androidx.annotation.StringRes
import quiz.GameType
import app.res.StringIds

enum class Mechanic(val key: String, val label: String) {
    GuessWord("guessWord", "Guess-the-word"),
    FillGap("fillGap", "Fill-in-the-gap"),
    SynonymMatch("synonymMatch", "Synonym-match"),
    MeaningMatch("meaningMatch", "Meaning-match"),
    CompleteWord("completeTheWord", "Complete-the-word");

    val gameType: GameType
        get() = when (this) {
            // GuessWord and CompleteWord both run as GuessTheWord, so the game type alone can't
            // tell them apart.
            GuessWord, CompleteWord -> GameType.GuessTheWord
            FillGap -> GameType.FillInTheGap
            SynonymMatch -> GameType.MatchSynonyms
            MeaningMatch -> GameType.MeaningMatch
        }

    @get:StringRes
    val titleRes: Int?
        get() = when (this) {
            GuessWord -> StringIds.titleGuessWord
            CompleteWord -> null
            MeaningMatch -> StringIds.titleMeaningMatch
            SynonymMatch -> StringIds.titleSynonymMatch
            FillGap -> StringIds.titleFillGap
        }

    companion object {
        /**
         * Matches on key, not on the enum name, and falls back to GuessWord. So "completeTheWord"
         * gives CompleteWord, while "CompleteWord" gives GuessWord.
         */
        fun fromKey(raw: String): Mechanic = entries.find { it.key == raw } ?: GuessWord
    }
}
