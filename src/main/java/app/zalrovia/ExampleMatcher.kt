package app.zalrovia

/**
 * Finds where a word, or a phrase from a meaning, occurs in an example sentence.
 */
object ExampleMatcher {

    /** Words ignored when matching a phrase to an entry's meaning. */
    private val STOP_WORDS = setOf(
        "to", "be", "a", "an", "the", "someone", "something",
        "one's", "oneself"
    )

    /**
     * Apostrophes stay inside tokens, so "one's" is one token and is dropped as a stop word.
     */
    private val tokenPattern = Regex("[\\p{L}']+")

    /**
     * Returns the ranges in [example] where [word] occurs.
     *
     * [word] and, if it contains "/", the part before the "/" are tried in turn,
     * first as whole words, then with each of their words allowed trailing letters.
     * Matching is case-insensitive, and accent-sensitive: "him" never matches
     * "hím". A multi-word [word] may be separated by any whitespace in the
     * [example]. If nothing matches, a single-word [word] is also matched
     * anywhere inside an [example] that contains no spaces.
     */
    fun findExampleMatches(
        example: String,
        word: String
    ): List<IntRange> {
        val phraseForms = mutableListOf<String>()
        phraseForms.add(word.trim())

        // Also try the part before a "/"
        if (word.contains("/")) {
            phraseForms.add(word.substringBefore("/").trim())
        }

        for (form in phraseForms.filter { it.isNotEmpty() }) {

            // Firstly find case-insensitive *exact* whole-word matches to form
            val exactRegex = Regex(
                "(?<![\\p{L}\\p{M}])" + Regex.escape(form) + "(?![\\p{L}\\p{M}])",
                RegexOption.IGNORE_CASE
            )
            val exactMatches = exactRegex.findAll(example).map(::toMatchRange).toList()
            if (exactMatches.isNotEmpty()) {
                return exactMatches
            }

            // Secondly find case-insensitive *fuzzy* matches, where each word of form may have trailing letters
            val wordsFormList = form.split(Regex("\\s+"))
                .filter { word -> word.isNotEmpty() }
            val wordsInExampleWildcardList = wordsFormList
                .map(::toWordPattern)
            // No trailing boundary is needed because each word pattern greedily takes the rest of
            // its word, so "look up" matches all of "looking up".
            val fuzzyRegex = Regex(
                // not preceded by a letter or combining mark
                "(?<![\\p{L}\\p{M}])" +
                        wordsInExampleWildcardList.joinToString("\\s+"),
                RegexOption.IGNORE_CASE
            )

            // find all matches in example
            val fuzzyMatches = fuzzyRegex.findAll(example).map(::toMatchRange).toList()
            if (fuzzyMatches.isNotEmpty()) {
                return fuzzyMatches
            }
        }

        // The fallback uses the whole trimmed word, never the part before "/".
        val firstPhrase = phraseForms.firstOrNull { form -> form.isNotEmpty()}
            ?: return emptyList()
        val singleWord = !firstPhrase.any { it.isWhitespace() }

        if (singleWord) {

            // an example written without spaces may hold the word inside a longer spelling
            if (!example.contains(' ')) {
                val compoundFormRegex = Regex(Regex.escape(firstPhrase), RegexOption.IGNORE_CASE)
                return compoundFormRegex.findAll(example).map(::toMatchRange).toList()
            }
        }
        return emptyList();
    }

    /**
     * Finds the span of [sentence] whose words match a content phrase of [meaning],
     * or `null` if none is found.
     *
     * [meaning] is split at ',', ';' and '/' into the phrase alternatives it
     * offers — so "to rest, relax" yields "rest" and "relax". Any parenthetical
     * remark, e.g. "(used in Antilles)", is ignored. A phrase matches when its
     * words appear contiguously in [sentence], first tried word-for-word, then
     * with its words inflected ("looking" for "look"). Stop words ("to",
     * "someone", ...) are ignored in both. Matching is case-insensitive and
     * accent-sensitive. The returned range covers the matched words in [sentence].
     */
    fun findPhraseMatch(meaning: String, sentence: String): IntRange? {
        // Parentheticals are removed before splitting, so separators inside them never create
        // phrases.
        val phrases = meaning
            .replace(Regex("\\([^)]*\\)"), "")
            .split(',', ';', '/')
            .map { part -> part.lowercase().split(Regex("[^\\p{L}']+"))
                .filter { it.isNotEmpty() && it !in STOP_WORDS } }
            .filter { it.isNotEmpty() }
        // Stop words are dropped on both sides, so "give someone a hand" matches "give a hand".
        // The returned range still spans the skipped words.
        val words = tokenPattern.findAll(sentence)
            .filter { it.value.lowercase() !in STOP_WORDS }
            .toList()
        // Every phrase is tried word-for-word before any inflected pass, so an exact later phrase
        // beats an inflected earlier one.
        for (match in listOf(::isSameWord, ::isInflectionOf)) {
            for (phrase in phrases) {
                // If the phrase has more words than the sentence, this range is empty and no
                // window is tried.
                for (start in 0..words.size - phrase.size) {
                    val window = words.subList(start, start + phrase.size)
                    if (window.zip(phrase).all { (token, phraseWord) -> match(token.value.lowercase(), phraseWord) }) {
                        return window.first().range.first..window.last().range.last
                    }
                }
            }
        }
        return null
    }

    private fun toMatchRange(match: MatchResult): IntRange = match.range

    private fun isSameWord(token: String, word: String): Boolean =
        token == word

    private fun isInflectionOf(token: String, word: String): Boolean =
        token in inflectionsOf(word)

    /**
     * Cheap inflected forms of [verb] used to match phrases in context.
     */
    private fun inflectionsOf(verb: String): Set<String> {
        // "make" gives "making", "carry" gives "carries" and "carried", and doubling gives
        // "stopped".
        val stem = verb.dropLast(1)
        return setOf(
            verb,
            verb + "s",
            verb + "es",
            verb + "ed",
            verb + "d",
            verb + "n",
            verb + "ne",
            verb + "ing",
            verb + verb.takeLast(1) + "ed",
            verb + verb.takeLast(1) + "ing"
        ).plus(
            when {
                verb.endsWith("e") -> setOf(stem + "ing")
                verb.endsWith("y") -> setOf(stem + "ies", stem + "ied")
                else -> emptySet()
            }
        )
    }

    private fun toWordPattern(word: String) : String =
        Regex.escape(word) + "[\\p{L}\\p{M}]*" // any number of trailing letters or combining characters
}
