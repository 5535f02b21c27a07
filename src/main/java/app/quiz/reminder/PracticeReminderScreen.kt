/*
 * Shows a prompt screen for one routine: an illustration, a title, a RoutineItem card filled from
 * the ConditionType, and a start button. isLargeScreen picks between two layouts. On large screens
 * the upper content scrolls within the height left above the button; on other screens it is fixed,
 * and a weighted Spacer pushes the button to the bottom. Clicks are only forwarded to the three
 * callbacks, and the composable holds no state.
 */
package app.quiz.reminder

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ui.tables.PrimaryButton
import illustrations.SceneIllustration
import mappers.toDisplayModel
import model.ConditionType
import onboarding.screenHeightFraction
import app.res.DrawableResources
import app.res.StringIds
import routines.RoutineItem
import ui.theme.AppTheme
import theme.isLargeScreen

/**
 * Only routine is required. Each click callback defaults to an empty lambda, so a caller may omit
 * any of them.
 */
@Composable
fun PracticeReminderScreen(
    routine: ConditionType,
    onRoutineClick: () -> Unit = {},
    onEditClick: () -> Unit = {},
    onStartClick: () -> Unit = {},
) {
    // The topBar slot is empty, so the screen has no app bar, but the Scaffold's content padding
    // is still applied to the column below.
    Scaffold(topBar = {
    }, containerColor = AppTheme.colorScheme.background, content = {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(it)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(24.dp)
        ) {
            // Computed once and used three times below: for the inner column's modifier, for the
            // illustration choice and for whether the Spacer is added.
            val isTablet = isLargeScreen(AppTheme.styles)
            // On large screens the content scrolls and takes the remaining height
            Column(
                modifier = if (isTablet) {
                    // weight(1f) limits the inner column to the height left after the unweighted
                    // button is measured, so longer content scrolls instead of pushing the button
                    // down.
                    Modifier
                        .weight(1f)
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState())
                } else {
                    Modifier.fillMaxWidth()
                },
                verticalArrangement = Arrangement.spacedBy(24.dp)
            ) {
                if (isTablet) {
                    // The large-screen illustration is centred and its height is capped by
                    // screenHeightFraction(0.32f); the other branch draws a fixed drawable at full
                    // width with no cap.
                    SceneIllustration(
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .heightIn(max = screenHeightFraction(0.32f))
                    )
                } else {
                    // contentDescription is null, so accessibility services treat the image as
                    // decorative.
                    Image(
                        painter = painterResource(DrawableResources.reminderIllustration),
                        contentDescription = null,
                        modifier = Modifier.fillMaxWidth()
                    )
                }
                Text(
                    stringResource(StringIds.practiceReminderTitle),
                    color = AppTheme.colorScheme.textPrimary,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.title,
                )
                // The card's id is a fixed label string rather than a field of routine, and
                // isEnabled is always true here. The routine's kind is mapped through
                // toDisplayModel before being passed.
                RoutineItem(
                    title = routine.name,
                    lastNote = routine.count,
                    lastRun = routine.time,
                    mainColor = routine.mainColor,
                    id = stringResource(StringIds.routineLabel),
                    reminderTime = routine.hasReminder,
                    isEnabled = true,
                    onRoutineClick = onRoutineClick,
                    onEditClick = onEditClick,
                    displayModel = toDisplayModel(routine.kind)
                )
            }
            // On smaller screens the inner column has no weight, so this Spacer takes the leftover
            // height and keeps the button at the bottom.
            if (!isTablet) {
                Spacer(Modifier.weight(1f))
            }
            // The button only calls onStartClick; what starting does is left entirely to the
            // caller.
            PrimaryButton(
                text = stringResource(StringIds.startButton),
                modifier = Modifier.fillMaxWidth(),
                onPrimaryClick = {
                    onStartClick()
                }
            )
        }
    })
}
