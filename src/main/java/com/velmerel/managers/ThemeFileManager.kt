package com.velmerel.managers

import android.content.Context
import java.io.File

/** The folders of the custom image themes' pictures, and their clean-up. */
object ThemeFileManager {
    object Directories {
        fun getCustomImagesDirectory(context: Context) = File(context.filesDir, "custom_images")
    }

    /** Deletes each file of the directory but those to keep. */
    fun cleanDirectory(directory: File, vararg keep: File?) {
        val kept = keep.filterNotNull().map { it.absolutePath }
        directory.listFiles().orEmpty().filter { it.absolutePath !in kept }.forEach { it.deleteRecursively() }
    }
}
