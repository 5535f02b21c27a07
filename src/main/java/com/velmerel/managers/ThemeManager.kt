/*
 * Stores and reads the app's theme choices in shared preferences and builds the lists the theme
 * picker shows. The current theme, the theme being edited, the selection and the recent-theme
 * lists each live under a fixed preference key, as JSON or as serialized lists. loadSelection
 * decodes the stored selection; if that fails, it derives one from the stored Theme through
 * toSelection and writes it back. saveSelection writes the selection, records a single theme as
 * recent, then reloads it and pushes it into every standard widget. Other methods download theme
 * media into filesDir, pick random themes and send analytics events for asset downloads.
 */
package com.velmerel.managers

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.core.content.edit
import app.common.util.copyToFile
import app.common.util.logFailure
import app.common.util.logWithTag
import app.common.util.parseStringList
import app.common.util.putSerializedList
import app.common.util.toArrayList
import app.common.util.todayDateAsInt
import app.content.BackgroundType
import app.content.ContentCategory
import app.content.HomeTab
import app.content.MediaType2
import app.content.ShareOption
import app.themes.DefaultThemes
import app.billing.logMappedValue
import app.network.MediaType2 as AssetType
import app.network.Endpoint
import app.network.toUri
import app.util.AppInstallChecker
import app.resources.R
import app.serialization.JsonConfig
import app.serialization.getDefaultJson
import app.theme3.ThemeMigrator
import app.themes.preview.ThemeSectionItem
import app.themes2.ThemeCatalog
import app.themes2.ThemesRepository
import com.velmerel.model.BackgroundTheme
import com.velmerel.model.Theme
import com.velmerel.model.Widget
import com.velmerel.model.themes.CoverPreview
import com.velmerel.model.themes.ThemeFiltersPreview
import com.velmerel.model.themes.ThemePreview
import com.velmerel.view.themes.ThemeContext
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlin.random.Random
import okhttp3.Request
import theme.ThemeDetail
import theme.ThemeSelection
import theme.selectionItems

object ThemeManager {
    /**
     * Read once, when the object is first touched, so ServiceLocator.context must already be set
     * by then.
     */
    private val preferences = AppInstallChecker.getPreferences(appContext())
    /**
     * Used only by toSelection, so that only one theme migration runs at a time.
     */
    private val lock = Any()

    private fun appContext(): Context = ServiceLocator.context

    /**
     * addRecentSurpriseTheme writes this list newest first, with no duplicates and at most three
     * ids.
     */
    private val recentSurpriseIds: List<String>
        get() = preferences.getString("pref_surprise_me_recent_com.velmerel.motivation", null).parseStringList()

    /**
     * addRecentTheme writes this list newest first, with at most 21 entries; it can hold the same
     * id more than once.
     */
    val recentThemeIds: List<String>
        get() = preferences.getString("pref_last_themes_idcom.hrd.motivation", null).parseStringList()

    /**
     * Unlike the other lists, this one is stored as a comma-separated string. A missing key gives
     * an empty list, while a stored empty string gives a list holding one empty string.
     */
    val randomThemeIds: List<String>
        get() = preferences.getString("pref_theme_random_com.velmerel.motivation", null)
            ?.split(",")
            .orEmpty()

    @JvmStatic
    fun loadEditTheme(): Theme? {
        // Returns null when nothing is saved, which includes after saveEditTheme(null).
        val themeDataJson = preferences.getString("pref_edit_theme_com.velmerel.motivation", null)
        return themeDataJson?.let {
            logWithTag("ThemeManager", "JSON: $it")
            val data = JsonConfig.themeGson.fromJson(it, Theme::class.java)
            // The stored type is always replaced, so an edited theme loads as Custom whatever was
            // saved.
            data.copy(themeType = BackgroundType.Custom)
        }
    }

    // Maps each emitted value to its percentage of the given total.
    fun toPercentFlow(flow: Flow<Number>, total: Long): Flow<Long> =
        object : Flow<Long> {

            override suspend fun collect(collector: FlowCollector<Long>) {
                return flow.collect(
                    object : FlowCollector<Number> {
                        override suspend fun emit(value: Number) {
                            // This is integer arithmetic, so results are truncated: 512 of a total
                            // of 2048 gives 51200 / 2048 = 25. Fractional inputs are cut by toLong
                            // first, and a total of 0 throws ArithmeticException when the first
                            // value arrives.
                            collector.emit(value.toLong() * 100 / total)
                        }
                    }
                )
            }
        }

