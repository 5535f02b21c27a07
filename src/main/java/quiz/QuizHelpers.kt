package quiz

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavType
import app.serialization.getDefaultJson
import app.theme.AppTheme
import java.time.LocalDate

/**
 * Navigation type that stores [GameType] as its JSON-encoded name.
 */
val gameTypeNavType: NavType<GameType> =
    object : NavType<GameType>(isNullableAllowed = false) {
        override fun put(
            bundle: Bundle,
            key: String,
            value: GameType,
        ) {
            // Stores the same JSON text that parseValue reads back, so put and get round-trip.
            bundle.putString(key, serializeAsValue(value))
        }

        // Returns null when the key is absent, although the type does not allow null values.
        override fun get(
            bundle: Bundle,
            key: String,
        ): GameType? = bundle.getString(key)?.let { parseValue(it) }

        // The value is a JSON string literal with its quotes, so a bare constant name is not
        // accepted.
        override fun parseValue(value: String): GameType =
            getDefaultJson().decodeFromString(GameType.serializer(), value)

        override fun serializeAsValue(value: GameType): String =
            getDefaultJson().encodeToString(GameType.serializer(), value)
    }

/**
 * Covers exactly the two types that toBaseGameType maps to a different type.
 */
fun GameType.isReminderType(): Boolean =
    this == GameType.ReminderMeaningMatch || this == GameType.ReminderSynonymMatch

/**
 * Maps a reminder variant of [GameType] to its base game type; other types map to themselves.
 */
fun GameType.toBaseGameType(): GameType =
    when (this) {
        GameType.ReminderMeaningMatch -> GameType.MeaningMatch
        GameType.ReminderSynonymMatch -> GameType.MatchSynonyms
        else -> this
    }

/**
 * total counts answered questions only, and date is the current date in the system default
 * time zone.
 */
fun Quiz.toProgress(): QuizSummary =
    QuizSummary(
        total = countAnswered(),
        success = countCorrect(),
        date = LocalDate.now(),
    )

// Yields the days after start up to and including endInclusive.
operator fun ClosedRange<LocalDate>.iterator(): Iterator<LocalDate> =
    object : Iterator<LocalDate> {
        private var current = start

        override fun hasNext() = current < endInclusive

        override fun next(): LocalDate = current.plusDays(1).also { current = it }
    }

@Composable
fun QuizOptionStatus.toBackgroundColor(): Color =
    when (this) {
        QuizOptionStatus.Success -> AppTheme.colors.successBackground
        QuizOptionStatus.Failure -> AppTheme.colors.failureBackground
        QuizOptionStatus.Neutral -> AppTheme.colors.neutralBackground
    }

@Composable
fun QuizOptionStatus.toTextColor(): Color =
    when (this) {
        QuizOptionStatus.Success -> AppTheme.colors.successText
        QuizOptionStatus.Failure -> AppTheme.colors.failureText
        QuizOptionStatus.Neutral -> AppTheme.colors.neutralText
    }
