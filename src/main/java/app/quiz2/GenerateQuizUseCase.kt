/*
 * Builds multiple-choice quizzes of quotes, where each question pairs one correct quote with up to
 * two distractor quotes taken from categories of that quote. generateQuiz either wraps
 * caller-supplied seed quotes or pools quotes from the user's preferred mix categories, favoring
 * read ones, then calls fetchRelatedQuotes once per question for distractors. Those calls run one
 * after another inside map and share a growing allOptions set, so quotes used in one question are
 * excluded from the distractor queries of later ones. createAlternative runs the same distractor
 * path for a single given quote.
 */
package app.quiz2

import app.collections.CollectionsManager
import app.common.util.logWithTag
import app.content2.ContentRepository
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.ContentManager
import com.velmerel.managers.FavoriteQuoteManager
import com.velmerel.managers.OwnQuotesManager
import com.velmerel.managers.QuoteActionsManager
import com.velmerel.managers.QuoteListRepository
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.SettingsManager
import com.velmerel.model.Category
import com.velmerel.model.UserQuote
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import quotes.QuoteQueue
import quotetext.findWordTypeOfUserQuote
import quiz.Question
import quiz.Quiz
import quiz.QuestionSource
import java.util.UUID
import kotlin.math.roundToInt

/**
 * The default constructor argument looks up the ContentRepository in ServiceLocator, and the cast
 * throws when no provider is registered.
 */
