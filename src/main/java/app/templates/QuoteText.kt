/*
 * Prepares quote text for display and for fill-in-the-blank exercises. It extracts a source
 * marker, strips or localises part-of-speech labels, and replaces an answer word in an example
 * sentence with underscores of equal length. blankExample and collectBlanks share blankWordForms,
 * so one returns the blanked sentence and the other returns the texts that were blanked, in
 * replacement order. A masculine/feminine answer is blanked in three passes: the masculine form,
 * the derived feminine form, and then the raw slash form.
 */
package app.templates

import android.content.Context
import com.velmerel.model.Quote
import com.velmerel.model.UserQuote
import app.content.PartOfSpeech
import app.res.StringIds

/**
 * It is anchored at the start and stops at the first closing parenthesis.
 */
private val parentheticalPattern = """^\([^)]+\)""".toRegex()

private val whitespace = Regex("""\s+""")

/**
 * Takes the part between the first and second " @ " separators, trims it, and keeps only a leading
 * parenthesised run, brackets included. For example, "x @ (lit.) rest" gives "(lit.)". The result
 * is null when there is no separator or no leading run.
 */
fun UserQuote.extractSource(): String? {
    val split = quote.split(" @ ")
    return split.elementAtOrNull(1)?.trim()?.let {
        parentheticalPattern.find(it)?.value
    }
}

/**
 * "(lit.)" gives "lit.". When a parenthesis is missing, that side is not cut, so "plain" stays
 * "plain".
 */
fun String.stripParentheses(): String {
    return this.trim().substringAfter("(").substringBefore(")")
}

/**
 * Every occurrence of every label is removed, not only the first.
 */
fun Quote.removeLabels(): String =
    PartOfSpeech.entries.fold(text) { text, label ->
        text.replace(label.label, "")
    }.trim()

/**
 * Only the first label found by findLabel is replaced. Text without a label is returned unchanged.
 */
fun Quote.withLocalizedLabel(context: Context): String {
    val label = findLabel() ?: return text

    val localizedId = when (label) {
        PartOfSpeech.Verb -> StringIds.verb
        PartOfSpeech.Noun -> StringIds.noun
        PartOfSpeech.Adjective -> StringIds.adjective
        PartOfSpeech.Adverb -> StringIds.adverb
    }
    val localizedLabel = "(${context.getString(localizedId)})"

    return text.replace(label.label, localizedLabel)
}

fun Quote.blankExample(excludedWord: String): String =
    blankWordForms(example, excludedWord)

/**
 * Runs the same blanking as blankExample. Here the matched texts are kept, and the resulting
 * sentence is discarded.
 */
fun collectBlanks(sentence: String, excludedWord: String): List<String> {
    val blanks = mutableListOf<String>()
    blankWordForms(sentence, excludedWord, blanks)
    return blanks
}

private fun blankWordForms(
    value: String,
    excludedWord: String,
    blanks: MutableList<String>? = null
): String {
    // Labels are removed first so that their words are never blanked.
    var result = value

    // Remove part-of-speech labels before searching for the answer.
    PartOfSpeech.entries.forEach { label ->
        result = result.replace(label.label, "")
    }

    // "bonito/a" is blanked as "bonito", then "bonita", then "bonito/a". "autor/a" gives the
    // feminine form "autora" because the female part is appended.
    if (excludedWord.contains("/")) {
        val parts = excludedWord.split("/", limit = 2)
        val male = parts[0].trim()
        val female = parts[1].trim()
        val feminine = if (male.endsWith("o") && female == "a") {
            male.dropLast(1) + "a"
        } else {
            male + female
        }

        result = blankPattern(result, male, blanks)
        result = blankPattern(result, feminine, blanks)
        result = blankPattern(result, excludedWord, blanks)

        return result.trim()
    }

    return blankPattern(result, excludedWord, blanks).trim()
}

private fun blankPattern(value: String, word: String, blanks: MutableList<String>?): String {
    // The exact whole-word match ignores case. Each hit becomes underscores of the same length, so
    // the sentence length is kept.
    val escaped = Regex.escape(word)
    val pattern = Regex(pattern = """\b$escaped\b""", option = RegexOption.IGNORE_CASE)
    if (pattern.containsMatchIn(value)) {
        return pattern.replace(value) { match ->
            blanks?.add(match.value)
            "_".repeat(match.value.length)
        }
    }
    // Otherwise match each word followed by any further letters, so inflected
    // forms are blanked as well, and record the text actually matched.
    val words = word.split(whitespace).filter { it.isNotEmpty() }
    // A word made only of whitespace leaves the value unchanged.
    if (words.isEmpty()) return value
    // "ice cream" builds a pattern like \bice[\p{L}\p{M}]*\s+cream[\p{L}\p{M}]*, so "Ice creams"
    // is blanked whole.
    val fuzzy = """\b""" + words.joinToString("""\s+""") {
        Regex.escape(it) + """[\p{L}\p{M}]*"""
    }
    return Regex(fuzzy, RegexOption.IGNORE_CASE).replace(value) { match ->
        blanks?.add(match.value)
        "_".repeat(match.value.length)
    }
}

/**
 * When several labels appear, the first in PartOfSpeech declaration order wins.
 */
fun Quote.findLabel(): PartOfSpeech? =
    PartOfSpeech.entries.firstOrNull { text.contains(it.label) }

/**
 * Unlike findLabel, this never returns null; a quote without a label counts as Adjective.
 */
fun UserQuote.findUserLabel(): PartOfSpeech =
    PartOfSpeech.entries.firstOrNull { quote.contains(it.label) } ?: PartOfSpeech.Adjective
