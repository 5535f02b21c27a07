/*
 * Turns quiz answer histories into mascot reactions and provides text helpers for quiz content.
 * evaluateResults reduces a list of right and wrong answers to a QuizCue, and toFeedback maps that
 * cue to a MascotState2 gesture, expression or cheer. The quote helpers mask the quote's word and
 * compare the masked text with the example stripped of part-of-speech labels, then split the
 * sentence around the blank. The remaining functions capitalize titles, parse a leading
 * parenthesized word type and pick a test card state.
 */
package app.quiz.toon

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import app.common.util.withLocale
import app.scene.MascotState2
import app.scene.MoodSpec
import app.scene.ReactionSpeed
import app.templates.blankExample
import em.PartOfSpeech
import com.velmerel.model.Quote
import java.util.Locale

/**
 * Yes appears twice, so it shows up more often than the other gestures in the cycle.
 */
private val correctReactions = listOf(
    ReactionSpeed.Yes,
    ReactionSpeed.Wink,
    ReactionSpeed.Nod,
    ReactionSpeed.Yes,
    ReactionSpeed.Giggle,
)

/**
 * Correct picks its gesture by count modulo 5, so a count of 7 gives index 2, which is Nod.
 */
fun toFeedback(cue: QuizCue, since: Double): MascotState2 = when (cue.kind) {
    CueKind.Correct -> MascotState2.Gesturing(
        gesture = correctReactions[cue.count % correctReactions.size],
        since = since,
    )
    CueKind.Wrong -> MascotState2.Gesturing(
        gesture = ReactionSpeed.No,
        since = since,
    )
    CueKind.Streak -> MascotState2.Expressing(
        expression = MoodSpec.Hooray,
        since = since,
    )
    CueKind.Finished -> MascotState2.Cheering(
        since = since,
    )
}

/**
 * finished is false here, so this never yields a Finished cue.
 */
fun evaluateJudgements(judgements: List<Boolean>): QuizCue? =
    evaluateResults(judgements, finished = false)

/**
 * Priority order: a wrong last answer wins, then finished, then a streak when the trailing run of
 * right answers is a multiple of 3. For example, [false, true, true, true] has a run of 3 and
 * gives Streak with count 4. An empty list gives null.
 */
fun evaluateResults(results: List<Boolean>, finished: Boolean): QuizCue? {
    if (results.isEmpty()) return null
    val tail = results.takeLastWhile { it }
    val run = tail.size
    val ended = !results.last()
    val kind = when {
        ended -> CueKind.Wrong
        finished -> CueKind.Finished
        run % 3 == 0 -> CueKind.Streak
        else -> CueKind.Correct
    }
    return QuizCue(count = results.size, kind = kind)
}

/**
 * A null result also covers the case where the masked text and the stripped example differ in
 * length.
 */
fun Quote.buildBlankedQuote(): SidePoint? {
    val blanked = blankExample(word)
    return splitBlank(blanked, getExampleWithoutTypes())
}

// Splits the sentence around the first run of underscores in the masked text;
// null when the original holds nothing but underscores at that spot.
fun splitBlank(masked: String, original: String): SidePoint? {
    // Equal lengths let the same index range address both strings.
    if (masked.length != original.length) return null
    val marker = Regex("_+").find(masked)?.range ?: return null
    val target = original.substring(marker)
    if (!target.any { it != '_' }) return null
    return SidePoint(
        before = original.substring(0, marker.first),
        target = target,
        after = masked.substring(marker.last + 1),
        fullAfter = original.substring(marker.last + 1),
    )
}

/**
 * Passing without taking the test still gives NotTaken.
 */
fun getStatus(taken: Boolean, passed: Boolean): TestCardState = when {
    taken && passed -> TestCardState.Result
    taken -> TestCardState.Locked
    else -> TestCardState.NotTaken
}

/**
 * The rest of the title is lowercased, so "hELLO" becomes "Hello". An empty title stays empty.
 */
fun capitalize(title: String, locale: Locale = Locale.getDefault()): String =
    title.take(1).uppercase(locale) + title.drop(1).lowercase(locale)

/**
 * "(noun) apple" gives "noun" paired with "apple". Text without a leading group gives an empty
 * type and the whole text, trimmed.
 */
fun parseWordType(text: String): Pair<String, String> {
    val match = blankPattern.find(text) ?: return "" to text.trim()
    return trimWordType(match.groupValues[1]) to match.groupValues[2].trim()
}

/**
 * Labels are removed wherever they occur, even inside words. Then only one leading "(" and one
 * trailing ")" are stripped.
 */
fun Quote.getExampleWithoutTypes(): String {
    val types = PartOfSpeech.entries.map { it.label }
    val stripped = types.fold(example) { text, type ->
        text.replace(type, "")
    }
    return stripped.trim().removePrefix("(").removeSuffix(")")
}

/**
 * Group 1 ends at the first ")", and DOT_MATCHES_ALL lets group 2 run across line breaks.
 */
private val blankPattern =
    Regex("""^\s*(\([^)]*\))\s*(.*)$""", RegexOption.DOT_MATCHES_ALL)

// Trims parentheses and spaces from both ends.
fun trimWordType(wordType: String): String {
    // The start moves right past junk, then the end moves left, so " (adj) " gives "adj". An empty
    // or all-junk string gives "".
    var start = 0
    var end = wordType.length - 1
    var trimmingStart = true
    while (start <= end) {
        val char = wordType[if (trimmingStart) start else end]
        val junk = char == '(' || char == ')' || char == ' '
        when {
            trimmingStart && junk -> start++
            trimmingStart -> trimmingStart = false
            junk -> end--
            else -> return wordType.substring(start, end + 1)
        }
    }
    return ""
}

/** The string [id] in the app's language, as localizedString reads it, from a composable. */
@Composable
fun localizedStringResource(@StringRes id: Int): String = LocalContext.current.withLocale().getString(id)
