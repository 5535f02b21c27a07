/*
 * Holds one snackbar's content: a required message plus optional icon, image, action label,
 * handler and emphasis.
 */
package com.velmerel.managers

import android.graphics.Bitmap
import snackbar.SnackbarAction

data class SnackbarValue(
    val message: String,
    val icon: Int? = null,
    val image: Bitmap? = null,
    val actionMessage: String? = null,
    val onAction: SnackbarAction? = null,
    val emphasis: String? = null
)
