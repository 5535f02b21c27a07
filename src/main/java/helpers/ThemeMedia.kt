package helpers

import android.content.Context
import android.net.Uri
import android.util.TypedValue
import app.common.util.getRawIdByName
import app.network.Endpoint
import app.network.MediaType2 as AssetType
import app.network.toUri
import com.bumptech.glide.RequestBuilder
import com.velmerel.Quotes
import com.velmerel.managers.ThemePaths
import com.velmerel.model.Theme
import java.io.File

/** Whether the theme views log their steps (the app's debug switch). */
object LogConfig {
    fun isDebug(): Boolean = Quotes.debugEnabled
}

/** Where a theme's media is read from: the app's own copy (Bundle) or the asset server (Http). */
enum class MediaSource { Bundle, Http }

/** The addresses of an older-model theme's background media, named by its background value. */
object ThemeMediaUtils {
    /** The downloaded video (where ThemeManager.downloadBackground keeps it), null before it is downloaded. */
    fun getVideoUri(theme: Theme, context: Context): Uri? =
        File(context.filesDir, ThemePaths.getAssetVideoPath(theme.backgroundTheme?.value))
            .takeIf { it.exists() }
            ?.let(Uri::fromFile)

    /** The asset server's video, whose first frame stands for it until it plays. */
    fun getUrl(theme: Theme): Uri = Endpoint.AssetPath(theme.backgroundTheme?.value.orEmpty(), AssetType.Video).toUri()

    /** The video's animated thumbnail: the bundled raw resource of its name, or the asset server's. */
    fun getUri(theme: Theme, context: Context, mediaSource: MediaSource): Uri = when (mediaSource) {
        MediaSource.Bundle -> Uri.parse("res:///" + context.getRawIdByName(theme.backgroundTheme?.value))
        MediaSource.Http -> Endpoint.AssetPath(theme.backgroundTheme?.value.orEmpty(), AssetType.Webp).toUri()
    }
}

/** The raw resource of a Lottie background, by its name. */
fun getLottieResId(context: Context, name: String?): Int = context.getRawIdByName(name)

/** The resource a theme attribute of the context points at (0 when it points at none). */
fun getThemeAttrResId(context: Context, attr: Int): Int =
    TypedValue().also { context.theme.resolveAttribute(attr, it, true) }.resourceId

/** A theme background fills its view. */
fun <T> RequestBuilder<T>.configure(): RequestBuilder<T> = centerCrop()
