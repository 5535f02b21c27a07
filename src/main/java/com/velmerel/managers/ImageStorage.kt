package com.velmerel.managers

import android.content.Context
import java.io.File

/**
 * No file is created here. createOriginalFile only builds a path, and two calls in the same
 * millisecond return the same path.
 */
object ImageStorage {

    /**
     * Возвращает директорию для хранения изображений мотиваций.
     * Создаёт её при первом обращении (`getDir` идемпотентен).
     */
    fun getImagesDir(context: Context): File =
        context.getDir("Imagesmotivation", Context.MODE_PRIVATE)

    /**
     * Генерирует путь для оригинального файла изображения.
     * Имя — `<epoch_ms>_Original.jpg`.
     */
    fun createOriginalFile(
        context: Context,
        parent: File = getImagesDir(context)
    ): File = File(parent, "${System.currentTimeMillis()}_Original.jpg")
}
