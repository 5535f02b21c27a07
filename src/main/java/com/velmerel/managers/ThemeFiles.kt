package com.velmerel.managers

import com.velmerel.model.Theme
import java.io.File

/** The picture file of a custom image theme: its edited copy when asked for and there is one, else the picked image. */
object ThemeFiles {
    fun getImageFile(theme: Theme, edited: Boolean): File? =
        (if (edited) theme.imagePathEdit ?: theme.imagePath else theme.imagePath)?.let(::File)
}
