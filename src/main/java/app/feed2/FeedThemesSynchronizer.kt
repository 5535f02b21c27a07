/*
 * Turns a theme selection into a cold flow of theme lists for the feed. Each collection looks up
 * every selected theme, emits those found, then ensures each missing theme's file and emits a
 * fresh lookup after each one. A shared current selection, set by both public methods, gates every
 * emission and the update of the public themes list.
 */
package app.feed2

import app.common.util.logWithTag
import com.velmerel.managers.ServiceLocator
import app.themes2.ThemeCatalog
import app.themes2.ThemesRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext
import theme.ThemeDetail
import theme.ThemeSelection
import theme.selectionItems

/***
 * Keeps the feed's themes in sync with the current theme selection:
 * 	1.	Emits the themes of the selection that are already available.
 * 	2.	For each missing theme, ensures its file in the background and, while the selection is unchanged,
 * 	emits an updated snapshot after each one, so the quotes get their proper theme instead of the default.
 *
 * @param repository
 */
class FeedThemesSynchronizer(
    private val repository: ThemesRepository = ServiceLocator.getProviders()[ThemesRepository::class]?.value as ThemesRepository,
){
    companion object {
        const val MAX_SIZE = 8
    }
    /**
     * Current selection; each emission and themes update is compared with it by equals, so a
     * superseded selection's flow stops publishing.
     */
    private var selectedTheme: ThemeSelection? = null
    private val selectionFlow = MutableStateFlow<List<Any>>(emptyList())
    /**
     * Last published themes; after any update it is never empty, since an empty result is replaced
     * by the catalog default.
     */
    var themes: List<ThemeDetail> = emptyList()
        private set

    private class ThemeSyncResult(
        val exists: List<ThemeDetail>,
        val missing: List<String>,
    )

    fun syncSelection(
        themeSelection: ThemeSelection
    ): Flow<List<ThemeDetail>> {
        logWithTag(
            "FeedThemesSynchronizer",
            "sync2 started with selection: ${themeSelection.javaClass.simpleName}",
        )
        /**
         * Recorded at call time, before the cold flow body runs, so checks inside it see this
         * selection unless a later call replaces it.
         */
        selectedTheme = themeSelection

        val snapshots = flow {
            val initialSnapshot = buildSnapshot(themeSelection)
            // An empty first lookup is not emitted, leaving themes unchanged until a missing file
            // is ensured.
            if (initialSnapshot.exists.isNotEmpty() && selectedTheme == themeSelection) {
                emit(initialSnapshot)
            }

            // Missing names are ensured one at a time in selection order; each step rebuilds the
            // whole snapshot, so every emission reflects all files ready so far.
            for (missingTheme in initialSnapshot.missing) {
                repository.ensureThemeFile(missingTheme)
                if (selectedTheme == themeSelection) {
                    emit(buildSnapshot(themeSelection))
                }
            }
        }
        return ThemesFlowWrapper(snapshots).onEach { clearedThemes ->
            if (selectedTheme == themeSelection) {
                themes =
                    if (clearedThemes.isEmpty()) listOf(
                        ThemeCatalog.defaultTheme()
                    ) else clearedThemes
                logWithTag(
                    "FeedThemesSynchronizer",
                    "Updated snapshot with ${clearedThemes.size} themes",
                )
            }
        }
    }

    /**
     * Only records the new selection; running flows are not cancelled but stop publishing once
     * their selection no longer equals it.
     */
    fun onSelectionChanged(newSelection: ThemeSelection) {
        logWithTag(
            "FeedThemesSynchronizer",
            "Selection updated from ${selectedTheme?.javaClass?.simpleName} to ${newSelection.javaClass.simpleName}",
        )
        selectedTheme = newSelection
    }

    private suspend fun fetchThemeState(themeName: String): ThemeDetail? =
        withContext(Dispatchers.IO) {
            repository.getThemeAsset(themeName)
        }


    private suspend fun buildSnapshot(
        selection: ThemeSelection
    ): ThemeSyncResult {
        // Looks up names sequentially, keeping selection order, pairing each name with its asset
        // or null.
        val themes = selection.selectionItems().map { themeName ->
            val theme = fetchThemeState(themeName)
            themeName to theme
        }

        // Example: items a, b, c with only b unresolved gives exists [A, C] and missing [b].
        val (exists, missing) = themes.partition { it.second != null }

        return ThemeSyncResult(
            exists = exists.mapNotNull { it.second },
            missing = missing.map { it.first }
        )
    }

    private class ThemesFlowWrapper(
        private val source: Flow<ThemeSyncResult>
    ): Flow<List<ThemeDetail>> {
        override suspend fun collect(collector: FlowCollector<List<ThemeDetail>>) {
            source.collect(ThemesFlowCollector(collector))
        }

        private class ThemesFlowCollector(
            private val collector: FlowCollector<List<ThemeDetail>>
        ): FlowCollector<ThemeSyncResult> {
            override suspend fun emit(value: ThemeSyncResult) {
                logWithTag("FeedThemesSynchronizer", "exists:${value.exists.size}, missing:${value.missing.size}")
                collector.emit(value.exists)
            }
        }
    }

}
