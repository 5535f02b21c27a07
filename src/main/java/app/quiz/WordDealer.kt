package app.quiz

import quiz.GameType

/**
 * Dealing function for quiz rounds. Picks up to [count] words from [candidates] and assigns each a
 * [GameType] slot (per [slotType]). A [GameType.FillInTheGap] slot takes the first word that passes
 * [isEligible]; if none does, it takes the first remaining word with [fallback] as its game type.
 * Any other slot takes the first word that fails [isEligible], or the first remaining word.
 *
 * Dealing stops early when the candidates run out.
 */
object WordDealer {
    data class Dealt<T>(val word: T, val gameType: GameType)

    fun <T> deal(
        candidates: List<T>,
        count: Int,
        slotType: (index: Int) -> GameType,
        isEligible: (T) -> Boolean,
        fallback: GameType,
    ): List<Dealt<T>> {
        /**
         * Lazy, so isEligible runs only on candidates a scan reaches, and at most once for each.
         */
        val pool = candidates.map { Candidate(it, eligible = lazy { isEligible(it) }) }.toMutableList()
        val result = ArrayList<Dealt<T>>(minOf(count, pool.size))

        for (i in 0 until count) {
            // Returns fewer than count items once the pool is empty.
            if (pool.isEmpty()) return result
            val slot = slotType(i)
            if (slot == GameType.FillInTheGap) {
                val idx = pool.indexOfFirst { it.eligible.value }
                if (idx >= 0) {
                    val pick = pool.removeAt(idx)
                    result += Dealt(word = pick.word, gameType = GameType.FillInTheGap)
                } else {
                    result += Dealt(word = pool.removeAt(0).word, gameType = fallback)
                }
            } else {
                // Other slots prefer words that fail isEligible, keeping eligible words for later
                // gap slots. With [A eligible, B not] and slots [other, gap], B goes first, then A
                // gets the gap.
                val idx = pool.indexOfFirst { !it.eligible.value }
                val pick = if (idx >= 0) pool.removeAt(idx) else pool.removeAt(0)
                result += Dealt(word = pick.word, gameType = slot)
            }
        }
        return result
    }

    private class Candidate<T>(val word: T, val eligible: Lazy<Boolean>)
}
