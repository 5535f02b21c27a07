/*
 * Runs the practice configuration screen: it loads a PracticeConfiguration from
 * PracticeConfigStore into Compose state, renders it, and lets the user toggle customization or
 * open the length, topics and themes activities. One MutableState holds the configuration and is
 * shared by every handler. A second MutableState is a flag that becomes true once the user toggles
 * or opens a child screen. Child activities start through result launchers registered during
 * composition. Each result handler writes back into the state and the store only when the result
 * is OK and carries the expected extra. On back or close, the flag goes to onBack before
 * onNavigationClick runs.
 */
package practice2

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.IntentCompat
import app.base.BaseActivity
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.PracticeConfigStore
import com.velmerel.model.Category
import com.velmerel.model.PracticeConfiguration
import com.velmerel.view.menu.more.practice.PracticeLengthActivity
import com.velmerel.view.themes.ThemesActivity
import com.velmerel.view.topics.reminderswidget.TopicsRemindersWidgetActivity
import components.backHandler
import components.navigationTopBar
import components.sectionCard
import components.trackScreen
import app.theme.AppTheme
import resources.R
import theme.ThemeSelection
import app.common.util.IntentKeys
import util.IntentTransitions
import util.isOk
import app.common.util.toArrayList

/**
 * All configuration writes in this file pass through here, including writeConfiguration and the
 * customize toggle.
 */
private fun setConfigurationState(state: MutableState<PracticeConfiguration?>, configuration: PracticeConfiguration?) {
    state.value = configuration
}

/**
 * Hands the flag to the caller before navigating, so onConfirm sees the final value while the
 * screen is still in place.
 */
private fun applyAndNavigate(onConfirm: (Boolean) -> Unit, onNavigate: () -> Unit, flag: MutableState<Boolean>) {
    onConfirm(readFlag(flag))
    onNavigate()
}

private fun readFlag(state: MutableState<Boolean>): Boolean = state.value

@Composable
fun PracticeConfigurationScreen(
    onNavigationClick: () -> Unit,
    onBack: (Boolean) -> Unit = {},
) {
    val context = LocalContext.current
    // Stays null until the store load in the first LaunchedEffect completes; until then the
    // content shows only the top bar.
    val configuration = remember { mutableStateOf<PracticeConfiguration?>(null) }
    // Becomes true on the first toggle or child-screen open and never goes back to false; onBack
    // receives it.
    val didChange = remember { mutableStateOf(false) }
    // The launchers are registered during composition so they exist before any click, and each
    // routes its ActivityResult into the shared configuration state.
    val lengthLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onConfigurationResult(configuration, it)
    }
    val categoriesLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onCategoriesResult(configuration, it)
    }
    val themesLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onThemeResult(configuration, it)
    }

    trackScreen("PracticeConfigurationScreen")

    // Loads the stored configuration once.
    LaunchedEffect(Unit) {
        setConfigurationState(configuration, PracticeConfigStore.getConfiguration())
    }
    // Persists the configuration whenever it changes.
    LaunchedEffect(readConfiguration(configuration)) {
        // The effect restarts whenever the key differs from the previous one. The load going from
        // null to the stored value therefore triggers one save of that same value. A null
        // configuration is skipped.
        readConfiguration(configuration)?.let { PracticeConfigStore.saveConfiguration(it) }
    }

    // Every callback closes over the same two state holders, so each handler sees the latest
    // configuration.
    PracticeConfigurationContent(
        config = readConfiguration(configuration),
        onNavigationClick = { applyAndNavigate(onBack, onNavigationClick, didChange) },
        onToggle = { onCustomizeToggled(didChange, configuration, it) },
        onOpenLength = { openPracticeLength(context, didChange, lengthLauncher, configuration) },
        onOpenTopics = { openTopicsReminders(context, didChange, categoriesLauncher, configuration) },
        onOpenThemes = { openThemes(context, didChange, themesLauncher, configuration) },
    )

    // System back takes the same path as the top-bar icon: report the flag, then navigate.
    backHandler("PracticeConfigurationScreen") { confirmAndNavigate(onBack, onNavigationClick, didChange) }
}

