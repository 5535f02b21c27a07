package com.velmerel.quiz

import android.app.Activity
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.velmerel.view.menu.more.reminders.SoundsRemindersActivity
import reminders.RemindersScreen
import reminders.RemindersViewModel
import utils.formatTime
import utils.launchIntent
import utils.toTime

/**
 * Reminder settings: time and sound. Saving hands the settings back to the previous screen.
 */
@Composable
internal fun RemindersRouteContent(
    activity: QuizFlowActivity,
    navController: NavHostController,
) {
    val viewModel: RemindersViewModel = viewModel()
    // On cancel the sound is kept; on an OK result without a "selected" extra, the sound is set to null.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            viewModel.setSound(result.data?.getStringExtra("selected"))
        }
    }
    RemindersScreen(
        viewModel.settings,
        { time: Long -> viewModel.setTime(formatTime(toTime(time), "HH:mm")) },
        {
            val intent = Intent(activity, SoundsRemindersActivity::class.java)
            // The current sound goes out under the same "selected" key the result is read from.
            intent.putExtra("selected", viewModel.settings.sound)
            launchIntent(launcher, activity, intent)
        },
        {
            navController.popBackStack()
            // Must follow popBackStack, so the current entry is the previous screen, which reads
            // "data".
            navController.currentBackStackEntry?.savedStateHandle?.set("data", viewModel.settings)
        },
    )
}
