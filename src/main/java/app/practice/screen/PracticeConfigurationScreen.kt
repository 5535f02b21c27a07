/*
 * Shows a practice-settings screen with a customize switch and rows for length, categories and
 * themes, and keeps its practice configuration in sync with PracticeConfigStore. The configuration
 * lives in remembered state that starts as null, is loaded once when the screen enters
 * composition, and is saved again by an effect whenever a different value is assigned. Each row
 * opens an activity through its own result launcher, and that launcher merges the returned value
 * into the configuration. PracticeConfigurationContent only draws what it is given and reports
 * clicks, and the stateful composable decides what each click changes.
 */
package app.practice.screen

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.IntentCompat
import keys.HostActivity
import app.res.StringIds
import theme.ThemeSelection
import com.velmerel.view.components.HairlineDivider
import app.ui.tables.BackHandlerTracker
import com.velmerel.view.components.BackNavigationIcon
import com.velmerel.view.components.ScreenTopBar
import app.view.components.showTableRow
import app.ui.tables.TitleDetailCell
import app.ui.tables.TitleSwitchRow
import app.ui.tables.ScreenViewedEffect
import app.util.AppInstallChecker
import app.util.CategoryExtrasCodec
import app.util.IntentExtras
import app.common.util.PendingIntentFlags
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.PracticeConfigStore
import com.velmerel.model.Category
import com.velmerel.model.PracticeConfiguration
import com.velmerel.view.menu.more.practice.PracticeLengthActivity
import com.velmerel.view.themes.ThemesActivity
import com.velmerel.view.topics.reminderswidget.TopicsRemindersWidgetActivity
import practice.PracticeType
import ui.theme.AppTheme

/**
 * Owns the configuration state and the launchers, and decides for each row which activity to start
 * and how its result is merged back.
 */
@Composable
fun PracticeConfigurationScreen(
    onNavigationClick: () -> Unit,
    onCustomizeChanged: (Boolean) -> Unit = { }
) {
    // Null until the load effect finishes, so launchers and callbacks that need a configuration do
    // nothing until then.
    val config = remember { mutableStateOf<PracticeConfiguration?>(null) }
    // Becomes true on a switch toggle or on any row click, and is reported through
    // onCustomizeChanged by both the toolbar back and the system back.
    val didNavigate = remember { mutableStateOf(false) }
    val context = LocalContext.current

    // Replaces the whole configuration with the one returned by the length screen, rather than
    // copying a single field.
    val configLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // When PendingIntentFlags.isOk rejects the result, the current configuration is kept
        // unchanged.
        if (!PendingIntentFlags.isOk(it)) return@rememberLauncherForActivityResult
        it.data?.let { data ->
            IntentCompat.getParcelableExtra(data, IntentExtras.EXTRA_PRACTICE_CONFIGURATION, PracticeConfiguration::class.java)
        }?.let { cfg ->
            config.value = cfg
            PracticeConfigStore.saveConfiguration(cfg)
        }
    }

    // Turns the categories list returned by the picker into ids stored on the configuration.
    val categoriesLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (!PendingIntentFlags.isOk(it)) return@rememberLauncherForActivityResult
        // Without the extra, the previous categories are kept. An extra that cannot be read as an
        // ArrayList instead falls through to an empty list and clears the ids.
        if (it.data?.hasExtra(IntentExtras.EXTRA_CATEGORIES) != true) return@rememberLauncherForActivityResult

        val categories = it.data?.let { data ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                data.getSerializableExtra(IntentExtras.EXTRA_CATEGORIES, ArrayList::class.java)
            } else {
                data.getSerializableExtra(IntentExtras.EXTRA_CATEGORIES) as? ArrayList<*>
            }
        } ?: emptyList<Category>()

        // A result that arrives before the configuration has loaded is dropped.
        config.value?.let { conf ->
            val ids = categories.map { category -> (category as Category).id }
            val updated = conf.copy(categories = ids)
            config.value = updated
            PracticeConfigStore.saveConfiguration(updated)
        }
    }

    // Reads the ThemeSelection under the literal "theme" key instead of an IntentExtras constant.
    val themeLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (!PendingIntentFlags.isOk(it)) return@rememberLauncherForActivityResult
        it.data?.let { data ->
            IntentCompat.getParcelableExtra(data, "theme", ThemeSelection::class.java)
        }?.let { theme ->
            val conf = config.value ?: return@let
            val updated = conf.copy(themeSelection = theme)
            config.value = updated
            PracticeConfigStore.saveConfiguration(updated)
        }
    }
    ScreenViewedEffect("PracticeConfigurationScreen")
    // Keyed on Unit, so the stored configuration is loaded once per entry into composition, not on
    // recomposition.
    LaunchedEffect(Unit) {
        config.value = PracticeConfigStore.loadConfiguration()
    }
    // Restarts only when the new value is not equal to the previous key, so assigning an equal
    // copy does not save again. The loaded configuration is itself written back once after
    // loading.
    LaunchedEffect(config.value) {
        config.value?.let { PracticeConfigStore.saveConfiguration(it) }
    }

    PracticeConfigurationContent(
        configuration = config.value,
        onBack = {
            onCustomizeChanged(didNavigate.value)
            onNavigationClick()
        },
        onCustomizeChanged = { customize ->
            didNavigate.value = true
            config.value = config.value?.copy(customizePractice = customize)
        },
        onLengthClick = {
            didNavigate.value = true
            val activity = context.findActivity<HostActivity>()

            val intent = Intent(activity, PracticeLengthActivity::class.java)
                .apply { config.value?.let { putExtra(IntentExtras.EXTRA_PRACTICE_CONFIGURATION, it) } }

            AppInstallChecker.launch(configLauncher, activity, intent)
        },
        onCategoriesClick = {
            didNavigate.value = true
            AnalyticsManager.trackEventWithPair("Categories Mix View", "Origin" to "Practice")

            val activity = context.findActivity<HostActivity>()

            val intent = Intent(activity, TopicsRemindersWidgetActivity::class.java)
            .apply {
                // The current practice categories are sent through CategoryExtrasCodec.encode. The
                // result comes back as a serialized list of Category and is stored as ids in the
                // categories field.
                putExtra(IntentExtras.EXTRA_CATEGORIES, CategoryExtrasCodec.encode(config.value?.categoriesPractice ?: emptyList()))
            }
            AppInstallChecker.launch(categoriesLauncher, activity, intent)
        },
        onThemesClick = {
            didNavigate.value = true
            val activity = context.findActivity<HostActivity>()

            val intent = Intent(activity, ThemesActivity::class.java).apply {
                // The analytics event fires while the intent is being built, before
                // AppInstallChecker.launch runs.
                AnalyticsManager.trackEventWithPair("Themes View", "Origin" to "Practice")
                config.value?.let { putExtra(IntentExtras.EXTRA_PRACTICE_CONFIGURATION, it) }
            }

            AppInstallChecker.launch(themeLauncher, activity, intent)
        }
    )

    // System back does the same as the toolbar back, except that it does not record the
    // back-button-tapped event.
    BackHandlerTracker(screenName = "PracticeConfigurationScreen") {
        onCustomizeChanged(didNavigate.value)
        onNavigationClick()
    }
}

