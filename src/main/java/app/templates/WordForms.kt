/*
 * Expands a "masculine/feminine" word into its forms and finds which single form a sentence uses.
 * indexOfForm tests each form with a letter-boundary pattern. It rejects sentences holding more
 * than one form. It also requires that every text collectBlanks would blank equals the found form.
 * The index it returns selects that form through formAt.
 */
package app.templates

object WordForms {

    private val whitespace = Regex("\\s+")

    /**
     * "bonito/a" gives [bonito, bonita] and "autor/a" gives [autor, autora]. An empty masculine
     * side gives no forms.
     */
    fun forms(word: String): List<String> {
        val trimmed = word.trim()
        if (trimmed.isEmpty()) return emptyList()
        if (!trimmed.contains("/")) return listOf(trimmed)
        val parts = trimmed.split("/", limit = 2)
        val male = parts[0].trim()
        val female = parts[1].trim()
        if (male.isEmpty()) return emptyList()
        if (female.isEmpty()) return listOf(male)
        val feminine = if (male.endsWith("o") && female == "a") {
            male.dropLast(1) + "a"
        } else {
            male + female
        }
        // Masculine form first, then the feminine one, without duplicates.
        return listOf(male, feminine).distinct()
    }

    fun matches(word: String, sentence: String): Boolean =
        indexOfForm(word, sentence) != null

    /**
     * Returns the position in forms(word), or null when no form appears or the blank check
     * disagrees.
     */
    fun indexOfForm(word: String, sentence: String): Int? {
        val variants = forms(word)
        val match = variants.indexOfFirst { form ->
            wordPattern(form).containsMatchIn(sentence)
        }
        if (match < 0) return null
        // Reject the sentence when another variant of the word also appears in it.
        val ambiguous = variants.withIndex().any { (i, form) ->
            i != match && wordPattern(form).containsMatchIn(sentence)
        }
        if (ambiguous) return null
        // Every blanked text must equal the matched variant, ignoring case and
        // the amount of whitespace between words.
        val variant = joinWords(variants[match])
        val blankMatches = collectBlanks(sentence, word).all {
            joinWords(it).equals(variant, ignoreCase = true)
        }
        return if (blankMatches) match else null
    }

    /**
     * An out-of-range index falls back to the first form, and an empty forms list falls back to
     * the raw word.
     */
    fun formAt(word: String, index: Int): String {
        val variants = forms(word)
        return variants.getOrNull(index) ?: variants.firstOrNull() ?: word
    }

    /**
     * The lookarounds treat letters, marks and digits as word characters, so accented letters
     * never split a word. Spaces inside a form match any run of whitespace.
     */
    private fun wordPattern(form: String): Regex {
        val escaped = form.split(whitespace).filter { it.isNotEmpty() }
            .joinToString("\\s+") { Regex.escape(it) }
        return Regex(
            pattern = """(?<![\p{L}\p{M}\p{N}])$escaped(?![\p{L}\p{M}\p{N}])""",
            option = RegexOption.IGNORE_CASE
        )
    }

    /**
     * Collapses whitespace to single spaces so that multi-word forms compare equal.
     */
    private fun joinWords(value: String): String =
        value.split(whitespace).filter { it.isNotEmpty() }.joinToString(" ")
}
