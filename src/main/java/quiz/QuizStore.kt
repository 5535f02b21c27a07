/*
 * Holds quizzes in memory only, while summaries and one test result are stored as JSON strings in
 * SharedPreferences. Summaries form one list that is read whole, extended, trimmed to the last
 * five days and written back. Unreadable data yields an empty list or null. The suspend methods
 * run on the IO dispatcher.
 */
package quiz

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import app.serialization.getDefaultJson
import java.time.LocalDate

class QuizStore(private val preferences: SharedPreferences) {

    /**
     * Not persisted, so findById only sees quizzes passed to saveQuiz on this same instance.
     */
    private var quizzes = emptyList<Quiz>()

    companion object {

        fun create(context: Context) = QuizStore(
            context.getSharedPreferences("quiz_store", Context.MODE_PRIVATE)
        )

    }

    fun findById(id: String) = quizzes.find { it.id == id }

    private fun loadSummaries(): List<QuizSummary> {
        val data = preferences.getString("summaries", "[]").orEmpty()
        // A missing key reads as "[]" and malformed JSON becomes an empty list, so the next
        // addSummary overwrites the unreadable entry.
        return runCatching {
            getDefaultJson().decodeFromString<List<QuizSummary>>(data)
        }.getOrNull().orEmpty()
    }

    private fun persistSummaries(list: List<QuizSummary>) {
        preferences.edit {
            putString(
                "summaries",
                getDefaultJson().encodeToString(list)
            )
        }
    }

    fun getTestResult(): QuizSummary? {
        val text = preferences.getString("test_result", null)?: return null
        return runCatching {
            getDefaultJson().decodeFromString<QuizSummary>(text)
        }.getOrNull()
    }

    suspend fun loadSummariesAfter(
        date: LocalDate = LocalDate.now().minusDays(5)
    ) = withContext(Dispatchers.IO) {
        // The comparison is strict, so with the default a summary dated exactly five days ago is
        // excluded.
        loadSummaries().filter { it.date > date }
    }

    suspend fun getSummaryCount() = withContext(Dispatchers.IO) {
        loadSummaries().count()
    }

    suspend fun addSummary(summary: QuizSummary) = withContext(Dispatchers.IO) {
        // The five-day window is reapplied on every write, and old entries are pruned only here.
        persistSummaries((loadSummaries() + summary).filter {
            it.date > LocalDate.now().minusDays(5)
        })
    }

    // Drops any quiz with the same id and appends the given one.
    fun saveQuiz(quiz: Quiz) {
        quizzes = quizzes.filter { it.id != quiz.id } + quiz
    }

    fun saveTestResult(quizSummary: QuizSummary) {
        preferences.edit {
            putString("test_result", getDefaultJson().encodeToString(quizSummary))
        }
    }

}
