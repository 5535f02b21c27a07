package premium.dualscreen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import components.TrialStep
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import resources.R

/** The steps of a three-day trial, as the onboarding's trial timeline tells them. */
object TrialSteps {
    @Composable
    fun defaults(): List<TrialStep> {
        val format = remember { DateTimeFormatter.ofPattern("d MMM", Locale.getDefault()) }
        // The reminder comes two days from today, the first charge three days from today.
        val inTwoDays = remember { LocalDate.now().plusDays(2L).format(format) }
        val inThreeDays = remember { LocalDate.now().plusDays(3L).format(format) }
        return listOf(
            TrialStep(R.drawable.ic_timeline_step_1, stringResource(R.string.timeline_step_1_title), stringResource(R.string.timeline_step_1_subtitle)),
            TrialStep(R.drawable.ic_timeline_step_2, stringResource(R.string.timeline_step_2_title), stringResource(R.string.timeline_step_2_subtitle)),
            TrialStep(R.drawable.ic_timeline_step_3, stringResource(R.string.timeline_step_3_title, inTwoDays), stringResource(R.string.timeline_step_3_subtitle)),
            TrialStep(R.drawable.ic_timeline_step_4, stringResource(R.string.timeline_step_4_title, inThreeDays), stringResource(R.string.timeline_step_4_subtitle)),
        )
    }
}