    /**
     * Runs on the IO dispatcher. It fetches the video asset named by item.value, using an empty
     * name when that is null, and copies it to a path under filesDir. It returns the file's Uri,
     * or null after logging any failure.
     */
    suspend fun downloadBackground(item: BackgroundTheme): Uri? = withContext(Dispatchers.IO) {
        val uri = Endpoint.AssetPath(item.value ?: "", AssetType.Video).toUri().toString()
        Log.d("ThemeManager", "download: $uri")
        // Uses the same path helper that readers of the file use, so a later lookup finds the
        // download.
        val fileName = ThemePaths.getAssetVideoPath(item.value)
        val file = File(appContext().filesDir, fileName).also { it.parentFile?.mkdirs() }
        val client = ServiceLocator.createMediaHttpClient()
        val request = Request.Builder()
            .url(uri)
            .get()
            .build()
        // Each stage runs inside the Result chain, so a network error, a non-2xx code, a null body
        // or a failed copy all end in the same failed Result.
        val result = runCatching { client.newCall(request).execute() }
            .mapCatching { response ->
                if (!response.isSuccessful) {
                    // An unsuccessful response is closed here because its body is never read.
                    response.close()
                    throw Exception("code ${response.code}")
                }
                response.body!!
            }
            .mapCatching { body ->
                body.byteStream().copyToFile(file)
            }
            .logFailure()
        return@withContext result
            .mapCatching {
                // A Uri is built only after the copy has succeeded; otherwise the result is null.
                Uri.fromFile(file)
            }
            .getOrNull()
    }

    /** An older-model image theme's picture, kept where FileBackgroundSource looks for it. */
    suspend fun downloadThumbnail(url: String, theme: Theme): Result<File> =
        File(appContext().filesDir, ThemePaths.getBackgroundPath(theme.backgroundTheme?.value))
            .also { it.parentFile?.mkdirs() }
            .let { download2.ResourceDownloader.downloadToFile(url, it) }

    /**
     * A missing key decodes "" and fails, so first-time users fall through to migrating the stored
     * Theme. That derived selection is saved, so the next call decodes it directly.
     */
    fun loadSelection(): ThemeSelection {
        return runCatching {
            val raw = preferences.getString("theme_selection", "") ?: ""
            getDefaultJson().decodeFromString(ThemeSelection.serializer(), raw)
        }.getOrElse {
            runCatching {
                val selection = toSelection(loadCurrentTheme())
                saveSelection(selection)
                selection
            }.getOrElse {
                // Used only if the migration also throws. This fallback is not saved, so the next
                // call tries the migration again.
                ThemeSelection.Single(ThemeCatalog.defaultTheme().id)
            }
        }
    }

    fun currentFilter(): ThemePreview =
        ThemeCatalog.defaultPreview()

    fun defaultTheme(): Theme =
        DefaultThemes.INSTANCE.defaultTheme

    fun getSelectedTheme(): Theme = loadCurrentTheme()

    /**
     * With nothing stored, this starts from the shared default instance; getTheme copies that
     * instance before callers edit it. The result then passes through toEditedThemeIfNeeded, and
     * its name is logged.
     */
    fun loadCurrentTheme(): Theme =
        (preferences.getString("pref_theme_com.velmerel.motivation", null)
            ?.let { json ->
                JsonConfig.themeGson.fromJson(json, Theme::class.java)
            }
            ?: defaultTheme())
            .toEditedThemeIfNeeded()
            .logMappedValue("Theme") { it.name }

    // The current theme as the older views screens (view/themes, view/quotes) take it, to edit it in
    // place: loadCurrentTheme's, with the shared default theme copied.
    @JvmStatic
    fun getTheme(): Theme = loadCurrentTheme().let { if (it === defaultTheme()) it.copy() else it }

    @JvmStatic
    fun saveThemeData(theme: Theme) {
        // This writes only the key that loadCurrentTheme reads. Once theme_selection decodes,
        // loadSelection no longer consults it.
        preferences.edit { putString("pref_theme_com.velmerel.motivation", JsonConfig.themeGson.toJson(theme)) }
    }

    @JvmStatic
    fun saveEditTheme(theme: Theme?) {
        // Passing null stores a null string, which removes the key, so loadEditTheme then returns
        // null.
        preferences.edit { putString("pref_edit_theme_com.velmerel.motivation", theme?.let { JsonConfig.themeGson.toJson(it) }) }
    }

