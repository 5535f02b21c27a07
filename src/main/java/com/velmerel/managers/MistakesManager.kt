/*
 * Keeps a history of quiz answers in the session store and turns it back into a list of mistaken
 * quotes. The record functions convert answers into GameAnswer lists on the IO dispatcher and
 * save each list as one game session with a JSON list of answers. loadSessions decodes every
 * stored list, keeps the incorrect items and reduces them to distinct words, which resolveQuotes
 * then resolves to UserQuote objects through ContentRepository. The store is obtained lazily on
 * first use and shared by all calls.
 */
package com.velmerel.managers

import app.base.RoomProvider
import app.content2.ContentRepository
import com.velmerel.model.UserQuote
import app.json.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import quiz.GameType
import quiz.Quiz
import app.quotes2.GameSessionEntity
import app.quotes2.GameSessionDao
import app.util.Logger2
import java.util.UUID

object MistakesManager {

    /**
     * Defers getting the store until first access, so the user database is only touched once a
     * record or load runs; lazy's default mode synchronizes that first initialization.
     */
    private val repositoryLazy = lazy { createRepository() }

    private fun createRepository(): GameSessionDao {
        return RoomProvider.userDatabase.getHighlightDao()
    }

    private fun getRepository(): GameSessionDao {
        return repositoryLazy.value
    }

    // Words answered incorrectly in any recorded session, without duplicates.
    suspend fun loadSessions(): List<String> {
        // A payload that fails to decode contributes nothing instead of failing the whole load;
        // distinct keeps the first occurrence, so a word missed in three sessions appears once.
        return withContext(Dispatchers.IO) {
            getRepository().loadAll()
                .asSequence()
                .flatMap { session ->
                    parseSession(session)
                }
                .filter { isIncorrect(it) }
                .map { getWordOf(it) }
                .distinct()
                .toList()
        }
    }

    suspend fun resolveQuotes(): List<UserQuote> {
        // The content repository is looked up in the ServiceLocator registry rather than passed in.
        val repository = ServiceLocator.getProviders()[ContentRepository::class]?.value as ContentRepository

        val mistakes = loadSessions()

        // Words with no matching quote are dropped by mapNotNull, so the result can be shorter
        // than the mistake list.
        return withContext(Dispatchers.IO) {
            mistakes.mapNotNull {
                repository.findUserQuote(it)
            }
        }
    }

    private suspend fun recordSession(items: List<GameAnswer>, mode: GameType) {
        // An empty answer list saves nothing, so no empty session is ever stored.
        if (items.isEmpty()) return
        // score counts the correct items, e.g. three answers with two right gives score 2; each
        // call gets a fresh random UUID as its id.
        val session = GameSessionEntity(
            id = UUID.randomUUID().toString(),
            gameType = mode.name,
            score = items.count { item -> item.isCorrect },
            practiceDate = System.currentTimeMillis(),
            practiceType = "app",
            answersJson = JsonUtils.getDefaultJson().encodeToString(items),
        )
        getRepository().save(session)
        Logger2.log("MistakesManager", "Recorded session ${session.id} (${mode.name}) with ${items.size} answers")
    }

    suspend fun recordAnswers(
        answers: List<Pair<UserQuote, Boolean>>,
        mode: GameType,
    ) {
        withContext(Dispatchers.IO) {
            val items = answers.map {
                val quote = it.first
                val isCorrect = it.second
                val id = quote.id
                // If conversion to a quote throws, the word falls back to an empty string rather
                // than aborting the whole recording.
                val word = runCatching { quote.toQuote().word }.getOrDefault("")

                GameAnswer(id, word, isCorrect)
            }

            recordSession(items, mode)
        }
    }

    suspend fun recordSession(session: Quiz, gameType: GameType) {
        withContext(Dispatchers.IO) {
            // Unanswered questions are left out, and an answer counts as correct only when the
            // selected option equals the correct one.
            val items = session.questions.filter { it.pickedOption != null }.map { item ->
                val id = item.successOption.id
                val word = runCatching { item.successOption.toQuote().word }.getOrDefault("")
                GameAnswer(id, word, item.pickedOption == item.successOption)
            }
            recordSession(items, gameType)
        }
    }

    private fun parseSession(session: GameSessionEntity): Sequence<GameAnswer> {
        // Any decoding failure, such as malformed JSON, yields an empty sequence for that session.
        return runCatching {
            JsonUtils.getDefaultJson()
                .decodeFromString<List<GameAnswer>>(session.answersJson)
                .asSequence()
        }.getOrDefault(emptySequence())
    }

    private fun isIncorrect(item: GameAnswer): Boolean {
        return item.isCorrect.not()
    }

    private fun getWordOf(item: GameAnswer): String {
        return item.word
    }
}
