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
