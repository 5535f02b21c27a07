/*
 * Chooses which quiz game types are offered and played, and builds their menu entries. An
 * isMotivation flag, which defaults to isMotivationEnabled, steers these choices. resolveGameType
 * folds some types into others, and getAvailableGames keeps the standard entries whose type is not
 * folded. pickGameType picks the game for each position of a mixed session, and
 * loadMotivationItems builds CategoryGame entries from the content repository.
 */
package app.quiz.toon

import android.content.Context
import app.content2.ContentRepository
import app.res.DrawableResources
import app.res.StringIds
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.SettingsManager
import quiz.Game
import quiz.GameType

object GameTypeCatalog {

    fun getModeTitleRes(isMotivation: Boolean = isMotivationEnabled()): Int =
        if (isMotivation) StringIds.stringModeTitleMotivated else StringIds.stringModeTitleStandard

    /**
     * Checks a fixed list, not a setting. It is the default for every isMotivation parameter here,
     * and it is also called directly when picking titles.
     */
    fun isMotivationEnabled(): Boolean =
        listOf("vocabulary", "zalrovia").contains("motivation")

    // Game played at each position of a mixed session
    private val orderedGameTypes = listOf(
        GameType.GuessTheWord, GameType.FillInTheGap, GameType.MeaningMatch, GameType.FillInTheGap,
        GameType.GuessTheWord, GameType.FillInTheGap, GameType.MeaningMatch, GameType.GuessTheWord,
        GameType.FillInTheGap, GameType.MeaningMatch, GameType.GuessTheWord, GameType.FillInTheGap,
        GameType.MeaningMatch, GameType.FillInTheGap, GameType.GuessTheWord, GameType.FillInTheGap,
        GameType.MeaningMatch, GameType.GuessTheWord, GameType.FillInTheGap, GameType.MeaningMatch,
        GameType.GuessTheWord, GameType.FillInTheGap, GameType.MeaningMatch, GameType.FillInTheGap,
        GameType.GuessTheWord, GameType.FillInTheGap, GameType.MeaningMatch, GameType.GuessTheWord,
        GameType.FillInTheGap, GameType.MeaningMatch
    )

    private val shuffledGameTypes = listOf(GameType.MeaningMatch, GameType.FillInTheGap)

    /**
     * Used only when motivation is on. Types that are not keys resolve to themselves, and
     * GuessTheWord and MatchSynonyms both become MeaningMatch.
     */
    private val reminderBaseTypes: Map<GameType, GameType> = mapOf(
        GameType.GuessTheWord to GameType.MeaningMatch,
        GameType.MatchSynonyms to GameType.MeaningMatch,
        GameType.ReminderSynonymMatch to GameType.ReminderMeaningMatch
    )

    /**
     * Stays MeaningMatch whatever the flag says, unlike pickDefaultGameType, which gives
     * GuessTheWord when motivation is off.
     */
    val defaultGameType: GameType = GameType.MeaningMatch

    private fun buildStandardGames(context: Context): List<Game> = listOf(
        Game(context.getString(StringIds.stringGuessTheWord), DrawableResources.drawableGuessTheWord, GameType.GuessTheWord),
        Game(
            context.getString(if (isMotivationEnabled()) StringIds.stringMeaningMatchAlt else StringIds.stringMeaningMatch),
            DrawableResources.drawableMeaningMatch,
            GameType.MeaningMatch
        ),
        Game(context.getString(StringIds.stringFillInTheGap), DrawableResources.drawableFillInTheGap, GameType.FillInTheGap),
        Game(context.getString(StringIds.stringMatchSynonyms), DrawableResources.drawableMatchSynonyms, GameType.MatchSynonyms)
    )

    fun buildTimedGames(context: Context): List<Game> = listOf(
        Game(context.getString(StringIds.stringSprint), DrawableResources.drawableSprint, GameType.Sprint),
        Game(context.getString(StringIds.stringRush), DrawableResources.drawableRush, GameType.Rush),
        Game(context.getString(StringIds.stringPerfection), DrawableResources.drawablePerfection, GameType.Perfection)
    )

    fun buildHistoryGames(context: Context): List<Game> = listOf(
        Game(context.getString(StringIds.stringHistoryGame), DrawableResources.drawableHistoryGame, GameType.HistoryGame),
        Game(context.getString(StringIds.stringMistakesGame), DrawableResources.drawableMistakesGame, GameType.MistakesGame)
    )