    /**
     * Tabs come out in a fixed order: Surprise Me, Create, Free, one per section, Recent, Random.
     * Example: a premium user in the Wallpaper context, with showSurpriseMe false, two sections
     * and recent ids [a, a], gets Section, Section, Random.
     */
    fun buildFilterItems(
        context: Context,
        filters: List<ThemeSectionItem>,
        themeContext: ThemeContext,
        showSurpriseMe: Boolean,
    ) = buildList {
        if (showSurpriseMe) {
            add(
                ShareOption(
                    action = HomeTab.SurpriseMe,
                    text = context.getString(R.string.surpise_me_label),
                    iconRes = R.drawable.ic_tile_surprise,
                )
            )
        }
        if (themeContext != ThemeContext.Wallpaper) {
            add(
                ShareOption(
                    action = HomeTab.Create,
                    text = context.getString(R.string.create_your_own),
                    iconRes = R.drawable.ic_tile_create,
                )
            )
        }
        if (!SettingsManager.isPremium()) {
            add(
                ShareOption(
                    action = HomeTab.Free,
                    text = context.getString(R.string.free_themes),
                )
            )
        }
        for(filter in filters) {
            add(
                ShareOption(
                    action = HomeTab.Section,
                    text = filter.sectionTitle,
                    id = filter.sectionId,
                )
            )
        }
        // Counts distinct ids because the recent list can repeat one. The tab appears only when at
        // least two different themes are listed.
        if (recentThemeIds.distinct().size > 1) {
            add(
                ShareOption(
                    action = HomeTab.Recent,
                    text = context.getString(R.string.recent),
                )
            )
        }
        add(
            ShareOption(
                action = HomeTab.Random,
                text = context.getString(R.string.random),
                iconRes = R.drawable.ic_tile_random,
            )
        )
    }

    /**
     * Six fixed previews; only the first has no averageColor.
     */
    fun buildTransparentThemes(): List<ThemePreview> {
        return listOf(
            ThemePreview(
                id = "transparent",
                name = "transparent",
                themeCover = CoverPreview(type = MediaType2.transparent, source = "transparent"),
            ),
            ThemePreview(
                id = "transparent-neonprisma",
                name = "transparent-neonprisma",
                averageColor = "#FFFFFFFF",
                themeCover = CoverPreview(type = MediaType2.transparent, source = "transparent-neonprisma"),
            ),
            ThemePreview(
                id = "transparent-impactbox",
                name = "transparent-impactbox",
                averageColor = "#FFFFFFFF",
                themeCover = CoverPreview(type = MediaType2.transparent, source = "transparent-impactbox"),
            ),
            ThemePreview(
                id = "transparent-neonitalic",
                name = "transparent-neonitalic",
                averageColor = "#FFFFFFFF",
                themeCover = CoverPreview(type = MediaType2.transparent, source = "transparent-neonitalic"),
            ),
            ThemePreview(
                id = "transparent-timesregular",
                name = "transparent-timesregular",
                averageColor = "#FFFFFFFF",
                themeCover = CoverPreview(type = MediaType2.transparent, source = "transparent-timesregular"),
            ),
            ThemePreview(
                id = "transparent-boldblack",
                name = "transparent-boldblack",
                averageColor = "#FFFFFFFF",
                themeCover = CoverPreview(type = MediaType2.transparent, source = "transparent-boldblack"),
            ),
        )
    }

    fun buildFiltersPreview(): ThemeFiltersPreview {
        // Seeded with the current date so the order stays the same for the whole day.
        val todayDate = todayDateAsInt
        val random = Random(todayDate)
        // The same seed gives the same order, and themeIds and themesList share it.
        val themes = buildTransparentThemes().shuffled(random).toArrayList()
        return ThemeFiltersPreview(
            sectionId = "transparent_filter",
            themeIds = themes.map { it.id },
            themesList = themes,
            name = appContext().getString(R.string.transparent_section_title),
        )
    }

    fun currentTheme(): ThemeDetail {
        // The cast throws if no ThemesRepository provider is registered.
        val repository = ServiceLocator.getProviders()[ThemesRepository::class]?.value as ThemesRepository
        // Ids the repository cannot resolve are dropped. When none resolve, the catalog default is
        // used.
        val themes = loadSelection().selectionItems().mapNotNull { repository.getThemeAsset(it) }
        // A new pick is made on every call, so a Mix or Random selection can return a different
        // theme each time.
        return themes.ifEmpty { listOf(ThemeCatalog.defaultTheme()) }.random()
    }

    fun toSelection(theme: Theme): ThemeSelection =
        synchronized(lock) {
            ThemeMigrator.create().migrate(theme)
        }

