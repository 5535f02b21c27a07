package app.launcher

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest

/** Starts Play's update flow for a result (AppUpdateManager.startUpdateFlowForResult). */
typealias UpdateLauncher = ActivityResultLauncher<IntentSenderRequest>
