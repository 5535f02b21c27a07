package app.settings

import android.app.Application
import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.os.LocaleListCompat
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.content.ContentAccess
import app.res.StringIds
import app.ui.tables.BackHandlerTracker
import com.velmerel.view.components.BackNavigationIcon
import app.ui.tables.ToonCheckRow
import app.view.components.oldCheckCheck
import app.ui.tables.ToonRowChipList
import components.ToonTableSeparator
import com.velmerel.view.components.ScreenTopBar
import app.ui.tables.ScreenViewedEffect
import app.view.components.rowPosition
import app.view.components.tableGroupElevation
import app.util.CategoryExtrasCodec
import ui.theme.AppTheme
import ui.theme.DeviceTypes
import com.velmerel.content.worker.ContentSortingResourceWorker
import com.velmerel.managers.AiVoicesTracker
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.ContentManager
import com.velmerel.managers.LanguageManager
import com.velmerel.managers.WidgetManager
import com.velmerel.managers.RemindersManager
import com.velmerel.managers.QuoteSyncer
import com.velmerel.managers.RoutineManager
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.SlugNormalizer
import com.velmerel.managers.TextToSpeechManager
import com.velmerel.model.Category
import com.velmerel.model.Language
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Stateful entry point: it holds the highlighted language code and builds the click handler that
 * runs the full language switch, then hands both to the stateless LanguageScreenContent.
 */
@Composable
fun LanguageScreen(
    onBackClicked: () -> Unit,
    onChangeLanguageClicked: () -> Unit
) {
    val context = LocalContext.current
    // The application context is passed to refreshWidgets, so widget updates get the Application
    // rather than the hosting activity; it is recomputed only if the composition's context
    // changes.
    val app = remember(context) { context.applicationContext as Application }
    val scope = rememberCoroutineScope()
    // Seeded from the stored language and held in Compose state, so the check mark moves as soon
    // as the coroutine sets it, before the slower migration steps below finish.
    var selected by remember { mutableStateOf(SettingsManager.getLanguage()) }

    // Remembered without keys, so the language list is built once for this composition and is not
    // rebuilt on recomposition.
    val languages = remember { LanguageManager.getLanguageItems(context) }

    LanguageScreenContent(

        selected = selected,
        items = languages,
        onItemClicked = remember(scope, context, app, onChangeLanguageClicked) {
            { language ->
                scope.launch {
                    // Set before the comparison below, so tapping the already stored language only
                    // reassigns the same code and nothing else runs.
                    selected = language.code

                    val currentSelectedLanguage = SettingsManager.getLanguage()
                    // The guard stops a re-tap from firing analytics, migrating categories again
                    // or calling onChangeLanguageClicked.
                    if (language.code != currentSelectedLanguage) {
                        AnalyticsManager.trackEventWithPair(
                            "Languages Screen - Language Selected",
                            "Language" to language.code
                        )

                        // The new code is stored first, then own mix, routine and widget
                        // categories are swapped for their counterparts in the new language.
                        SettingsManager.setLanguage(language.code)
                        SettingsManager.setLanguageNotFirst()
                        updateCategoriesLanguage(language, context)
                        updateRoutinesLanguage(language, context)
                        updateWidgetsLanguage(language, context)
                        RemindersManager.resetLaunchCount()
                        // Runs after updateWidgetsLanguage, so the redraw uses the replaced widget
                        // category lists.
                        refreshWidgets(app)

                        val locale = LanguageManager.getLocale(language.code)
                        // If getLocale returns null, applyLocale does nothing, but the stored
                        // language and the migrated categories have already changed.
                        applyLocale(locale)

                        // The last-update time is cleared before the one-time
                        // ContentSortingResourceWorker is enqueued.
                        SettingsManager.setCategoriesLastUpdate(null)

                        // The work request is plain, not unique, so switching languages twice in a
                        // row enqueues two sorting jobs, which run outside this coroutine.
                        WorkManager.getInstance(context).enqueue(
                            listOf(OneTimeWorkRequest.Builder(ContentSortingResourceWorker::class.java).build())
                        )

                        // Halts any speech still playing in the previous language.
                        TextToSpeechManager.stop()

                        // Only in the vocabulary and zalrovia flavors
                        if ("motivation" in listOf("vocabulary", "zalrovia")) {
                            SettingsManager.setSelectedAiVoice(AiVoicesTracker.getVoiceIdForLanguage(language.code))
                        }

                        // Reached only when the language really changed; the caller decides what
                        // happens next.
                        onChangeLanguageClicked()
                    }
                }
            }
        },
        onClose = onBackClicked
    )
}

/**
 * Stateless layout: the selected code and the click handler come from the caller, so it can be
 * driven with fixed data.
 */
@Composable
fun LanguageScreenContent(
    selected: String,
    items: List<Language>,
    onItemClicked: (Language) -> Unit,
    onClose: () -> Unit,
) {
    ScreenViewedEffect("Languages View")
    // Two separate view events are recorded each time the screen enters composition.
    ScreenViewedEffect("Languages Screen - Viewed")

    val bg = AppTheme.colorScheme.background

    Scaffold(
        topBar = { LanguageScreenTopBar(onBack = onClose) },
        containerColor = bg,
    ) { inner ->
        LanguageList(items = items, selected = selected, onItemClicked = onItemClicked, innerPadding = inner)
    }

    // System back is routed to the same onClose as the top bar button.
    BackHandlerTracker("Languages Screen", onClose)
}