    fun pickRandomTheme(themes: List<ThemePreview>, currentId: String?): ThemePreview? {
        // Only themes the user can open are candidates; with none, the result is null.
        val candidates = themes.filter { it.isUnlocked }
        if (candidates.isEmpty()) return null
        // Skip recently suggested themes only when there are enough candidates left.
        val blocked = linkedSetOf<String>().apply {
            if (candidates.size > 5) {
                addAll(recentSurpriseIds)
            }
            if (currentId != null) add(currentId)
        }
        // Example: with 8 unlocked candidates, recent surprises [a, b, c] and current d, the pick
        // comes from the other 4. If the blocked ids cover every candidate, any candidate except
        // the current one is allowed. A lone candidate that is the current theme gives null.
        return candidates.filterNot { it.id in blocked }.randomOrNull()
            ?: candidates.filterNot { it.id == currentId }.randomOrNull()
    }

    /**
     * Premium users can open everything; others get free themes plus the catalog default.
     */
    private val ThemePreview.isUnlocked: Boolean
        get() = SettingsManager.isPremium() || isAvailableForFree || id == ThemeCatalog.defaultTheme().id

    /**
     * Moves the id to the front without duplicating it: [x, y, z] plus y gives [y, x, z]; plus w
     * gives [w, x, y].
     */
    fun addRecentSurpriseTheme(themeId: String) {
        val ids = recentSurpriseIds.toMutableList()
        ids.remove(themeId)
        ids.add(0, themeId)
        preferences.edit {
            putSerializedList("pref_surprise_me_recent_com.velmerel.motivation", ids.take(3))
        }
    }

    /**
     * Returns a theme id, not a display name, and a Mix or Random selection may give a different
     * id on each call.
     */
    fun selectedThemeName() = when (val theme = loadSelection()){
        is ThemeSelection.Mix -> {
            val repository = ServiceLocator.getProviders()[ThemesRepository::class]?.value as ThemesRepository
            // A Mix whose playlist has no ids falls back to the catalog default id.
            val ids = repository.getMixThemeIds(theme.playlistId).ifEmpty { listOf(ThemeCatalog.defaultTheme().id) }
            ids.random()
        }
        is ThemeSelection.Random -> theme.selection.random()
        is ThemeSelection.Single -> theme.themeId
    }

    fun saveSelection(selection: ThemeSelection) {
        preferences.edit {
            putString("theme_selection", getDefaultJson().encodeToString(ThemeSelection.serializer(), selection))
        }
        // Only a single-theme choice is recorded in the recent list; Mix and Random selections are
        // not.
        if (selection is ThemeSelection.Single) {
            addRecentTheme(selection.themeId)
        }
        // Runs after the write, because updateStandardWidgets reloads the selection from
        // preferences.
        updateStandardWidgets()
    }

    private fun updateStandardWidgets() {
        // Reading back through loadSelection gives widgets the decoded stored value rather than
        // the caller's object.
        val selection = loadSelection()
        for (id in WidgetManager.widgets) {
            // Only standard-category widgets follow the app's theme selection; other widget types
            // keep their own.
            if (id.type == ContentCategory.standard) {
                WidgetManager.replaceWidget(id.copy(themeSelected = selection))
                WidgetManager.notifyWidget(appContext(), id)
            }
        }
    }

    /**
     * Unlike addRecentSurpriseTheme, this does not remove an earlier copy: [a, b] plus a gives [a,
     * a, b]. The oldest entries beyond 21 are dropped.
     */
    private fun addRecentTheme(themeId: String) {
        val ids = recentThemeIds.toMutableList()
        ids.add(0, themeId)
        preferences.edit {
            putSerializedList("pref_last_themes_idcom.hrd.motivation", ids.take(21))
        }
    }

    fun traceAssetDownload(
        started: Boolean,
        themeId: String,
        exception: Throwable?,
    ) {
        logWithTag("ThemesRepository", "traceAssetDownload")

        // One method covers both ends of a download, chosen by started.
        val eventName =
            if (started) "App - Theme Asset Download Start"
            else "App - Theme Asset Download Ended"

        val payload = buildMap {
            put("Theme", themeId)
            // Wall-clock milliseconds, so the start and end events can be paired by theme to
            // measure duration.
            put("Time", System.currentTimeMillis())

            exception?.let {
                logWithTag(
                    "ThemesRepository",
                    "traceAssetDownload ERROR -> ${it.localizedMessage}"
                )
                // localizedMessage can be null, in which case the Error entry holds null.
                put("Error", it.localizedMessage)
            }
        }

        AnalyticsManager2.registerAction(eventName, payload)
    }
}