/**
 * Holds no state of its own. While configuration is null it draws only the top bar and an empty
 * body.
 */
@Composable
private fun PracticeConfigurationContent(
    configuration: PracticeConfiguration?,
    onBack: () -> Unit,
    onCustomizeChanged: (Boolean) -> Unit,
    onLengthClick: () -> Unit,
    onCategoriesClick: () -> Unit,
    onThemesClick: () -> Unit
) {
    val context = LocalContext.current
    // Keyed on configuration, so the list is recomputed whenever a different configuration is
    // passed in.
    val categories by produceState(initialValue = emptyList<Category>(), key1 = configuration) {
        value = configuration?.categoriesPractice ?: emptyList()
    }

    Scaffold(
        topBar = {
            // Top bar with title and back button
            ScreenTopBar(
                title = stringResource(StringIds.practiceConfigurationTitle),
                navigationIcon = {
                    BackNavigationIcon(onClick = {
                        AnalyticsManager.trackBackButtonTapped(screenName = "PracticeConfigurationScreen")
                        onBack()
                    })
                }
            )
        },
        containerColor = AppTheme.colorScheme.background
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // The table and the message appear only after a configuration has loaded.
            configuration?.let { conf ->
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The vertical scroll is applied to the table container, so only the rows
                    // scroll and the message below them does not.
                    showTableRow(
                        modifier = Modifier.verticalScroll(rememberScrollState()),
                        contentPadding = PaddingValues(0.dp)
                    ) {
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // Switch for customize practice
                            TitleSwitchRow(
                                title = stringResource(StringIds.customizePractice),
                                checked = conf.customizePractice,
                                onCheckedChange = onCustomizeChanged
                            )
                            HairlineDivider()

                            // Each row receives the switch state as its interactive flag, so all
                            // three rows follow the customize toggle together.
                            TitleDetailCell(
                                title = stringResource(StringIds.practiceLength),
                                value = conf.practiceTypeName,
                                modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                                interactive = conf.customizePractice,
                                onClick = onLengthClick
                            )
                            HairlineDivider()
                            TitleDetailCell(
                                title = stringResource(StringIds.categories),
                                value = when (categories.size) {
                                    0 -> ""
                                    1 -> categories.first().title ?: ""
                                    else -> stringResource(StringIds.multipleCategories)
                                },
                                modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                                interactive = conf.customizePractice,
                                onClick = onCategoriesClick
                            )
                            HairlineDivider()

                            TitleDetailCell(
                                title = stringResource(StringIds.themes),
                                value = "",
                                modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                                interactive = conf.customizePractice,
                                onClick = onThemesClick
                            )
                        }
                    }

                    // Chooses the text below the table according to the same flag that drives the
                    // switch.
                    val message = if (conf.customizePractice) {
                        stringResource(StringIds.customizePracticeEnabledMessage)
                    } else {
                        stringResource(StringIds.customizePracticeDisabledMessage)
                    }
                    Text(
                        text = message,
                        style = AppTheme.typography.bodyLarge,
                        color = AppTheme.colorScheme.onSurface,
                        modifier = Modifier
                            .padding(top = 8.dp)
                            .align(Alignment.CenterHorizontally)
                    )
                }
            }
        }
    }
}

// Walks the ContextWrapper chain until an activity of the requested type is found.
private inline fun <reified T : Activity> Context.findActivity(): T {
    var context = this
    // An Activity is itself a ContextWrapper, so the type check inside the loop can match the
    // activity before the chain ends.
    while (context is ContextWrapper) {
        if (context is T) return context
        context = context.baseContext
    }
    // Reached when the chain ends at a context that is not a ContextWrapper and no match was
    // found, for example a plain application context with no activity.
    throw IllegalStateException("No activity found")
}
