package widgets

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.scaleIn
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.R
import kotlinx.coroutines.delay

/*
 * The marks of the days of a streak week, as the streak widget draws them: a done day, a frozen
 * day, today and a day not done. Each one pops in delaySeconds after it is first shown, so a row
 * of them can appear one after the other.
 */

@Composable
fun CompletedDayStamp(modifier: Modifier = Modifier.size(32.dp), delaySeconds: Float = 0f) {
    DelayedStamp(R.drawable.streak_day_completed, modifier, delaySeconds)
}

@Composable
fun FreezedDayStamp(modifier: Modifier = Modifier.size(32.dp), delaySeconds: Float = 0f) {
    DelayedStamp(R.drawable.ic_freeze, modifier, delaySeconds)
}

@Composable
fun TodayDayStamp(modifier: Modifier = Modifier.size(32.dp), delaySeconds: Float = 0f) {
    DelayedStamp(R.drawable.streak_day_today, modifier, delaySeconds)
}

@Composable
fun UncompletedDayStamp(modifier: Modifier = Modifier.size(32.dp)) {
    DelayedStamp(R.drawable.streak_day_upcoming, modifier, 0f)
}

@Composable
private fun DelayedStamp(drawable: Int, modifier: Modifier, delaySeconds: Float) {
    // Keyed on nothing, so the mark appears once and stays through recompositions.
    var isShown by remember { mutableStateOf(delaySeconds <= 0f) }
    LaunchedEffect(Unit) {
        delay((delaySeconds * 1000).toLong())
        isShown = true
    }
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        AnimatedVisibility(visible = isShown, enter = scaleIn() + fadeIn()) {
            Image(painter = painterResource(drawable), contentDescription = null)
        }
    }
}
