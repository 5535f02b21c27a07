package helpers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import app.common.util.hasPermissions
import app.common.util.storagePermission
import com.velmerel.managers.IntentHelper
import common.toast

/** The permission that reading the gallery's pictures needs on this Android version. */
fun galleryPermission(): String = storagePermission

fun hasPermission(context: Context, permission: String): Boolean = context.hasPermissions(permission)

/**
 * Opens the Unsplash photo picker, whose chosen photos come back to [launcher]; the picker is the
 * same whatever the [subscriptionState].
 */
fun launchUnsplashPicker(launcher: ActivityResultLauncher<Intent>, activity: Activity, subscriptionState: String?) =
    launcher.launch(IntentHelper.createUnsplashPickerIntent(activity))

/** Leaves the screen with [message], when what it was doing can't go on. */
fun Fragment.exit(message: String) {
    requireActivity().toast(message, Toast.LENGTH_LONG)
    requireActivity().finish()
}
