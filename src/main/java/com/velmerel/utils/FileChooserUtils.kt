package com.velmerel.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/** Pictures the user chose for a theme, kept as files of the app. */
object FileChooserUtils {
    /** The picture at [path], or null when it can't be read. */
    @JvmStatic
    fun getBitmapOwn(path: String?): Bitmap? = path?.let { BitmapFactory.decodeFile(it) }
}
