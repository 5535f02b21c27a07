/*
 * Shows a list of languages to pick from, and when the user picks a code other than the stored
 * one, switches the whole app to that language. LanguageScreen holds the selected code and the
 * click handler, while LanguageScreenContent only draws the rows and reports clicks and back
 * presses. A change runs through the top-level helpers in a fixed order. First the saved own-mix
 * categories, routines and widgets get their category ids remapped through resolveCategory. Then
 * the widgets are refreshed, the app locale is applied and a one-time categories worker is queued.
 * The caller is told last.
 */
package app.menu.settings

import android.app.Application
import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.foundation.layout.Column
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
import app.common.util.toArrayList
import app.content.LanguageOption
import app.resources.ResourceIds
import app.theme.AppTheme
import app.ui.tables.ScreenViewedEffect
import app.ui.tables.BackHandlerTracker
import com.velmerel.view.components.BackNavigationIcon
import com.velmerel.view.components.HairlineDivider as hairlineDivider
import app.view.components.oldCheckCheck
import com.velmerel.view.components.ScreenTopBar
import app.view.components.shapeForIndex
import app.view.components.tableCheck
import app.view.components.tableGroupElevation
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.ContentManager
import com.velmerel.managers.LanguageManager
import com.velmerel.managers.RoutineManager
import com.velmerel.managers.SeasonalDataLoader
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.SlugNormalizer
import com.velmerel.managers.TextToSpeechManager
import com.velmerel.managers.WidgetManager
import com.velmerel.managers.QuoteSyncer
import com.velmerel.content.worker.ContentSortingResourceWorker as CategoriesResourceWorker
import com.velmerel.model.Category
import com.velmerel.model.Widget
import kotlinx.coroutines.launch
import java.util.Locale

@Composable
fun LanguageScreen(
    onBackClicked: () -> Unit,
    onChangeLanguageClicked: () -> Unit
) {
    val context: Context = LocalContext.current
    // This is remembered once per context, because refreshWidgets needs an Application; the `as`
    // cast throws if applicationContext is not one.
    val app: Application = remember(context) { context.applicationContext as Application }
    val coroutineScope = rememberCoroutineScope()

    // It starts from the stored language and is updated on click, so the check mark moves at once,
    // even before the stored value changes.
    var selectedLanguage: String by remember { mutableStateOf(SettingsManager.getLanguage()) }
    // The options are loaded once while this composable stays in composition, and they are not
    // reloaded when the locale changes.
    val languageList: List<LanguageOption> = remember { LanguageManager.getLanguageOptions(context) }

    fun onLanguageClicked(language: LanguageOption) {
        coroutineScope.launch {
            // The selection is set before the comparison, so picking the language that is already
            // stored only marks it again and skips all the steps below.
            selectedLanguage = language.code
            // This still reads the old stored code, because setLanguage is called only after the
            // comparison.
            val oldLang = SettingsManager.getLanguage()
            if (language.code != oldLang) {
                AnalyticsManager.trackEventWithPair(
                    "Languages Screen - Language Selected",
                    "Language" to language.code
                )
                SettingsManager.setLanguage(language.code)
                SettingsManager.setLanguageNotFirst()

                // 1. CATEGORIES
                updateCategories(language, context)

                // 2. ROUTINES
                updateRoutines(language, context)

                // 3. WIDGETS
                updateWidgets(language, context)

                // The data version is set to 0 before refreshWidgets, so the widget refresh runs
                // after the reset.
                SeasonalDataLoader.setDataVersion(0)
                refreshWidgets(app)

                // Persistir el Idioma
                setAppLocale(LanguageManager.getLocale(language.code))

                // The categories last-update value is cleared before the one-time worker is
                // queued.
                SettingsManager.setCategoriesLastUpdate(null)
                WorkManager.getInstance(context).enqueue(
                    listOf(OneTimeWorkRequest.Builder(CategoriesResourceWorker::class.java).build())
                )
                TextToSpeechManager.resetLanguage()
                // The caller is notified only after every remap, reset and enqueue above has been
                // issued.
                onChangeLanguageClicked()
            }
        }
    }

    LanguageScreenContent(
        selected = selectedLanguage,
        items = languageList,
        onItemClicked = ::onLanguageClicked,
        onClose = onBackClicked
    )
}

