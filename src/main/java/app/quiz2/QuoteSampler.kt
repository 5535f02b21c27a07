/*
 * Picks a ten-quote quiz set at random, or returns null when fewer than five are given.
 */
package app.quiz2

import com.velmerel.model.UserQuote

object QuoteSampler {
    fun sampleQuotes(uniqueWords: List<UserQuote>): List<UserQuote>? {
        if (uniqueWords.size < 5) return null

        val shuffled = uniqueWords.shuffled()
        return if (shuffled.size >= 10) {
            shuffled.take(10)
        } else {
            // With 5 to 9 quotes there are ten draws with replacement, so repeats occur.
            MutableList(10) { shuffled.random() }
        }
    }
}
