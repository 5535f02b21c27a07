/*
 * Assembles quiz sessions in three stages: question quotes are gathered per quiz category (or
 * taken from a supplied list), turned into QuizQuestion items by buildOptions, and then each item
 * gets answer options from buildAnswerSet. Option building reads the target quote's categories
 * through contentRepository and may swap in one quote from a pool of favorites and
 * memorize-collection quotes. A usedQuotes set grows as each question's options are built, so
 * items must be processed in order for later questions to see earlier picks. Every pool is
 * narrowed by the lazily read language setting.
 */
package app.quiz

import collections.CollectionManager
import com.velmerel.managers.ContentManager
import com.velmerel.managers.FavoritesManager
import com.velmerel.managers.OwnQuotesManager
import com.velmerel.managers.QuizCategoriesManager
import com.velmerel.managers.QuoteFormatter
import com.velmerel.managers.QuotesManager
import com.velmerel.managers.ReadHistoryManager
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.SettingsManager
import com.velmerel.model.Category
import com.velmerel.model.UserQuote
import app.content.CategoryIds
import app.content.ContentAccess
import content.ContentRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import picker.QuotePicker
import quiz.GameType
import quizgame.QuestionKind
import quizgame.QuizQuestion
import app.quiz.toon.QuizSession
import quizgame.QuizSettings
import text.GapTextValidator
import app.templates.QuoteText
import java.util.UUID
import kotlin.math.roundToInt

/**
 * Builds quiz sessions from the user's quotes. Questions come from the selected categories
 * or from a given list, and every question gets answer options taken from related
 * categories and from the user's favorites and quotes to memorize.
 */
