/*
 * Builds File paths for shared content: a cache folder for temporary JPEGs, an internal
 * backgrounds folder and a fixed external MP4 path, creating each missing directory first.
 */
package com.velmerel.managers

import android.content.Context
import java.io.File
import java.io.FileNotFoundException
import java.util.UUID

object ShareFiles {
    private const val SHARE_DIR = "share"

    private fun getSharedQuotesDir(context: Context): File {
        val cacheSharedDir = File(context.cacheDir, "shared_quotes")

        if (!cacheSharedDir.exists()) {
            // mkdir creates only the last level, relying on cacheDir already existing.
            cacheSharedDir.mkdir()
        }

        return cacheSharedDir
    }

    fun getBackgroundsDir(context: Context) : File {
        val shareFilesDir = File(context.filesDir, "$SHARE_DIR/backgrounds")
        if (!shareFilesDir.exists()) {
            shareFilesDir.mkdirs()
        }
        return shareFilesDir
    }

    fun getResourceVideoFile(context: Context): File {
        // getExternalFilesDir returns null when shared storage is unavailable, which is turned
        // into a FileNotFoundException.
        val videosDir = context.getExternalFilesDir("Output")
            ?: throw FileNotFoundException("No externalFilesDir available for path Output")
        if (!videosDir.exists()) {
            videosDir.mkdirs()
        }
        return File(videosDir, "resourceShare.mp4")
    }

    fun createTempImageFile(context: Context): File {
        // The name keeps the first five characters of a random UUID, e.g. 3f2a9.jpg; only a path
        // is returned, and no file is created.
        val fileName = "${UUID.randomUUID().toString().substring(0, 5)}.jpg"
        return File(getSharedQuotesDir(context), fileName)
    }
}
