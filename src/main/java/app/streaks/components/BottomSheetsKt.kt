/*
 * Holds parameterless composable lambdas for streak bottom sheets: a centred share button, two
 * close icons that differ only in their drawable, and a restore-gift sheet built from a fixed
 * sample streak. Each callback they pass is an empty block, so tapping the share button,
 * dismissing or purchasing does nothing.
 */
package app.streaks.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.res.DrawableResources
import app.streak.StreakStatus
import app.streak.Streak
import ui.theme.AppTheme
import java.util.Date

val streakContent: @Composable () -> Unit = {
    Box(modifier = Modifier.padding(16.dp), contentAlignment = Alignment.Center) {
        ShowToonStreakShareButton(onClick = { })
    }
}

val closeIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(DrawableResources.icClose),
        contentDescription = "close",
        modifier = Modifier.size(28.dp),
        tint = AppTheme.colorScheme.iconTint
    )
}

val closeIconAlt: @Composable () -> Unit = {
    Icon(
        painter = painterResource(DrawableResources.icCloseAlt),
        contentDescription = "close",
        modifier = Modifier.size(28.dp),
        tint = AppTheme.colorScheme.iconTint
    )
}

/**
 * The sample has day 21 and a days list of 21 Completed entries, and its freeze date is taken
 * again each time this lambda composes.
 */
val streakListContent: @Composable () -> Unit = {
    // Sample streak with 21 completed days
    val sampleStreak = Streak(
        day = 21,
        days = List(21) { StreakStatus.Completed },
        lastStreakFreezeDate = Date()
    )
    StreakRestoreGiftBottomSheet(
        streak = sampleStreak,
        onDismiss = { },
        onPurchase = { }
    )
}
