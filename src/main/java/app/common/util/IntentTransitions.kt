/*
 * Helpers for intents and activity results: which storage permission to request, a
 * transition-direction extra, a result-code check, and adding the immutable PendingIntent flag.
 */
package app.common.util

import android.Manifest
import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import androidx.activity.result.ActivityResult

val storagePermission =
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES
    else Manifest.permission.READ_EXTERNAL_STORAGE

fun Intent.putTransitionType(transitionType: ScrollDirection) = apply {
    putExtra(IntentKeys.activityTransition, transitionType)
}

val ActivityResult.isResultOk: Boolean get() = resultCode == Activity.RESULT_OK

/**
 * Existing bits are kept, so FLAG_UPDATE_CURRENT stays set alongside FLAG_IMMUTABLE.
 */
fun immutableFlag(flags: Int): Int = flags or PendingIntent.FLAG_IMMUTABLE
