package app.streak

import androidx.compose.runtime.Composable
import app.common.util.DateUtils
import app.resources.ImageRes
import com.airbnb.lottie.compose.LottieCompositionSpec
import java.util.Date

internal val Streak.bannerHeight: Int
    get() = 230

internal val Streak.smallHeight: Int
    get() = 110

internal val mediumSize: Int
    get() = 132

internal val largeSize: Int
    get() = 148

internal val zeroOffset: Int
    get() = 0

/**
 * 148 - 23 = 125.
 */
internal val iconSize: Int
    get() = largeSize - 23

@Composable
internal fun Streak.animation(): LottieCompositionSpec = LottieCompositionSpec.RawRes(
    ImageRes.lottie_fire
)

fun Streak.shouldShowStreakDialog(): Boolean {
    val isToday = DateUtils.isSameDay(this.date, Date())
    val canRecover = this.canRecoverStreak()
    val shouldShow = isToday || canRecover
    // A true result clears the bottom-sheet flag, so the dialog shows once until that flag is set
    // again.
    return (shouldShow && StreakManager.isShowBottomSheet && StreakManager.isShowEnabled)
        .also { if (it) StreakManager.isShowBottomSheet = false }
}

/**
 * One day is subtracted, e.g. a daysBetween of 1 yields 0.
 */
fun Streak.daysSinceLastStreak(): Int = DateUtils.daysBetween(date, Date()) - 1

fun Streak.canRecoverStreak(): Boolean {
    if ("motivation" !in listOf("iam", "motivation", "vocabulary", "biblewidgets", "facts")) return false
    val freezesAvailable = maxFreezes - usedFreezes
    // Example: 3 max, 1 used, so up to 2 missed days can be recovered.
    return freezesAvailable > 0 && daysSinceLastStreak() <= freezesAvailable
}

/**
 * A streak is kept while its last day is today or yesterday (daysSinceLastStreak of 0 or less).
 */
val Streak.isStreakActive: Boolean
    get() = streak > 0 && daysSinceLastStreak() <= 0

/**
 * The milestone the streak stands at: 1, 3, 7, 14 or 30 (the highest reached), 0 before the first
 * day.
 */
val Streak.level: Int
    get() = listOf(30, 14, 7, 3, 1).firstOrNull { streak >= it } ?: 0

/** How many times this level has been reached: once per 30-day round, the current one included. */
val Streak.occurrences: Int
    get() = round + 1

/** A streak's sheet may be closed, except when it celebrates a milestone. */
val Streak.isDismissible: Boolean
    get() = !hasStreakMilestone()