private fun setFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readConfiguration(state: MutableState<PracticeConfiguration?>): PracticeConfiguration? = state.value

private fun writeConfiguration(state: MutableState<PracticeConfiguration?>, configuration: PracticeConfiguration) {
    setConfigurationState(state, configuration)
}

@Composable
private fun PracticeConfigurationContent(
    config: PracticeConfiguration?,
    onNavigationClick: () -> Unit,
    onToggle: (Boolean) -> Unit,
    onOpenLength: () -> Unit,
    onOpenTopics: () -> Unit,
    onOpenThemes: () -> Unit,
) {
    val ctx = LocalContext.current
    // Recomputed whenever config changes; a null config, or the first frame before the producer
    // runs, yields an empty list.
    val selectedCategories = produceState(initialValue = emptyList<Category>(), config) {
        value = config?.categoriesPractice ?: emptyList()
    }

    Scaffold(
        topBar = {
            navigationTopBar(
                stringResource(R.string.practice_configuration_title),
                { NavigationIconContent(onNavigationClick = onNavigationClick) },
            )
        },
        containerColor = AppTheme.colors.background,
    ) { paddingValues ->
        Column(
            modifier = Modifier.padding(paddingValues).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Without a loaded configuration the column stays empty, so no row can act on a null
            // value.
            if (config != null) {
                Column(modifier = Modifier.fillMaxWidth()) {
                    sectionCard(
                        modifier = Modifier.verticalScroll(rememberScrollState()),
                        contentPadding = PaddingValues(0.dp),
                    ) {
                        PracticeSectionsContent(
                            configuration = config,
                            onCustomize = onToggle,
                            onOpenLength = onOpenLength,
                            onCategories = onOpenTopics,
                            onTheme = onOpenThemes,
                            categories = selectedCategories,
                        )
                    }
                    // The footer text follows the switch: one string when customization is on,
                    // another when it is off.
                    val footer = if (config.customizePractice) {
                        stringResource(R.string.practice_configuration_customized_footer)
                    } else {
                        stringResource(R.string.practice_configuration_default_footer)
                    }
                    Text(
                        text = footer,
                        modifier = Modifier.padding(top = 8.dp).align(Alignment.CenterHorizontally),
                        color = AppTheme.colors.textSecondary,
                        style = AppTheme.typography.footnote,
                    )
                }
            }
        }
    }
}

/**
 * Replaces the whole configuration with the one returned by the length screen and saves it at
 * once. A non-OK result or a missing extra leaves the state untouched.
 */
private fun onConfigurationResult(configuration: MutableState<PracticeConfiguration?>, result: ActivityResult) {
    if (!result.isOk) return
    val extra = result.data?.let {
        IntentCompat.getParcelableExtra(it, IntentKeys.EXTRA_PRACTICE_CONFIGURATION, PracticeConfiguration::class.java)
    }
    extra?.let {
        writeConfiguration(configuration, it)
        PracticeConfigStore.saveConfiguration(it)
    }
}

private fun onCategoriesResult(configuration: MutableState<PracticeConfiguration?>, result: ActivityResult) {
    if (!result.isOk) return
    // Returning here when the extra is absent keeps the current categories. An extra that is
    // present but reads back as null becomes an empty list, which clears categoryIds.
    if (result.data?.hasExtra(IntentKeys.EXTRA_CATEGORIES) != true) return
    @Suppress("UNCHECKED_CAST")
    val categories = (result.data?.let { data ->
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            data.getSerializableExtra(IntentKeys.EXTRA_CATEGORIES, ArrayList::class.java)
        } else {
            @Suppress("DEPRECATION")
            data.getSerializableExtra(IntentKeys.EXTRA_CATEGORIES) as? ArrayList<*>
        }
    } as ArrayList<Category>?) ?: emptyList()
    // Only ids are stored. For example, three returned categories give categoryIds with their
    // three ids in the same order. If no configuration is loaded yet, nothing is written.
    val clonedConfig = readConfiguration(configuration)?.copy(
        categoryIds = categories.map { it.id },
    )
    clonedConfig?.let {
        writeConfiguration(configuration, it)
        PracticeConfigStore.saveConfiguration(it)
    }
}

