/*
 * Picks 10 quotes at random, repeating quotes when fewer than 10 exist, and picks none below 5.
 */
package app.quiz

import com.velmerel.model.UserQuote

object QuoteSampler {
    fun sample(uniqueWords: List<UserQuote>): List<UserQuote>? {
        if (uniqueWords.size < 5) return null
        val shuffled = uniqueWords.shuffled()
        if (shuffled.size >= 10) return shuffled.take(10)
        return List(10) { shuffled.random() }
    }
}