@Composable
fun LanguageScreenContent(
    selected: String,
    items: List<LanguageOption>,
    onItemClicked: (LanguageOption) -> Unit,
    onClose: () -> Unit
) {
    // Two screen-view events with different names are reported through the same effect.
    ScreenViewedEffect("Languages View")
    ScreenViewedEffect("Languages Screen - Viewed")

    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(ResourceIds.languageScreenTitle),
                navigationIcon = {
                    BackNavigationIcon {
                        AnalyticsManager.trackBackButtonTapped("Languages Screen")
                        onClose()
                    }
                }
            )
        },
        containerColor = AppTheme.colorScheme.background
    ) { paddingValues ->
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .padding(paddingValues)
                .padding(16.dp)
        ) {
            item {
                // Grouped container for the language rows
                Column(
                    modifier = Modifier.tableGroupElevation()
                ) {
                    // The rows are built in a plain loop inside one lazy item, so the whole group
                    // composes at once. Each row's shape comes from its position within the full
                    // index range.
                    items.forEachIndexed { index: Int, it: LanguageOption ->
                        tableCheck(
                            text = languageName(it),
                            onClick = { onItemClicked(it) },
                            selected = it.code == selected,
                            shape = shapeForIndex(items.indices, index),
                            trailingContent = {
                                oldCheckCheck(
                                    checked = it.code == selected,
                                    modifier = Modifier.size(26.dp)
                                )
                            }
                        )
                        // With 3 items, lastIndex is 2, so dividers follow rows 0 and 1 and no
                        // divider follows the last row.
                        if (index != items.lastIndex) {
                            hairlineDivider()
                        }
                    }
                }
            }
        }
    }

    // The system back press is tracked under the same screen name and goes to the same onClose as
    // the top-bar back icon.
    BackHandlerTracker("Languages Screen", onClose)
}

fun resolveCategory(categoryId: String, newLanguage: LanguageOption, context: Context): Category {
    // System ids are kept as they are. Other ids are rebuilt from their base slug for the new
    // language code. If no usable category exists, the default category is used instead, and the
    // !! throws if that is null too.
    return if (CategoryManager.isSystemCategory(categoryId)) {
        CategoryManager.getCategoryById(categoryId, context)
    } else {
        val slug: String = SlugNormalizer.normalizeSlug(categoryId)
        val newId = SlugNormalizer.createSlugResult(slug, newLanguage.code)
        // If no category is found for the rebuilt id, the default category is used.
        ContentManager.findFirstCategory(newId) ?: ContentManager.getDefaultCategory()!!
    }
}

/**
 * The row label is the option's name, used as it is.
 */
fun languageName(language: LanguageOption): String = language.name

/**
 * A null locale leaves the application locales unchanged. Otherwise AppCompat applies a one-entry
 * locale list to the whole app.
 */
fun setAppLocale(locale: Locale?) {
    locale?.let {
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.create(it))
    }
}

/**
 * The own-mix ids are mapped one to one through resolveCategory. The resulting categories are
 * saved in the same order and replace the previous mix.
 */
fun updateCategories(newLanguage: LanguageOption, context: Context) {
    CategoryManager.getOwnMixCategories()
        .map { categoryId -> resolveCategory(categoryId, newLanguage, context) }
        .let { CategoryManager.saveOwnMix(it.toArrayList()) }
}

fun updateRoutines(newLanguage: LanguageOption, context: Context) {
    RoutineManager.loadRoutines().run {
        // Routines are changed in place, and each one is saved through setRoutineActive
        // after its categories are replaced.
        forEach { daily ->
            daily.categories = daily.categories
                .map { resolveCategory(it.id, newLanguage, context) }
                .toArrayList()
            RoutineManager.setRoutineActive(daily)
        }
    }
}

/**
 * The widget states are reset first, and then every widget is updated with the application
 * context.
 */
fun refreshWidgets(application: Application) {
    QuoteSyncer.resetWidgetStates()
    WidgetManager.updateAllWidgets(application)
}

/**
 * Each widget is copied with its category ids remapped through resolveCategory, keeping only the
 * resolved ids, and the copy is passed to replaceWidget while WidgetManager.widgets is being
 * iterated.
 */
fun updateWidgets(newLanguage: LanguageOption, context: Context) {
    WidgetManager.widgets.run {
        forEach { widget: Widget ->
            val newWidget: Widget = widget.copy(
                categories = widget.categories
                    .map { resolveCategory(it, newLanguage, context) }
                    .map { it.id }
                    .toArrayList()
            )
            WidgetManager.replaceWidget(newWidget)
        }
    }
}