private fun onThemeResult(configuration: MutableState<PracticeConfiguration?>, result: ActivityResult) {
    if (!result.isOk) return
    // The theme comes back under the literal key "theme" rather than an IntentKeys constant.
    val theme = result.data?.let { IntentCompat.getParcelableExtra(it, "theme", ThemeSelection::class.java) }
    theme?.let {
        // Only the theme field changes; the rest of the current configuration is kept, and nothing
        // happens if none is loaded.
        val clone = readConfiguration(configuration)?.copy(theme = it)
        clone?.let { clonedConfig ->
            writeConfiguration(configuration, clonedConfig)
            PracticeConfigStore.saveConfiguration(clonedConfig)
        }
    }
}

/**
 * Used by the back handler, and it follows the same report-then-navigate order as
 * applyAndNavigate.
 */
private fun confirmAndNavigate(onConfirm: (Boolean) -> Unit, onNavigate: () -> Unit, flag: MutableState<Boolean>) {
    onConfirm(readFlag(flag))
    onNavigate()
}

private fun onCustomizeToggled(
    flagState: MutableState<Boolean>,
    state: MutableState<PracticeConfiguration?>,
    value: Boolean,
) {
    // The flag is set on any toggle, even one back to the earlier value.
    setFlag(flagState, true)
    // Persisting is left to the LaunchedEffect keyed on the configuration, which restarts when
    // this new copy differs.
    readConfiguration(state)?.copy(customizePractice = value)?.let { setConfigurationState(state, it) }
}

private fun openPracticeLength(
    context: Context,
    flag: MutableState<Boolean>,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    config: MutableState<PracticeConfiguration?>,
) {
    setFlag(flag, true)
    // LocalContext may be a ContextWrapper around the activity, so the loop unwraps baseContext
    // until it reaches a BaseActivity.
    var ctx = context
    while (ctx is ContextWrapper) {
        if (ctx is BaseActivity) {
            val intent = Intent(ctx, PracticeLengthActivity::class.java)
            // The current configuration goes along only when loaded; otherwise the length screen
            // starts without the extra.
            readConfiguration(config)?.let { intent.putExtra(IntentKeys.EXTRA_PRACTICE_CONFIGURATION, it) }
            IntentTransitions.launchHorizontalSplit(launcher, ctx, intent)
            return
        }
        ctx = ctx.baseContext
    }
    // Reached only when the wrapper chain ends without a BaseActivity.
    throw IllegalStateException("No activity found")
}

private fun openTopicsReminders(
    context: Context,
    flag: MutableState<Boolean>,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    config: MutableState<PracticeConfiguration?>,
) {
    setFlag(flag, true)
    // This analytics event fires before the activity lookup, so it is logged even if the lookup
    // then throws.
    AnalyticsManager2.trackEvent("Categories Mix View", "Origin" to "Practice")
    var ctx = context
    while (ctx is ContextWrapper) {
        if (ctx is BaseActivity) {
            val intent = Intent(ctx, TopicsRemindersWidgetActivity::class.java)
            intent.putExtra(
                IntentKeys.EXTRA_CATEGORIES,
                (readConfiguration(config)?.categoriesPractice ?: emptyList()).toArrayList(),
            )
            IntentTransitions.launchHorizontalSplit(launcher, ctx, intent)
            return
        }
        ctx = ctx.baseContext
    }
    throw IllegalStateException("No activity found")
}

private fun openThemes(
    context: Context,
    flag: MutableState<Boolean>,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    config: MutableState<PracticeConfiguration?>,
) {
    setFlag(flag, true)
    var ctx = context
    while (ctx is ContextWrapper) {
        if (ctx is BaseActivity) {
            val intent = Intent(ctx, ThemesActivity::class.java)
            // Unlike the topics path, this event is logged only after a BaseActivity has been
            // found.
            AnalyticsManager2.trackEvent("Themes View", "Origin" to "Practice")
            readConfiguration(config)?.let { intent.putExtra(IntentKeys.EXTRA_PRACTICE_CONFIGURATION, it) }
            IntentTransitions.launchHorizontalSplit(launcher, ctx, intent)
            return
        }
        ctx = ctx.baseContext
    }
    throw IllegalStateException("No activity found")
}
