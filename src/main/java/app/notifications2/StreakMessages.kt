/*
 * Chooses the congratulation title and description for a streak. A few milestone counts get their
 * own pair of strings, and every other count gets a general pair.
 */
package app.notifications2

import android.content.Context
import app.resources.R
import app.streak.Streak

/**
 * Matches streak.streak exactly and returns Pair(title, description). For example, 6 yields the
 * six-day pair, while 7 or 30 fall through to the general pair.
 */
fun streakMessage(streak: Streak, context: Context) = when (streak.streak) {
    2 -> {
        context.getString(R.string.congrats_streak_title_for_two_days) to
                context.getString(R.string.congrats_streak_description_for_two_days)
    }

    6 -> {
        context.getString(R.string.congrats_streak_title_for_six_days) to
                context.getString(R.string.congrats_streak_description_for_six_days)
    }

    13 -> {
        context.getString(R.string.congrats_streak_title_for_thirteen_days) to
                context.getString(R.string.congrats_streak_description_for_thirteen_days)
    }

    29 -> {
        context.getString(R.string.congrats_streak_title_for_thirty_days) to
                context.getString(R.string.congrats_streak_description_for_thirty_days)
    }

    else -> {
        context.getString(R.string.congrats_streak_title) to
                context.getString(R.string.congrats_streak_description)
    }
}
