/*
 * Helpers used around quiz games. They include a navigation argument type that round-trips
 * GameType through JSON, mappings between reminder and base game types, and a day iterator for
 * LocalDate ranges. They also build summaries from a Quiz and give theme colours for option
 * statuses, and the colour helpers are composable because they read AppTheme.colors.
 */
package app.quiz.toon

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavType
import app.serialization.getDefaultJson
import java.time.LocalDate
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import ui.theme.AppTheme
import quiz.GameType
import quiz.Quiz
import quiz.QuizOptionStatus
import quiz.QuizSummary

// Navigation argument type that stores a GameType as its JSON form
val gameTypeNavType: NavType<GameType> = object : NavType<GameType>(false) {
    // Returns null when the key holds no string, and otherwise decodes it the same way parseValue
    // does.
    override fun get(bundle: Bundle, key: String): GameType? {
        val value = bundle.getString(key) ?: return null
        return parseValue(value)
    }

    override fun parseValue(value: String): GameType =
        getDefaultJson().decodeFromString<GameType>(value)

    // Writes through serializeAsValue, so put and get share the same default JSON settings.
    override fun put(bundle: Bundle, key: String, value: GameType) {
        bundle.putString(key, serializeAsValue(value))
    }

    override fun serializeAsValue(value: GameType): String =
        getDefaultJson().encodeToString(value)
}

/**
 * Each reminder type maps to its base type, and any other type returns itself.
 */
fun GameType.toBaseGameType(): GameType = when (this) {
    GameType.ReminderMeaningMatch -> GameType.MeaningMatch
    GameType.ReminderSynonymMatch -> GameType.MatchSynonyms
    else -> this
}

fun GameType.isReminderType(): Boolean =
    this == GameType.ReminderMeaningMatch || this == GameType.ReminderSynonymMatch

// Walks the days after the range start, up to and including its end
operator fun ClosedRange<LocalDate>.iterator(): Iterator<LocalDate> = object : Iterator<LocalDate> {
    private var current: LocalDate = start

    // For a range from day D to day D+2, next yields D+1 and then D+2 and stops. D itself is never
    // returned, and a range whose start equals its end yields nothing.
    override fun hasNext(): Boolean = current < endInclusive

    override fun next(): LocalDate {
        val date = current.plusDays(1L)
        current = date
        return date
    }
}

val QuizSummary?.statusMap: Map<String, Any>
    get() = if (this == null) {
        mapOf("Test status" to "Not taken")
    } else {
        mapOf("Test status" to "Taken", "Previous score" to success)
    }

@Composable
fun QuizOptionStatus.toBackgroundColor(): Color = when (this) {
    QuizOptionStatus.Success -> AppTheme.colors.successBackground
    QuizOptionStatus.Failure -> AppTheme.colors.failureBackground
    QuizOptionStatus.Neutral -> AppTheme.colors.neutralBackground
}

/**
 * Recomputed on each read, so the date is the day of access and both counts are read again.
 */
val Quiz.sessionResult: QuizSummary
    get() = QuizSummary(
        total = countAnswered(),
        success = countCorrect(),
        date = LocalDate.now()
    )

@Composable
fun QuizOptionStatus.toTextColor(): Color = when (this) {
    QuizOptionStatus.Success -> AppTheme.colors.successText
    QuizOptionStatus.Failure -> AppTheme.colors.failureText
    QuizOptionStatus.Neutral -> AppTheme.colors.neutralText
}
