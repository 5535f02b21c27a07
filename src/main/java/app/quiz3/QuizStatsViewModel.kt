/*
 * Gathers reading, favourite, collection and streak figures together with quiz summaries into one
 * StatsState that a screen can observe. Refresh reads each source on the IO dispatcher in turn,
 * pools the summaries into one percentage of right answers, and maps it onto a percentile of a
 * normal curve. All fields are published in a single state update at the end. Refresh runs once
 * from init and can be called again to reload.
 */
package app.quiz3

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.collections.CollectionsManager
import app.streak.StreakManager
import com.velmerel.managers.FavoriteQuoteManager
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.SettingsManager
import quiz.QuizStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.abs
import kotlin.math.exp
import kotlin.math.pow
import kotlin.math.round
import kotlin.math.roundToInt
import kotlin.math.sqrt
import app.streak.Streak
import quiz.QuizSummary

class QuizStatsViewModel : ViewModel() {

    /**
     * Construction fails if no QuizStore is registered.
     */
    private val quizRepository =
        ServiceLocator.getProviders()[QuizStore::class]?.value as QuizStore
    /**
     * Starts from StatsState defaults, so collectors see zeros and an empty list until the first
     * refresh completes; only this class writes it, and others get the read-only state.
     */
    private val statsState = MutableStateFlow(StatsState())
    val state: StateFlow<StatsState> = statsState

    init {
        refresh()
    }

    /**
     * Pools answers across all summaries instead of averaging per-quiz percentages, so longer
     * quizzes weigh more: 3 of 4 and 1 of 6 give 4 of 10, which is 40, not the 46 that averaging
     * 75 and 17 would give. It returns 0 when there are no summaries or no questions, which avoids
     * dividing by zero.
     */
    private fun computePercent(summaries: List<QuizSummary>): Int {
        if (summaries.isEmpty()) return 0
        val totalSuccesses = summaries.sumOf { it.success }
        val totalQuestions = summaries.sumOf { it.total }
        if (totalQuestions == 0) return 0

        return (totalSuccesses.toDouble() / totalQuestions * 100).roundToInt()
    }

    // Approximation of the error function
    private fun erf(x: Double): Double {
        // t lies in (0, 1], and tau approximates the complement of erf at |x|; at x = 0 the
        // constants nearly cancel to give tau ≈ 1 and erf ≈ 0.
        val t = 1.0 / (abs(x) * 0.5 + 1.0)

        val tau = t * exp(
            -x * x - 1.26551223 + 1.00002368 * t + t.pow(2) * 0.37409196 +
                    t.pow(3) * 0.09678418 - t.pow(4) * 0.18628806 + t.pow(5) * 0.27886807 -
                    t.pow(6) * 1.13520398 + t.pow(7) * 1.48851587 - t.pow(8) * 0.82215223 +
                    t.pow(9) * 0.17087277
        )
        // Restores odd symmetry, so erf(-x) = -erf(x).
        return if (x >= 0.0) 1 - tau else tau - 1
    }

    /**
     * Normal cumulative distribution with mean 60 and standard deviation 17.5. A percent of 60
     * gives z = 0 and 50. A percent of 95 is two deviations up, giving about 97.7 and so 98, while
     * 25 gives about 2.
     */
    private fun toPercentile(percent: Int): Int {
        val mean = 60.0
        val stdDev = 35.0 / 2.0
        val z = (percent - mean) / stdDev / sqrt(2.0)
        val percentile = 0.5 * (1 + erf(z)) * 100
        return round(percentile).toInt()
    }

    fun refresh() {
        viewModelScope.launch {
            val readerStreak = withContext(Dispatchers.IO) { SettingsManager.getQuotesRead() }
            val savedQuotes = withContext(Dispatchers.IO) { FavoriteQuoteManager.getFavoritesSize() }
            val createdQuotes = withContext(Dispatchers.IO) { CollectionsManager.getTotalQuoteCount() }

            val summaries = withContext(Dispatchers.IO) {
                quizRepository.loadSummariesAfter()
            }
            val percent = withContext(Dispatchers.IO){ computePercent(summaries) }

            // Every field is replaced in one atomic update, so percentage and its derived score
            // always match. The streak is read at the moment of the update rather than on IO.
            // Overlapping refreshes each write in turn, and the last to finish wins.
            statsState.update { value ->
                value.copy(
                    streakStats = StreakManager.streak,
                    readCount = readerStreak,
                    favoritedCount = savedQuotes,
                    collectionsCount = createdQuotes,
                    practices = summaries,
                    percentage = percent,
                    score = toPercentile(percent)
                )
            }
        }
    }
}

/**
 * What the stats screen shows: the counts of quotes read, favourited and in collections, the
 * streak, the practices of the last days with their pooled percentage of right answers, and the
 * score, that percentage's percentile among all users.
 */
data class StatsState(
    val streakStats: Streak = Streak(),
    val readCount: Int = 0,
    val favoritedCount: Int = 0,
    val collectionsCount: Int = 0,
    val practices: List<QuizSummary> = emptyList(),
    val percentage: Int = 0,
    val score: Int = 0
)