    /**
     * With motivation on, GuessTheWord and MatchSynonyms fold into MeaningMatch and drop out,
     * which leaves MeaningMatch and FillInTheGap. With it off, all four stay, in this order.
     */
    fun getUnmappedGameTypes(isMotivation: Boolean = isMotivationEnabled()): List<GameType> =
        listOf(GameType.GuessTheWord, GameType.MeaningMatch, GameType.FillInTheGap, GameType.MatchSynonyms)
            .filter { resolveGameType(it, isMotivation) == it }

    fun pickDefaultGameType(isMotivation: Boolean = isMotivationEnabled()): GameType =
        if (isMotivation) GameType.MeaningMatch else GameType.GuessTheWord

    /** The same as pickDefaultGameType, under the name the older challenge page reads. */
    fun selectGameType(isMotivation: Boolean = isMotivationEnabled()): GameType = pickDefaultGameType(isMotivation)

    fun resolveGameType(gameType: GameType, isMotivation: Boolean = isMotivationEnabled()): GameType =
        if (isMotivation) reminderBaseTypes[gameType] ?: gameType else gameType

    /**
     * Types with no branch here, such as Sprint or the reminder types, get an empty string.
     */
    fun getGameTitle(gameType: GameType, context: Context): String = when (gameType) {
        GameType.HistoryGame -> context.getString(StringIds.stringHistoryGame)
        GameType.MistakesGame -> context.getString(StringIds.stringMistakesGame)
        GameType.GuessTheWord -> context.getString(StringIds.stringGuessTheWord)
        GameType.FillInTheGap -> context.getString(StringIds.stringFillInTheGap)
        GameType.MeaningMatch -> context.getString(if (isMotivationEnabled()) StringIds.stringMeaningMatchShort else StringIds.stringMeaningMatch)
        GameType.MatchSynonyms -> context.getString(StringIds.stringMatchSynonyms)
        GameType.Flashcards -> context.getString(StringIds.stringFlashcardsShort)
        else -> ""
    }

    /**
     * Mixed bases pick a game by session position, and any other base is only resolved. With
     * motivation off, the 30-entry orderedGameTypes is read directly: index 3 gives FillInTheGap,
     * and an index of 30 or more, or below 0, gives GuessTheWord. With motivation on, the index is
     * clamped at 0 and taken modulo 2: index 5 gives FillInTheGap and -4 gives MeaningMatch.
     */
    fun pickGameType(baseGameType: GameType, index: Int, isMotivation: Boolean = isMotivationEnabled()): GameType = when (baseGameType) {
        GameType.Shuffle, GameType.Test, GameType.HistoryGame, GameType.MistakesGame, GameType.ListGame ->
            if (isMotivation) shuffledGameTypes[index.coerceAtLeast(0) % shuffledGameTypes.size]
            else orderedGameTypes.getOrElse(index) { GameType.GuessTheWord }
        else -> resolveGameType(baseGameType, isMotivation)
    }

    fun getAvailableGames(context: Context): List<Game> {
        val available = getUnmappedGameTypes()
        return buildStandardGames(context).filter { it.gameType in available }
    }

    internal fun loadMotivationItems(): List<CategoryGame> {
        // Returns an empty list unless motivation is on and the app language is "en".
        if (!isMotivationEnabled() || SettingsManager.getLanguage() != "en") return emptyList()
        // The ContentRepository must be registered with the ServiceLocator. A missing entry yields
        // null, which fails the cast to a non-null type.
        val repository = ServiceLocator.getProviders()[ContentRepository::class]?.value as ContentRepository
        // Definitions whose slug has no category in the repository are dropped, and the rest keep
        // their definition order.
        return CategoryGame.categoryDefinitions.mapNotNull { defaultCat ->
            val category = repository.getCategory(defaultCat.slug)
            category?.let {
                // The first argument falls back from the definition title to the category name,
                // then to an empty string. The fourth falls back to the slug with its first
                // character uppercased, so "animals" gives "Animals".
                CategoryGame(
                    defaultCat.title ?: it.name ?: "",
                    defaultCat.icon,
                    defaultCat.slug,
                    defaultCat.title
                        ?: defaultCat.slug.replaceFirstChar { c -> c.uppercase() },
                    defaultCat.illustration
                )
            }
        }
    }
}
