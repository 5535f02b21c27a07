/*
 * Gives a composable two click handlers for themes. For premium users a handler applies the choice
 * at once. Other users are sent to a premium screen first, and the choice is applied only if that
 * screen returns an OK result. The pending choice is kept in rememberSaveable state between
 * launching the screen and receiving its result. How a choice is applied depends on its premium
 * flag: premium themes are loaded and then open the editor, while free themes are saved against
 * ThemeLimits, with a toast and an analytics event.
 */
package app.themes2

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.IntentFactory
import com.velmerel.managers.SettingsManager
import com.velmerel.model.themes.ThemeItem
import app.res.StringIds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.themes.ThemeLimits
import app.util.IntentExtras
import app.util.isOk
import app.util.launchWithInstallCheck
import app.view.components.ThemeLoader

@Composable
fun rememberThemeLongPressActions(
    downloadState: ThemeLoader,
    saveSource: String,
    onThemeSelected: () -> Unit = {},
    openEditor: (String) -> Unit
): ThemeLongPressActions {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    var pendingSelection by rememberSaveable {
        mutableStateOf<PendingSelection?>(null)
    }

    // Binds the captured scope, loader, callbacks and context, so callers pass only the selection.
    // The premium or free branching happens in applyThemeChoice.
    fun persistTheme(selection: PendingSelection) {
        applyThemeChoice(
            scope = scope,
            themeDownloader = downloadState,
            onNavigateToThemeEditor = openEditor,
            saveSource = saveSource,
            context = context,
            onThemeSelected = onThemeSelected,
            selection = selection
        )
    }

    fun launchThemeFlow(
        pendingSelectionState: PendingSelection,
        launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
    ) {
        // Premium users never see the premium screen, so no pending state is stored for them.
        if (SettingsManager.isPremium()) {
            persistTheme(pendingSelectionState)
            return
        }
        // This must be stored before launching, because the result callback reads it to know which
        // theme to apply.
        pendingSelection = pendingSelectionState
        val intent = IntentFactory.createPremiumIntent(context).apply {
            putExtra(IntentExtras.EXTRA_FLOW, FLOW_NAME)
            putExtra(IntentExtras.EXTRA_SOURCE, SPLASH_SOURCE)
            putExtra(IntentExtras.EXTRA_THEME_NAME, pendingSelectionState.theme.name)
        }
        // Walk the wrapper chain to find the hosting activity.
        var activityContext: Context = context
        while (activityContext is ContextWrapper) {
            if (activityContext is Activity) {
                launcher.launchWithInstallCheck(activityContext, intent)
                return
            }
            activityContext = activityContext.baseContext
        }
        // Reached when the chain ends on a context that is not a wrapper, without any Activity
        // along the way.
        throw IllegalStateException("No activity found")
    }

    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val currentSelection = pendingSelection
        // Cleared before the result is checked, so a cancelled flow leaves no stale selection for
        // a later result.
        pendingSelection = null
        // Applying needs both an OK result and a stored selection; a null selection means nothing
        // was pending.
        if (result.isOk && currentSelection != null) {
            persistTheme(currentSelection)
        }
    }

    // The two handlers differ only in the isPremium flag, which later decides between loading the
    // theme for the editor and saving it.
    val onFreeThemeClick: (ThemeItem) -> Unit = { theme ->
        launchThemeFlow(PendingSelection(isPremium = false, theme = theme), launcher)
    }

    val onPremiumThemeClick: (ThemeItem) -> Unit = { theme ->
        launchThemeFlow(PendingSelection(isPremium = true, theme = theme), launcher)
    }

    return ThemeLongPressActions(onFreeThemeClick, onPremiumThemeClick)
}

/**
 * Sends premium-flagged selections to loading and the editor, and sends all others to saving with
 * user feedback.
 */
private fun applyThemeChoice(
    scope: CoroutineScope,
    themeDownloader: ThemeLoader,
    onNavigateToThemeEditor: (String) -> Unit,
    saveSource: String,
    context: Context,
    onThemeSelected: () -> Unit,
    selection: PendingSelection
) {
    if (selection.isPremium) {
        persistTheme(scope, themeDownloader, onNavigateToThemeEditor, selection.theme)
    } else {
        showThemeSavedFeedback(
            saveSource = saveSource,
            context = context,
            onThemeSelected = onThemeSelected,
            theme = selection.theme
        )
    }
}

private fun persistTheme(
    scope: CoroutineScope,
    themeDownloader: ThemeLoader,
    onNavigateToThemeEditor: (String) -> Unit,
    theme: ThemeItem
) {
    // The load runs in the passed scope, which here comes from rememberCoroutineScope. The editor
    // opens only on a successful result; a failed result does nothing.
    scope.launch {
        themeDownloader.loadThemes(arrayOf(theme)) { result ->
            if (result.isSuccess) {
                onNavigateToThemeEditor(theme.id)
            }
        }
    }
}

private fun showThemeSavedFeedback(
    saveSource: String,
    context: Context,
    onThemeSelected: () -> Unit,
    theme: ThemeItem
) {
    // isCreation is true only when saveTheme reports LimitReached. That one flag picks both the
    // analytics outcome and the toast, so LimitReached gives "limit_reached" and the
    // themeLimitReached message.
    val isCreation = ThemeLimits.saveTheme(theme.id) == ThemeLimits.ThemeStatus.LimitReached
    AnalyticsManager.trackEvent(
        "Theme Saved",
        mapOf(
            "theme_id" to theme.id,
            "theme_name" to theme.name,
            "source" to saveSource,
            "outcome" to if (isCreation) {
                "limit_reached"
            } else {
                "saved"
            }
        )
    )
    val messageRes = if (isCreation) {
        StringIds.themeLimitReached
    } else {
        StringIds.themeSaved
    }
    Toast.makeText(context, messageRes, Toast.LENGTH_SHORT).show()
    // Runs after the toast in both outcomes, including when the limit was reached.
    onThemeSelected()
}

/**
 * Sent as the flow and source extras on the premium intent.
 */
private const val FLOW_NAME = "themes"
private const val SPLASH_SOURCE = "themes_preview"