@Composable
private fun LanguageScreenTopBar(onBack: () -> Unit) {
    ScreenTopBar(
        title = stringResource(StringIds.language_screen_title),
        navigationIcon = { LanguageScreenBackButton(onBack = onBack) },
    )
}

@Composable
private fun LanguageScreenBackButton(onBack: () -> Unit) {
    // The back tap is logged before onBack runs, so the event is sent even if onBack leaves the
    // screen.
    BackNavigationIcon(onClick = {
        AnalyticsManager.trackBackButtonTapped("Languages Screen")
        onBack()
    })
}

@Composable
private fun LanguageList(
    items: List<Language>,
    selected: String,
    onItemClicked: (Language) -> Unit,
    innerPadding: PaddingValues
) {
    // Tablets get a chip list and return early, so the LazyColumn below is never composed for
    // them.
    if (DeviceTypes.isTablet(AppTheme.styles)) {
        ToonRowChipList(
            items = items,
            itemLabel = remember { ::getLanguageTag },
            isSelected = remember(selected) {
                { language -> language.code == selected }
            },
            onItemClick = onItemClicked,
            modifier = Modifier.padding(innerPadding),
        )
        return
    }
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .padding(innerPadding)
            .padding(16.dp)
    ) {
        // All rows sit in one lazy item inside a single Column, so the whole list is composed at
        // once and one elevated group wraps every row.
        item {
            Column(modifier = Modifier.tableGroupElevation()) {
                items.forEachIndexed { index, language ->
                    ToonCheckRow(
                        title = getLanguageTag(language),
                        checked = language.code == selected,
                        onClick = remember(onItemClicked, language) {
                            { onItemClicked(language) }
                        },
                        position = rowPosition(items.indices, index),
                        trailing = {
                            oldCheckCheck(checked = language.code == selected, modifier = Modifier.size(26.dp))
                        },
                    )
                    // Separators go only between rows: three languages give two separators.
                    if (index != items.lastIndex) ToonTableSeparator()
                }
            }
        }
    }
}

/*
 * Replaces the own mix categories with their equivalents in the new language
 */
fun updateCategoriesLanguage(newLanguage: Language, context: Context) {

    // The own mix is read as a list of category ids.
    val ownMix = CategoryManager.getOwnMixCategories()

    // Each id maps to exactly one Category, so count and order are kept; ids with no match fall
    // back to the default category, which can leave duplicates.
    val finalList = ownMix.map { categoryId ->
        getCategoryForLanguage(categoryId, newLanguage, context)
    }

    // The mapped categories are encoded with CategoryExtrasCodec before being saved.
    CategoryManager.saveOwnMix(CategoryExtrasCodec.encode(finalList))
}

fun updateWidgetsLanguage(newLanguage: Language, context: Context) {
    // Each widget is replaced by a copy in which only its categories differ.
    WidgetManager.widgets.forEach { widget ->
        val finalList = widget.categories.map { categoryId ->
            getCategoryForLanguage(categoryId, newLanguage, context)
        }

        // Widgets keep plain ids, while the own mix and routines store codec-encoded lists.
        val categoryIds = finalList.map { it.id }
        val newWidget = widget.copy(categories = categoryIds)

        WidgetManager.replaceWidget(newWidget)
    }
}

fun updateRoutinesLanguage(newLanguage: Language, context: Context) {
    val routines = RoutineManager.loadRoutines()

    routines.forEach { routine ->
        val finalList = routine.categories.map { category ->
            getCategoryForLanguage(category.id, newLanguage, context)
        }

        routine.categories = CategoryExtrasCodec.encode(finalList)
        // Each routine is passed to setRoutineActive after its categories are replaced.
        RoutineManager.setRoutineActive(routine)
    }
}

fun getCategoryForLanguage(
    categoryId: String,
    newLanguage: Language,
    context: Context,
): Category {

    // System categories are returned unchanged whatever the target language is.
    if (CategoryManager.isSystemCategory(categoryId)) {
        return CategoryManager.getCategoryById(categoryId, context)
    }

    // With free content the original id is looked up as a slug with no localization, falling back
    // to the default category.
    if (ContentAccess.isFreeContent()) {

        return ContentManager.getCategoryBySlug(categoryId)
            ?: ContentManager.getDefaultCategory()!!
    }

    // Paid content first normalizes the slug, then builds the variant for the new language code
    // before searching.
    val normalizedSlug = SlugNormalizer.normalizeSlug(categoryId)

    val localizedSlug = SlugNormalizer.createSlugResult(
        slug = normalizedSlug,
        language = newLanguage.code
    )

    // The first matching category wins; with none found, the default category is returned.
    return ContentManager.findFirstCategory(localizedSlug)
        ?: ContentManager.getDefaultCategory()!!
}

fun refreshWidgets(app: Application) {
    // Widget states are reset before all widgets are updated, so they redraw from fresh state.
    QuoteSyncer.resetWidgetStates()
    WidgetManager.updateAllWidgets(app)
}

fun applyLocale(locale: Locale?) {
    // A null locale is ignored, which leaves the application locales as they were.
    if (locale != null) {
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.create(locale))
    }
}

/**
 * The same label is used for tablet chips and phone rows.
 */
fun getLanguageTag(language: Language): String {
    return language.name
}