class QuizGenerator(
    private val contentRepository: ContentRepository = ServiceLocator.getProviders()[ContentRepository::class]?.value as ContentRepository
) {
    /**
     * difficultyIds and easyCategoryIds hold the same ids, but isBeginnerCategory matches the
     * first by prefix in free-content mode and the second only exactly. languageIds marks
     * categories whose quotes are kept out of every pool and which findFallbackCategory skips.
     */
    companion object {
        private val easyCategoryIds = listOf("beginner", "intermediate", "advanced")
        private val difficultyIds = listOf("beginner", "intermediate", "advanced")
        private val partOfSpeechIds = listOf("noun", "verb", "adjective")
        private val languageIds = listOf("spanish", "french-words", "german-words")
    }

    /**
     * Returns a copy with the Read kind's value as status, leaving the receiver unchanged.
     */
    private fun UserQuote.markAsRead(): UserQuote {
        return copy(status = QuestionKind.Read.value)
    }

    /**
     * Keeps quotes whose id the repository reports as belonging to the given language; every
     * caller here passes the cached language setting.
     */
    private fun Collection<UserQuote>.filterByRealmId(realmId: String): Collection<UserQuote> {
        return filter { q ->
            contentRepository.isQuoteInLanguage(q.id, realmId)
        }
    }

    /**
     * A quote counts as learned when its formatted text passes the gap-text check; generateQuiz
     * uses this as its filter when every question is fill in the gap.
     */
    private fun isLearned(quote: UserQuote): Boolean {
        return GapTextValidator.isValid(QuoteFormatter.format(quote))
    }

    /**
     * Read from settings on first access and then kept for the life of this generator, so a later
     * language change is not seen by it.
     */
    private val language: String by lazy { loadDefaultLanguage() }

    /**
     * Fetches quotes for the numeric realm ids of the categories (a category without one adds no
     * id), shuffles them, removes every excluded quote and tags each result with the Alternative
     * source.
     */
    private fun selectQuotes(categories: List<Category>, excludedQuotes: Set<UserQuote>): List<UserQuote> {
        val realmIds = categories.mapNotNull { it.realmId?.toInt() }
        val allQuotes = contentRepository.getQuotesByRealmIds(realmIds, categories.size, 300)
            .shuffled()
            .minus(excludedQuotes)
        return allQuotes.map { it.copy(source = QuestionKind.Alternative.value) }.toList()
    }

    /**
     * In free-content mode an id matches a difficulty id exactly or as that id followed by a dash,
     * so "beginner-2" counts; otherwise only the three exact ids count.
     */
    private fun isBeginnerCategory(category: Category): Boolean {
        return if (ContentAccess.isFreeContent()) difficultyIds.any { id -> category.id == id || category.id.startsWith("$id-") } else easyCategoryIds.contains(category.id)
    }

    private fun findBeginnerCategory(categories: List<Category>): Category? {
        return categories.firstOrNull { isBeginnerCategory(it) }
    }

    /**
     * Returns at most two wrong options for the target. Categories are kept in insertion order:
     * the default category, then the target's first beginner category, its first part-of-speech
     * category and one random other category. Quotes in learnedQuotes are removed from category
     * results; the excluded set is instead the source of an optional substitute.
     */
    private suspend fun buildAnswerSet(targetQuote: UserQuote, learnedQuotes: Set<UserQuote>, excluded: Set<UserQuote>): List<UserQuote> = withContext(Dispatchers.IO) {
        // Uniform over 1..10, so the values 1 to 3 trigger the substitution below in three draws
        // out of ten on average.
        val correctCount = (1..10).random()

        val categories = contentRepository.getCategoriesForQuote(targetQuote.id)
        val categoriesToUse = categories.let { currentCategories ->
            val list = mutableSetOf<Category>()
            ContentManager.getDefaultCategory()?.let { list.add(it) }

            findBeginnerCategory(currentCategories)?.let { correctCategory ->
                list.add(correctCategory)
            }

            findPartOfSpeechCategory(currentCategories)?.let { correctCategory ->
                list.add(correctCategory)
            }

            findFallbackCategory(currentCategories)?.let { correctCategory ->
                list.add(correctCategory)
            }
            list.toSet()
        }

        // Set only in free-content mode, so outside it the search below always takes the
        // selectQuotes chain, and matchesTarget, which compares detected resources, only affects
        // the substitute.
        val targetLang = if (ContentAccess.isFreeContent()) QuoteText.detectLanguageKey(targetQuote) else null
        val matchesTarget: (UserQuote) -> Boolean = if (ContentAccess.isFreeContent()) {
            { quote -> targetLang == null || QuoteText.detectLanguageKey(quote) == targetLang }
        } else {
            { quote -> QuoteText.detectResource(quote) == QuoteText.detectResource(targetQuote) }
        }

        // Without a language key, fall back to fewer categories until something is found
        val candidates = if (targetLang != null) {
            // One round of this search can return more than two quotes; take(2) below trims them.
            pickDistinctQuotes(categoriesToUse.toList(), learnedQuotes, matchesTarget)
        } else {
            // Each retry drops one more leading category, so the default category goes first, then
            // the beginner one; when all four are present, the last try uses only the random
            // fallback category.
            selectQuotes(categoriesToUse.toList(), learnedQuotes)
                .ifEmpty { selectQuotes(categoriesToUse.toList().drop(1), learnedQuotes) }
                .ifEmpty { selectQuotes(categoriesToUse.toList().drop(2), learnedQuotes) }
                .ifEmpty { selectQuotes(categoriesToUse.toList().drop(3), learnedQuotes) }
        }

        val correctQuotes = candidates.take(2).toMutableList()

        val restrictedList = listOf(1, 2, 3)
        // The substitute comes from the excluded pool minus learnedQuotes, must match the target
        // and the language, and gets the AlternativeFavWantMemo source; it replaces the first
        // candidate, or becomes the only one when no candidate was found.
        if (correctCount in restrictedList) {
            (excluded - learnedQuotes)
                .filter(matchesTarget)
                .filterByRealmId(language)
                .shuffled()
                .take(1)
                .map { it.copy(source = QuestionKind.AlternativeFavWantMemo.value) }
                .firstOrNull()
                ?.let { if (correctQuotes.isEmpty()) correctQuotes.add(it) else correctQuotes.set(0, it) }
        }

        // Shuffled so that a substitute is not always in first position.
        correctQuotes.shuffled()
    }


    /**
     * Picks at random among categories that are neither part of speech, language nor
     * beginner-level and that CategoryIds does not exclude; null when none is left.
     */
    private fun findFallbackCategory(categories: List<Category>): Category? {
        return categories.filter {
            it.id !in (partOfSpeechIds + languageIds) && !isBeginnerCategory(it) && !CategoryIds.isExcluded(it.id)
        }.shuffled().firstOrNull()
    }
    /**
     * Collects up to two quotes matching [languagePredicate], dropping one leading category per round.
     * Falls back to unfiltered quotes of the first category if needed.
     */
    private fun pickDistinctQuotes(
        categories: List<Category>,
        excluded: Set<UserQuote>,
        languagePredicate: (UserQuote) -> Boolean
    ): List<UserQuote> {
        val correctQuotes = mutableSetOf<UserQuote>()
        // Rounds query suffixes of the list: for [A, B, C] they use A+B+C, then B+C, then C, and
        // stop once at least two quotes are held.
        for (remaining in (0 until categories.size).map { categories.drop(it) }) {
            if (correctQuotes.size >= 2) break
            // Quotes already collected are added to the exclusions, so a later round cannot return
            // them again.
            correctQuotes.addAll(selectQuotes(remaining, excluded + correctQuotes).filter { languagePredicate(it) })
        }
        if (correctQuotes.size < 2) {
            // This last resort ignores the language predicate and queries only the first category.
            correctQuotes.addAll(selectQuotes(categories.take(1), excluded + correctQuotes))
        }
        return correctQuotes.toList()
    }

    /**
     * Each copy gets the kind's value as its source, and the question carries the same kind.
     */
    private fun wrapAsQuestions(quotes: List<UserQuote>, kind: QuestionKind): List<QuizQuestion> =
        quotes.map { QuizQuestion(it.copy(source = kind.value), kind) }

    private fun findPartOfSpeechCategory(categories: List<Category>): Category? {
        return categories.firstOrNull { it.id in partOfSpeechIds }
    }

    /**
     * Flattens each question into its quote followed by its options, keeping duplicates; callers
     * use the result to seed the set of quotes that options must avoid.
     */
    private fun extractQuotes(questions: List<QuizQuestion>): List<UserQuote> {
        val quotes = mutableListOf<UserQuote>()
        for (q in questions) {
            quotes.add(q.quote)
            quotes.addAll(q.options)
        }
        return quotes
    }

    /**
     * Builds the same pool that generateQuiz computes inline: favorites plus memorize-collection
     * quotes, minus the user's own quotes and quotes of the language categories, limited to the
     * current language.
     */
    suspend fun loadDefaultPool(): Set<UserQuote> {
        val quotesExcluded = mutableSetOf<UserQuote>()
        quotesExcluded.addAll(OwnQuotesManager.getAllQuotes())
        quotesExcluded.addAll(contentRepository.getQuotesForCategories(*languageIds.toTypedArray()))
        return withContext(Dispatchers.IO) {
            FavoritesManager.getFavorites()
                .plus(CollectionManager.memorizeCollection().quotes())
                .minus(quotesExcluded)
                .filterByRealmId(language)
                .toSet()
        }
    }

    private fun loadDefaultLanguage(): String {
        return SettingsManager.getLanguage()
    }

    /** Turns the first [count] quotes into questions, assigning game types when any of them is fill in the gap. */
    private fun buildOptions(quotes: List<UserQuote>, count: Int, validate: ((Int) -> GameType)?): List<QuizQuestion> {
        // If at least one of the first count indices is fill in the gap, GameTypeAssigner receives
        // all quotes, the learned check and the current settings, and each question keeps its
        // assigned game type.
        if (validate != null && (0 until count).any { validate(it) == GameType.FillInTheGap }) {
            val kind = QuestionKind.Alternative
            return GameTypeAssigner.assign(quotes, count, validate, { isLearned(it) }, QuizSettings.current())
                .map { op -> QuizQuestion(op.quote.copy(source = kind.value), kind, gameType = op.gameType) }
        }
        // Yields fewer than count questions when fewer quotes are given.
        return wrapAsQuestions(quotes.take(count), QuestionKind.Alternative)
    }

    suspend fun buildAnswerSetFor(targetQuote: UserQuote, learnedQuotes: Set<UserQuote>, excluded: Set<UserQuote>): List<UserQuote> =
        buildAnswerSet(targetQuote, learnedQuotes, excluded)

    /**
     * Generates a quiz with a single question for [quote].
     */
    suspend fun generateQuizFor(quote: UserQuote): QuizSession {
        // Own quotes and language-category quotes are kept out of both the answer pool and the
        // category results.
        val excluded = mutableSetOf<UserQuote>()
        excluded.addAll(OwnQuotesManager.getAllQuotes())
        excluded.addAll(contentRepository.getQuotesForCategories(*languageIds.toTypedArray()))
        val favorites = withContext(Dispatchers.IO) {
            (FavoritesManager.getFavorites() - excluded).filterByRealmId(language).toList()
        }
        val memorized = withContext(Dispatchers.IO) {
            (CollectionManager.memorizeCollection().quotes() - excluded).filterByRealmId(language).toList()
        }
        val answerPool = (favorites + memorized).toSet()

        val correctQuote = quote.copy(source = QuestionKind.Alternative.value)
        // The target and all exclusions are passed as learnedQuotes, so selectQuotes removes them
        // from its category results.
        val usedQuotes = hashSetOf(correctQuote)
        usedQuotes.addAll(excluded)
        // Gives up to three options: at most two from buildAnswerSet plus the target, shuffled
        // together.
        val options = (buildAnswerSet(correctQuote, usedQuotes, answerPool) + correctQuote).shuffled()
        val question = QuizQuestion(correctQuote, QuestionKind.Alternative, options)

        return QuizSession(
            id = UUID.randomUUID().toString(),
            items = listOf(question)
        )
    }

    /**
     * Generate quiz
     * @param questionsCount number of quotes collected across the selected categories
     * @param optionsPerQuestion number of questions in the quiz; must not exceed [questionsCount]
     * @param predefinedAnswers optional quotes used for the questions instead of the selected categories
     * @param validate optional game type for each question index
     */
    suspend fun generateQuiz(
        questionsCount: Int = 20,
        optionsPerQuestion: Int = 10,
        predefinedAnswers: List<UserQuote>? = null,
        validate: ((Int) -> GameType)? = null
    ): QuizSession {
        // Throws IllegalArgumentException when fewer quotes would be collected than questions are
        // asked.
        require(questionsCount >= optionsPerQuestion)

        // When every question is fill in the gap, only quotes usable for it are picked
        val checkPreferLearned = validate != null && (0 until optionsPerQuestion).all { validate(it) == GameType.FillInTheGap }
        // The filter applies only to the read and unread picks below; predefinedAnswers and the
        // general fallback are not passed through it.
        val quoteFilter: (UserQuote) -> Boolean = if (checkPreferLearned) {
            { word -> isLearned(word) }
        } else {
            { _ -> true }
        }

        val excluded = mutableSetOf<UserQuote>()
        excluded.addAll(OwnQuotesManager.getAllQuotes())
        excluded.addAll(contentRepository.getQuotesForCategories(*languageIds.toTypedArray()))
        val favorites = withContext(Dispatchers.IO) {
            (FavoritesManager.getFavorites() - excluded).filterByRealmId(language).toList()
        }
        val memorized = withContext(Dispatchers.IO) {
            (CollectionManager.memorizeCollection().quotes() - excluded).filterByRealmId(language).toList()
        }
        // Pool for the optional substitute in buildAnswerSet; it is built once and shared by all
        // questions.
        val answerPool = (favorites + memorized).toSet()

        // Predefined quotes skip category selection, read history and quoteFilter.
        if (predefinedAnswers != null) {
            val items = buildOptions(predefinedAnswers, optionsPerQuestion, validate)
            // Every question quote starts in the used set, which buildAnswerSet removes from its
            // category results for every question.
            val usedQuotes = (extractQuotes(items) + excluded).toHashSet()
            return QuizSession(
                id = UUID.randomUUID().toString(),
                items = items.map { question ->
                    val options = (buildAnswerSet(question.quote, usedQuotes, answerPool) + question.quote).shuffled()
                    // Order matters here: the list map runs sequentially, so each later question
                    // sees these options in usedQuotes.
                    usedQuotes.addAll(options)
                    question.copy(options = options)
                }
            )
        }

        val categoryIds = QuizCategoriesManager.getCategoryIds()
        // Read-history quotes outside the exclusions and in the current language; membership here
        // decides whether a category quote counts as read or unread.
        val readQuotes = (ReadHistoryManager.getReadQuotes() - excluded).toSet().filterByRealmId(language).toList()
        Logger.debug("GenerateQuizUseCase", "generate2: $categoryIds")
        // Quotes per category, with the category count capped at questionsCount. For example, 20
        // over 3 categories gives 6 each (18 in total, with the remainder dropped), and 20 over 25
        // categories gives 1 each.
        val perCategory = questionsCount / categoryIds.size.coerceAtMost(questionsCount).coerceAtLeast(1)
        val eligible = mutableSetOf<UserQuote>()
        // Lazy, so all quotes are loaded only when some category falls short.
        val generalPicker by lazy { QuotePicker(QuotesManager.allQuotes().toList()) }

        for (categoryId in categoryIds) {
            // Excluded quotes and quotes already gathered for earlier categories are subtracted
            // before the split into read and unread.
            val (reads, unreads) = (QuotesManager.quotesForCategory(categoryId).toSet() - excluded - eligible)
                .partition { readQuotes.contains(it) }
            Logger.debug(
                "GenerateQuizUseCase",
                "Fetching $perCategory from $categoryId\nReads from $categoryId: ${reads.size}\nUnreads from $categoryId: ${unreads.size}\n"
            )

            // Half read quotes first, then unread ones, then any quote as a last resort
            val categoryQuotes = buildSet {
                // The read share is perCategory / 2 rounded half up: 6 gives 3, 5 gives 3 and 1
                // gives 1, so with one quote per category a read quote is preferred.
                addAll(
                    reads.shuffled().asSequence()
                        .filter(quoteFilter)
                        .take((perCategory / 2.0f).roundToInt())
                        .map { it.markAsRead() }
                        .toList()
                )
                // Unread quotes fill the shortfall; for example, 6 per category with only 1 usable
                // read quote takes up to 5 unread ones.
                if (size < perCategory) {
                    addAll(
                        unreads.shuffled().asSequence()
                            .filter(quoteFilter)
                            .take(perCategory - size)
                            .toList()
                            .map { it.copy(status = QuestionKind.Unread.value) }
                    )
                }
                if (size < perCategory) {
                    Logger.debug("GenerateQuizUseCase", "Fetching from general as fallback")
                    // General picks get a Read or Unread status depending on whether read history
                    // contains them.
                    addAll(
                        generalPicker.pick(perCategory - size).map { quote ->
                            quote.copy(status = if (readQuotes.contains(quote)) QuestionKind.Read.value else QuestionKind.Unread.value)
                        }
                    )
                }
            }
            eligible.addAll(categoryQuotes)
        }

        // Quotes from all categories are shuffled together and only the first optionsPerQuestion
        // become questions; with the defaults, 20 collected quotes give 10 questions and the other
        // 10 go unused.
        val items = buildOptions(eligible.shuffled(), optionsPerQuestion, validate)
        val usedQuotes = (extractQuotes(items) + excluded).toHashSet()
        return QuizSession(
            id = UUID.randomUUID().toString(),
            items = items.map { question ->
                val options = (buildAnswerSet(question.quote, usedQuotes, answerPool) + question.quote).shuffled()
                // The same ordering rule as in the predefined path applies: each question's
                // options join usedQuotes before the next question is built.
                usedQuotes.addAll(options)
                question.copy(options = options)
            }
        )
    }

}