class GenerateQuizUseCase(
    private val contentRepository: ContentRepository =
        ServiceLocator.getProviders()[ContentRepository::class]?.value as ContentRepository
) {
    companion object {
        /**
         * Level and grammar ids each select at most one category of the answer quote for
         * distractor queries. All three lists, plus "quotes", are kept out of the randomly chosen
         * "other" category.
         */
        private val levelCategoryIds = listOf("beginner", "intermediate", "advanced")
        private val grammarCategoryIds = listOf("noun", "verb", "adjective")
        private val languageCategoryIds = listOf("spanish", "french-words", "german-words")
    }

    /**
     * The language is read from SettingsManager on first use and then kept for this instance's
     * lifetime, so a later language change is not seen here.
     */
    private val realmIdProvider = lazy { SettingsManager.getLanguage() }
    private val realmId
        get() = realmIdProvider.value

    private fun flattenQuotes(questions: List<Question>): List<UserQuote> =
        questions.flatMap { it.allOptions }

    /**
     * Makes one isQuoteSaved call per quote, keeping only those saved under the given realm.
     */
    private fun filterQuotesById(quotes: Collection<UserQuote>, realmId: String): Collection<UserQuote> =
        quotes.filter { contentRepository.isQuoteSaved(it.id, realmId) }

    /**
     * Category realm ids are parsed with toInt, so a non-numeric id throws NumberFormatException.
     * Results are shuffled before filtering, and the order survives the removal; a quote of two of
     * the categories comes once.
     */
    private fun fetchQuotes(categories: List<Category>, filter: Set<UserQuote>) =
        contentRepository
            .getQuotesInRange(categories.mapNotNull { it.realmId?.toInt() }, categories.size, 300)
            .shuffled()
            .minus(filter)
            .distinct()
            .map { it.copy(source = QuestionSource.Alternative.value) }
            .toList()

    private fun findLevelCategory(categories: List<Category>) =
        categories.find { levelCategoryIds.contains(it.id) }

    private fun findGrammarCategory(categories: List<Category>) =
        categories.find { grammarCategoryIds.contains(it.id) }

    /**
     * Picks a random category of the quote outside all known id lists; returns null when none is
     * left, and setOfNotNull then drops it from the mix.
     */
    private fun findOtherCategory(categories: List<Category>) =
        categories.filter { !(grammarCategoryIds + levelCategoryIds+languageCategoryIds + listOf("quotes")).contains(it.id) }
            .shuffled()
            .firstOrNull()

    /**
     * The quote's source is overwritten with type.value before wrapping.
     */
    private fun wrapQuotes(quotes: List<UserQuote>, type: QuestionSource): List<Question> = quotes
        .map { Question(it.copy(source = type.value), type) }

    /**
     * Runs on the IO dispatcher and returns at most two distractors, possibly fewer when the
     * repository and saved quotes yield too few.
     */
    private suspend fun fetchRelatedQuotes(
        successOption: UserQuote,
        filter: Set<UserQuote>,
        userQuotes: Set<UserQuote>
    ): List<UserQuote> = withContext(Dispatchers.IO) {
        // The range is inclusive, so each of the ten values is equally likely; it is rolled before
        // any fetch, independent of what the queries return.
        val substitutionRoll = (1..10).random()
        val successOptionCategories = contentRepository.getCategoriesForQuote(successOption.id)
        // Because this is a set, duplicate categories collapse; the mix can then hold fewer than
        // four entries, and the later drop calls query fewer categories or none.
        val mix = setOfNotNull(
            ContentManager.getDefaultCategory(),
            findLevelCategory(successOptionCategories),
            findGrammarCategory(successOptionCategories),
            findOtherCategory(successOptionCategories),
        )

        // The filter keeps out quotes already used as options anywhere in the quiz.
        var output = fetchQuotes(mix.toList(), filter)
        // While fewer than two are found, each retry drops one more leading category from mix and
        // adds what it finds. The default category comes first when present, since setOfNotNull
        // keeps insertion order.
        if (output.size < 2) output = (output + fetchQuotes(mix.toList().drop(1), filter)).distinct()
        if (output.size < 2) output = (output + fetchQuotes(mix.toList().drop(2), filter)).distinct()
        if (output.size < 2) output = (output + fetchQuotes(mix.toList().drop(3), filter)).distinct()

        // Results from the fullest category mix come first, so they win over the narrower retries.
        val distractors = output.take(2).toMutableList()

        // In 3 of 10 cases the first option is replaced by one of the user's own quotes of the same word type
        if (listOf(1, 2, 3).contains(substitutionRoll)) {
            // Removing the filter keeps a substitute from repeating any option already in use.
            val candidates = userQuotes.minus(filter)
            val filteredByType = candidates.filter {
                it.findWordTypeOfUserQuote() == successOption.findWordTypeOfUserQuote()
            }
            val filteredByRealmId = filterQuotesById(filteredByType, realmId).shuffled()
            val substitute = filteredByRealmId.take(1).map {
                it.copy(source = QuestionSource.AlternativeFavWantMemo.value)
            }
            // When no repository distractor was found, the substitute is added instead of
            // replacing one, so the question still gets a distractor.
            substitute.firstOrNull()?.let { if (distractors.isEmpty()) distractors.add(it) else distractors[0] = it }
        }

        // Shuffling keeps a substitute from always sitting in front.
        distractors.shuffled()
    }

    suspend fun generateQuiz(
        quizSize: Int = 20,
        questionCount: Int = 10,
        seedQuotes: List<UserQuote>? = null
    ): Quiz {
        // Throws IllegalArgumentException when quizSize is smaller than questionCount.
        require(quizSize >= questionCount)
        val userQuotes = mutableSetOf<UserQuote>()
        userQuotes.addAll(OwnQuotesManager.getAllQuotes())
        // Own quotes and language-category quotes form allQuotes, which is excluded from every
        // pool below and from every distractor query.
        userQuotes.addAll(contentRepository.getQuotes(languageCategoryIds.toTypedArray(), -1))
        val allQuotes = userQuotes.toSet()
        // Favorites and default-collection quotes feed only the substitution in
        // fetchRelatedQuotes.
        val favoriteQuotes = withContext(Dispatchers.IO) {
            filterQuotesById(
                FavoriteQuoteManager.getFavorites().minus(allQuotes),
                realmId
            ).toList()
        }
        val collectionQuotes = withContext(Dispatchers.IO) {
            filterQuotesById(CollectionsManager.getDefaultCollection().quotes() - allQuotes, realmId).toList()
        }
        val savedQuotes = (favoriteQuotes + collectionQuotes).toSet()

        // With seeds, the first questionCount seeds are used in their given order, and no category
        // pooling happens.
        if(seedQuotes != null) {
            val options = wrapQuotes(seedQuotes.take(questionCount), QuestionSource.Alternative)
            val allOptions = (flattenQuotes(options) + allQuotes).toHashSet()

            return Quiz(
                id = UUID.randomUUID().toString(),
                questions = options.map { option ->
                    val successOption = option.successOption
                    // Each call sees the options that earlier questions added to allOptions, since
                    // map runs these suspend calls one after another.
                    val filteredAlternatives = fetchRelatedQuotes(
                        successOption = successOption,
                        filter = allOptions,
                        userQuotes = savedQuotes
                    ) + successOption

                    val list = filteredAlternatives.shuffled()

                    // Recording this question's options excludes them from the distractors of the
                    // following questions.
                    allOptions.addAll(list)
                    option.copy(options = list)
                })
        }

        val userPrefSet = CategoryManager.getOwnMixCategories()
        val readSet = QuoteActionsManager.fetchReadQuotes()
        // Read quotes are filtered the same way as saved ones, so only those saved under the
        // current realm count as read.
        val reads = filterQuotesById(readSet.minus(allQuotes).toSet(), realmId).toList()

        logWithTag("GenerateQuizUseCase", "generate2: $userPrefSet")
        // An empty preference set gives 1 and the loop below does nothing, so the quiz has no
        // questions. More categories than quizSize are capped so maxMixIndex stays at least 1.
        val categoryCount = userPrefSet.size.coerceAtMost(quizSize).coerceAtLeast(1)
        // Integer division: with quizSize 20 and three preferred categories, categoryCount is 3 and each
        // category contributes up to 6 quotes (maxMixIndex).
        val maxMixIndex = quizSize / categoryCount
        val pickedQuotes = mutableSetOf<UserQuote>()
        // The general queue is built only when a category falls short, and one queue serves every
        // category.
        val generalSource by lazy { QuoteQueue(QuoteListRepository.getQuotesFlow().toList()) }
        userPrefSet.forEach { slug ->
            val quotePool =
                QuoteListRepository.getRawQuotes(slug).toSet()
            // Each category's pool is split by membership in reads into read and unread quotes.
            val (readPool, unreads) = quotePool.minus(allQuotes).minus(pickedQuotes)
                .partition { reads.contains(it) }
            val fetchLine = "Fetching $maxMixIndex from $slug"
            val readsLine = "Reads from $slug: ${readPool.size}"
            val unreadsLine = "Unreads from $slug: ${unreads.size}"
            val message = "$fetchLine\n$readsLine\n$unreadsLine\n"
            logWithTag("GenerateQuizUseCase", message)
            val generalSubSet = buildSet {
                // Up to half the quota comes from reads, rounded half up: a quota of 5 gives 2.5,
                // which becomes 3 read quotes and then 2 unread ones. Unreads make up any
                // shortfall in reads.
                val readSubset = readPool.shuffled().take((maxMixIndex / 2.0f).roundToInt())
                addAll(readSubset.map { it.copy(origin = QuestionSource.Read.value) })
                if (size < maxMixIndex) {
                    val unreadSubset = unreads.shuffled().take(maxMixIndex - size)
                    addAll(unreadSubset.map { it.copy(origin = QuestionSource.Unread.value) })
                }
                // Fallback quotes are tagged Read or Unread by whether they appear in reads.
                if (size < maxMixIndex) {
                    logWithTag("GenerateQuizUseCase", "Fetching from general as fallback")
                    addAll(generalSource
                        .takeQuotes(maxMixIndex - size)
                        .map { it.copy(origin = if (reads.contains(it)) QuestionSource.Read.value else QuestionSource.Unread.value) })
                }
            }
            // Across all categories, at most categoryCount × maxMixIndex quotes are pooled, which
            // never exceeds quizSize.
            pickedQuotes.addAll(generalSubSet)
        }

        // The pooled quotes are shuffled before questionCount of them are taken.
        val options = wrapQuotes(pickedQuotes.shuffled().take(questionCount), QuestionSource.Alternative)
        // The options start as the pooled answers plus allQuotes, and this set grows as questions
        // are built below.
        val allOptions = (flattenQuotes(options) + allQuotes).toHashSet()

        return Quiz(
            id = UUID.randomUUID().toString(),
            questions = options.map { option ->
                val successOption = option.successOption
                val filteredAlternatives = fetchRelatedQuotes(
                    successOption = successOption,
                    filter = allOptions,
                    userQuotes = savedQuotes
                ) + successOption

                val list = filteredAlternatives.shuffled()

                allOptions.addAll(list)
                option.copy(options = list)
            })
    }

    /**
     * Prepares saved quotes exactly as generateQuiz does and returns a quiz with a single question
     * for the given quote.
     */
    suspend fun createAlternative(
        quote: UserQuote
    ): Quiz {
        val userQuotes = mutableSetOf<UserQuote>()
        userQuotes.addAll(OwnQuotesManager.getAllQuotes())
        userQuotes.addAll(contentRepository.getQuotes(languageCategoryIds.toTypedArray(), -1))
        val allQuotes = userQuotes.toSet()
        val favoriteQuotes = withContext(Dispatchers.IO) {
            filterQuotesById(
                FavoriteQuoteManager.getFavorites().minus(allQuotes),
                realmId
            ).toList()
        }
        val collectionQuotes = withContext(Dispatchers.IO) {
            filterQuotesById(CollectionsManager.getDefaultCollection().quotes() - allQuotes, realmId).toList()
        }
        val savedQuotes = (favoriteQuotes + collectionQuotes).toSet()

        val alternativeQuote = quote.copy(source = QuestionSource.Alternative.value)
        // Seeding the filter with the answer and allQuotes keeps all of them out of the
        // distractors.
        val allOptions = (hashSetOf(alternativeQuote) + allQuotes).toHashSet()
        val related = fetchRelatedQuotes(
            successOption = alternativeQuote,
            filter = allOptions,
            userQuotes = savedQuotes
        )
        // The question ends up with the answer plus at most two distractors, in random order.
        val optionList = (related + alternativeQuote).shuffled()
        val question = Question(
            successOption = alternativeQuote,
            source = QuestionSource.Alternative,
            options = optionList
        )

        return Quiz(
            id = UUID.randomUUID().toString(),
            questions = listOf(question)
        )
    }


}
