/*
 * Supplies an OkHttp disk cache kept in an okhttp folder under the app cache directory.
 */
package com.velmerel.managers

import android.content.Context
import java.io.File
import okhttp3.Cache

object HttpCacheProvider {
    fun getCacheDirectory(context: Context): File {
        val directory = File(context.cacheDir, "okhttp")
        if (!directory.exists()) {
            // Creates one level only; its result is ignored.
            directory.mkdir()
        }
        return directory
    }

    fun createHttpCache(context: Context): Cache =
        Cache(
            directory = getCacheDirectory(context),
            maxSize = 40L * 1024 * 1024,
        )
}
