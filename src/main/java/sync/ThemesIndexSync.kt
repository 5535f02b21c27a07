package sync

import android.content.Context
import app.AppState
import app.themes2.ThemeFileStore
import app.themes2.ThemeRepository
import kotlin.reflect.KClass

/**
 * Brings the themes index (the themes and wallpapers previews) from the server into the files the
 * themes screens read first (ThemeFileStore), through the providers' datasources.
 */
class ThemesIndexSync(
    private val appContext: Context,
    private val appState: AppState,
    private val provider: Map<KClass<*>, Lazy<Any>>,
) {
    suspend fun run() {
        val remote = provider[ThemeRepository::class]?.value as ThemeRepository
        val disk = provider[ThemeFileStore::class]?.value as ThemeFileStore
        disk.saveThemesPreview(remote.fetchThemesPreview())
        disk.saveWallpapersPreview(remote.fetchWallpapersPreview())
    }
}
