package app.themes2

import java.io.File

/** Where an older-model theme's background picture is read from (BackgroundSource.resolve). */
sealed class ThemeSource {
    class FileSource(val file: File) : ThemeSource()

    class ResourceSource(val resId: Int) : ThemeSource()

    class Url(val url: String) : ThemeSource()

    object UnavailableSource : ThemeSource()
}
