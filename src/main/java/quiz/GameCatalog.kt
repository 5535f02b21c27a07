/*
 * Supplies the game lists and the title for a game type, building each Game from string resources
 * read through the given Context at call time. pickGameType decides, for each question position,
 * which concrete type a mixed mode plays, using the fixed rotation below.
 */
package quiz

import android.content.Context
import app.resources.AppDrawables
import app.resources.ResourceIds

object GameCatalog {
    // Game type played at each question position of a mixed game.
    private val gameTypes =
        listOf(
            GameType.GuessTheWord, GameType.FillInTheGap, GameType.MeaningMatch, //  0, 1, 2
            GameType.FillInTheGap, GameType.GuessTheWord, GameType.FillInTheGap, //  3, 4, 5
            GameType.MeaningMatch, GameType.GuessTheWord, GameType.FillInTheGap, //  6, 7, 8
            GameType.MeaningMatch, GameType.GuessTheWord, GameType.FillInTheGap, //  9,10,11
            GameType.MeaningMatch, GameType.FillInTheGap, GameType.GuessTheWord, // 12,13,14
            GameType.FillInTheGap, GameType.MeaningMatch, GameType.GuessTheWord, // 15,16,17
            GameType.FillInTheGap, GameType.MeaningMatch, GameType.GuessTheWord, // 18,19,20
            GameType.FillInTheGap, GameType.MeaningMatch, GameType.FillInTheGap, // 21,22,23
            GameType.GuessTheWord, GameType.FillInTheGap, GameType.MeaningMatch, // 24,25,26
            GameType.GuessTheWord, GameType.FillInTheGap, GameType.MeaningMatch, // 27,28,29
        )

    /**
     * Mixed modes (Shuffle, Test, HistoryGame, MistakesGame) read the rotation by index, and every
     * other type plays itself at every position. For example, (Shuffle, 2) gives MeaningMatch,
     * while (Sprint, 2) gives Sprint.
     */
    fun pickGameType(baseGameType: GameType, index: Int): GameType =
        when (baseGameType) {
            // getOrElse covers indexes past 29 and negative ones, so (Test, 30) or (Test, -1)
            // falls back to GuessTheWord instead of throwing.
            GameType.Shuffle,
            GameType.Test,
            GameType.HistoryGame,
            GameType.MistakesGame -> gameTypes.getOrElse(index) { GameType.GuessTheWord }

            else -> baseGameType
        }

    /**
     * Returns Sprint, Rush and Perfection in that order, and each call builds a new list.
     */
    fun getMainGames(context: Context): List<Game> =
        listOf(
            Game(context.getString(ResourceIds.sprintTitle), AppDrawables.sprintIcon, GameType.Sprint),
            Game(context.getString(ResourceIds.rushTitle), AppDrawables.rushIcon, GameType.Rush),
            Game(context.getString(ResourceIds.perfectionTitle), AppDrawables.perfectionIcon, GameType.Perfection),
        )

    /**
     * Lists the four single-type games. MatchSynonyms appears here even though the rotation never
     * picks it.
     */
    fun getTestGames(context: Context): List<Game> =
        listOf(
            Game(context.getString(ResourceIds.guessTheWordTitle), AppDrawables.guessTheWordIcon, GameType.GuessTheWord),
            Game(context.getString(ResourceIds.meaningMatchTitle), AppDrawables.meaningMatchIcon, GameType.MeaningMatch),
            Game(context.getString(ResourceIds.fillInTheGapTitle), AppDrawables.fillInTheGapIcon, GameType.FillInTheGap),
            Game(context.getString(ResourceIds.matchSynonymsTitle), AppDrawables.matchSynonymsIcon, GameType.MatchSynonyms),
        )

    /**
     * Lists HistoryGame then MistakesGame, both of which pickGameType treats as mixed modes.
     */
    fun getHistoryGames(context: Context): List<Game> =
        listOf(
            Game(context.getString(ResourceIds.historyGameTitle), AppDrawables.historyGameIcon, GameType.HistoryGame),
            Game(context.getString(ResourceIds.mistakesGameTitle), AppDrawables.mistakesGameIcon, GameType.MistakesGame),
        )

    /** The same as getGameTitle, under the name the older quiz page reads. */
    fun title(gameType: GameType, context: Context): String = getGameTitle(gameType, context)

    /**
     * Only the six types below have a title. Any other type, including Sprint, Rush, Perfection
     * and Shuffle, yields an empty string.
     */
    fun getGameTitle(
        gameType: GameType,
        context: Context,
    ): String =
        when (gameType) {
            GameType.HistoryGame -> context.getString(ResourceIds.historyGameTitle)
            GameType.MistakesGame -> context.getString(ResourceIds.mistakesGameTitle)
            GameType.GuessTheWord -> context.getString(ResourceIds.guessTheWordTitle)
            GameType.FillInTheGap -> context.getString(ResourceIds.fillInTheGapTitle)
            GameType.MeaningMatch -> context.getString(ResourceIds.meaningMatchTitle)
            GameType.MatchSynonyms -> context.getString(ResourceIds.matchSynonymsTitle)
            else -> ""
        }
}
