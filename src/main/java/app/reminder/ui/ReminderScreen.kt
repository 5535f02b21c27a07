/*
 * Shows and edits one stored reminder. ReminderScreen loads the routine whose id matches and keeps
 * it in a single MutableState; each edit callback replaces that state with a changed copy. A
 * LaunchedEffect keyed on the current value saves each new value through RoutineManager, so edits
 * are kept without a save button. Featured routines get a time and sound editor; other routines
 * also get categories, a repeat count, an end time and weekdays. Categories and sound are picked
 * in other activities whose results are copied back into the state, and delete goes through a
 * confirmation popup.
 */
package app.reminder.ui

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.base.BaseActivity
import app.chat2.DailyChatScheduler
import app.common.util.startActivityHorizontal
import app.common.util.DateUtils
import app.common.util.IntentKeys
import app.common.util.launchHorizontalSplit
import app.reminders.models.RoutineDataModel
import app.reminders.models.toRoutineDataModel
import app.resources.R
import app.theme.AppTheme
import reminders.WeekDayColors
import ui.theme.weekDayColors
import app.view.components.AnimatedIconPopup
import com.velmerel.view.components.ScreenTopBar
import app.view.components.Stepper
import app.view.components.MutableSnackbarHost
import com.velmerel.view.components.BackNavigationIcon
import app.view.components.settingsCard
import app.ui.tables.TitleDetailCell
import app.ui.tables.SmallPrimaryButton
import app.ui.tables.bounceClickable
import app.content.weekDays
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.ContentManager
import com.velmerel.managers.PremiumActivityLauncher
import com.velmerel.managers.RoutineManager
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.SnackbarController
import com.velmerel.managers.SnackbarItem
import com.velmerel.model.Category
import com.velmerel.model.Routine
import com.velmerel.view.menu.more.reminders.SoundsRemindersActivity
import com.velmerel.view.topics.reminderswidget.TopicsRemindersWidgetActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

@Composable
fun ReminderScreen(
    reminderId: String,
    onNavigationClick: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Created once per composition and shared by the Scaffold's snackbar host and validateAndSave,
    // so an error shown on leaving appears in this screen's host.
    val snackbarHost = remember { SnackbarController(SnackbarHostState()) }
    // Null until the load effect finds the routine. Every edit writes a new instance here, which
    // is what re-keys the persisting effect below.
    val routine = remember { mutableStateOf<Routine?>(null) }
    // Both launchers must be registered during composition, before any click can use them; their
    // results are merged into the routine state.
    val categoriesLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onCategoriesResult(routine, it)
    }
    val soundsLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onSoundResult(routine, it)
    }
    // Drives the delete confirmation popup. Only the remove button sets it to true; cancel and
    // dismiss set it back to false.
    val showDeleteDialog = remember { mutableStateOf(false) }

    LaunchedEffect(Unit) {
        AnalyticsManager2.trackEvent("Edit Reminder View")
    }

    // Keyed on reminderId, so a different id reloads. The whole routine list is read off the main
    // thread and searched by id; when none matches, the screen leaves at once instead of showing
    // an empty card.
    LaunchedEffect(reminderId) {
        val result = withContext(Dispatchers.Default) {
            RoutineManager.loadRoutines().firstOrNull { it.routineId == reminderId }
        }
        // Writing the loaded value also starts the persisting effect, so the routine is saved once
        // on open even before any edit.
        writeRoutine(routine, result)
        if (readRoutine(routine) == null) {
            onNavigationClick()
        }
    }

    // Persists the routine every time it changes
    LaunchedEffect(readRoutine(routine)) {
        val current = readRoutine(routine)
        if (current != null) {
            withContext(Dispatchers.Default) {
                // The daily chat reminder may only start at hours the scheduler allows
                if (current.routineId == "daily-chat") {
                    // With no start date the clamp is skipped and the routine is saved as it is.
                    val start = current.start
                    if (start != null) {
                        val calendar = Calendar.getInstance()
                        calendar.time = start
                        val hour = calendar.get(Calendar.HOUR_OF_DAY)
                        // Example: if the stored start hour differs from what clampHour returns
                        // for it, the start is rewritten to the returned hour with 0 as the second
                        // argument; an hour that comes back unchanged is left alone.
                        val allowedHour = DailyChatScheduler.INSTANCE.clampHour(hour)
                        if (allowedHour != hour) {
                            // This changes the held instance directly rather than writing a new
                            // one to the state, so the effect is not started again by the
                            // correction.
                            current.updateStartDate(allowedHour, 0)
                        }
                    }
                }
                // Runs for every non-null value, including the first one loaded.
                RoutineManager.setRoutineActive(current)
            }
        }
    }

    // The popup stays in composition only while the flag is true; OK deletes and leaves, Cancel
    // and the dismiss callback only hide it.
    if (isDeletePopupShown(showDeleteDialog)) {
        AnimatedIconPopup(
            { dismissDeletePopup(showDeleteDialog) },
            stringResource(R.string.delete_reminder),
            stringResource(R.string.delete_reminder_message),
            { trackDeletePopupViewed() },
            stringResource(android.R.string.ok) to { confirmDelete(routine, onNavigationClick) },
            stringResource(android.R.string.cancel) to { cancelDelete(showDeleteDialog) },
        )
    }

    Scaffold(
        topBar = {
            ScreenTopBar(
                stringResource(R.string.edit_reminder_title),
                {
                    BackNavigationIcon {
                        AnalyticsManager2.trackBackButton("Edit Reminder Screen")
                        // The top bar back leaves only through validateAndSave, which may refuse
                        // and show a snackbar instead.
                        validateAndSave(scope, onNavigationClick, routine, snackbarHost, context)
                    }
                },
            )
        },
        snackbarHost = { MutableSnackbarHost(snackbarHost) },
        containerColor = AppTheme.colors.screenBackground,
    ) { padding ->
        ReminderScreenContent(
            routine = readRoutine(routine),
            modifier = Modifier
                .padding(padding)
                .padding(16.dp),
            onCategoriesClicked = {
                AnalyticsManager2.trackEvent("Edit Reminder Screen - Categories Cell Tapped")
                openCategoriesScreen(context, routine, categoriesLauncher)
            },
            onRoutineUpdated = { writeRoutine(routine, it) },
            onSoundClicked = {
                AnalyticsManager2.trackEvent("Edit Reminder Screen - Sound Cell Tapped")
                openSoundsScreen(context, routine, soundsLauncher)
            },
            onRemoveClicked = {
                AnalyticsManager2.trackEvent("Edit Reminder Screen - Delete Button Tapped")
                setDeletePopupShown(showDeleteDialog, true)
            },
        )
    }

    // System back and the top bar back button both pass through validateAndSave, so neither leaves
    // while a repeating reminder's start and end dates are equal.
    BackHandler {
        // Unlike the top bar back, this path also logs a screen event before the same validation.
        onScreenViewed(scope, onNavigationClick, routine, snackbarHost, context)
    }
}

/**
 * Small accessors used by every handler, so all reads and writes of the two states go through one
 * place.
 */
private fun isDeletePopupShown(state: MutableState<Boolean>): Boolean = state.value

private fun writeRoutine(state: MutableState<Routine?>, result: Routine?) {
    state.value = result
}

private fun setDeletePopupShown(state: MutableState<Boolean>, shown: Boolean) {
    state.value = shown
}

private fun readRoutine(state: MutableState<Routine?>): Routine? {
    return state.value
}

/**
 * Removes the routine through RoutineManager and then leaves through onDeleted. If the routine has
 * not loaded, nothing is removed and the screen stays.
 */
private fun confirmDelete(routineState: MutableState<Routine?>, onDeleted: () -> Unit) {
    trackDeleteConfirmation()

    readRoutine(routineState)?.let { routine ->
        RoutineManager.removeRoutine(routine)
        onDeleted()
    }
}

/**
 * Cancel and dismiss both hide the popup and differ only in the event they log.
 */
private fun cancelDelete(state: MutableState<Boolean>) {
    trackDeleteCancellation()
    setDeletePopupShown(state, false)
}

private fun dismissDeletePopup(state: MutableState<Boolean>) {
    setDeletePopupShown(state, false)
    trackDeletePopupDismissal()
}

/**
 * Track when delete popup is viewed
 */
private fun trackDeletePopupViewed() {
    AnalyticsManager2.trackEvent(
        "Delete Reminder Popup - Viewed"
    )
}

/**
 * Track when user confirms deletion
 */
private fun trackDeleteConfirmation() {
    AnalyticsManager2.trackEvent(
        "Delete Reminder Popup - Confirm Button Tapped"
    )
}

/**
 * Track when user cancels deletion
 */
private fun trackDeleteCancellation() {
    AnalyticsManager2.trackEvent(
        "Delete Reminder Popup - Cancel Button Tapped"
    )
}

/**
 * Track when user dismisses the popup
 */
private fun trackDeletePopupDismissal() {
    AnalyticsManager2.trackEvent(
        "Delete Reminder Popup - Canceled"
    )
}

/**
 * Handler for system back: logs the screen event, then runs the same check as the top bar back.
 */
private fun onScreenViewed(
    scope: CoroutineScope,
    onNavigationClick: () -> Unit,
    routine: MutableState<Routine?>,
    snackbarHost: SnackbarController,
    context: Context
) {
    AnalyticsManager2.trackScreen("Edit Reminder Screen")
    validateAndSave(scope, onNavigationClick, routine, snackbarHost, context)
}

@Suppress("UNCHECKED_CAST")
private fun onCategoriesResult(
    routine: MutableState<Routine?>,
    result: ActivityResult
) {
    // From API 33 the typed getSerializableExtra overload is used and the older one is deprecated.
    // In both branches a missing intent, missing extra or non-list value returns early and leaves
    // the routine unchanged.
    val selectedCategories = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        result.data?.getSerializableExtra(IntentKeys.EXTRA_CATEGORIES, ArrayList::class.java) as? ArrayList<Category> ?: return
    } else {
        @Suppress("DEPRECATION")
        val extra = result.data?.getSerializableExtra(IntentKeys.EXTRA_CATEGORIES)
        extra as? ArrayList<Category> ?: return
    }
    // The copy holds the new list, so the state changes and the persisting effect saves the new
    // categories.
    writeRoutine(routine, readRoutine(routine)?.copy(categories = selectedCategories))
}

private fun onSoundResult(
    routine: MutableState<Routine?>,
    result: ActivityResult
) {
    // Uses the same "selected" key that openSoundsScreen puts into the launch intent. Closing the
    // sounds screen without that extra changes nothing.
    val selectedSound = result.data?.getStringExtra("selected") ?: return
    writeRoutine(routine, readRoutine(routine)?.copy(sound = selectedSound))
}

/**
 * Premium users get the categories picker for this routine; other users are sent to the premium
 * offer through openReminderSettings. Nothing happens before the routine has loaded.
 */
private fun openCategoriesScreen(
    context: Context,
    routine: MutableState<Routine?>,
    launchHorizontalSplit: ManagedActivityResultLauncher<Intent, ActivityResult>,
) {
    val r = readRoutine(routine) ?: return
    if (SettingsManager.isPremium()) {
        var ctx = context
        // Compose's context may be a ContextWrapper around the activity, so the chain of
        // baseContext values is walked until a BaseActivity is found. If none is found, error
        // throws an IllegalStateException.
        while (ctx is ContextWrapper) {
            if (ctx is BaseActivity) {
                val intent = Intent(ctx, TopicsRemindersWidgetActivity::class.java)
                val categories = r.categories
                // Falls back to the default category when none is selected
                if (categories.isEmpty()) {
                    // Adds the default category to the routine's own category list before it is
                    // sent, so the picker opens with one category selected. If getDefaultCategory
                    // returns null, the list stays empty.
                    ContentManager.getDefaultCategory()?.let { categories.add(it) }
                }
                intent.putExtra(IntentKeys.EXTRA_CATEGORIES, categories)
                intent.putExtra(IntentKeys.extraRoutine, r)
                // Launched through the result launcher, so the picker's result comes back to
                // onCategoriesResult.
                launchHorizontalSplit.launchHorizontalSplit(ctx, intent)
                return
            }
            ctx = ctx.baseContext
        }
        error("No activity found")
    } else {
        openReminderSettings(context)
    }
}

/**
 * Builds the premium intent from the given context, tags it with "Reminders" as its origin and
 * starts it from the first BaseActivity in the wrapper chain. It throws when there is none, like
 * the other open helpers.
 */
private fun openReminderSettings(context: Context) {
    var ctx = context
    while (ctx is ContextWrapper) {
        if (ctx is BaseActivity) {
            val premiumIntent = PremiumActivityLauncher.getOptionsPremiumIntent(context).apply {
                putExtra(IntentKeys.origin, "Reminders")
            }
            ctx.startActivityHorizontal(premiumIntent)
            return
        }
        ctx = ctx.baseContext
    }
    error("No activity found")
}

/**
 * Sends the current sound under "selected" so the sounds screen can mark it; the pick comes back
 * through onSoundResult.
 */
private fun openSoundsScreen(
    context: Context,
    routine: MutableState<Routine?>,
    launchHorizontalSplit: ManagedActivityResultLauncher<Intent, ActivityResult>,
) {
    val r = readRoutine(routine) ?: return
    var ctx = context
    while (ctx is ContextWrapper) {
        if (ctx is BaseActivity) {
            val intent = Intent(ctx, SoundsRemindersActivity::class.java).apply {
                putExtra("selected", r.sound)
            }
            launchHorizontalSplit.launchHorizontalSplit(ctx, intent)
            return
        }
        ctx = ctx.baseContext
    }
    error("No activity found")
}

private fun validateAndSave(
    scope: CoroutineScope,
    onNavigationClick: () -> Unit,
    routine: MutableState<Routine?>,
    snackbarHost: SnackbarController,
    context: Context
) {
    // With no routine loaded, the screen does not leave.
    val r = readRoutine(routine) ?: return
    // This check runs only when the count is above 1, also for a featured reminder whose end-time
    // cell is hidden. On a match it shows the error and stays on the screen; otherwise it leaves.
    if (r.count > 1 && r.startDate == r.endDate) {
        // The snackbar is shown from a coroutine in the screen's scope, and the return keeps the
        // user on the screen to change one of the times.
        scope.launch {
            snackbarHost.showSnackbar(
                SnackbarItem.TextItem(
                    context.getString(R.string.reminder_same_time_error)
                )
            )
        }
        return
    } else {
        onNavigationClick()
    }
}

@Composable
fun ReminderScreenContent(
    routine: Routine?,
    modifier: Modifier = Modifier,
    onCategoriesClicked: () -> Unit,
    onRoutineUpdated: (Routine) -> Unit,
    onSoundClicked: () -> Unit,
    onRemoveClicked: () -> Unit,
) {
    // Read once per composition of this content, so a premium change while the screen is open is
    // not reflected until it is composed again.
    val isPremium = remember { SettingsManager.isPremium() }
    Column(
        modifier = modifier,
    ) {
        if (routine != null) {
            settingsCard(contentPadding = PaddingValues(0.dp)) {
                if (routine.isFeatured) {
                    FeaturedReminder(routine, onRoutineUpdated, onSoundClicked)
                } else {
                    DefaultReminder(routine, onCategoriesClicked, onRoutineUpdated, onSoundClicked)
                }
            }
        }

        // The weighted spacer takes the free height, pushing the delete button to the bottom of
        // the column.
        Spacer(modifier = Modifier.weight(1f))

        if (isPremium) {
            SmallPrimaryButton(
                text = stringResource(R.string.delete_reminder),
                modifier = Modifier.fillMaxWidth(),
                onClick = onRemoveClicked
            )
        }
    }
}

// Pairs of (sound value, sound display name)
private fun getSoundOptions(context: Context): List<Pair<String, String>> {
    // Pairs the two resource arrays by position, so names and values must list the same sounds in
    // the same order.
    val names = context.resources.getStringArray(R.array.reminder_sound_names).toList()
    val values = context.resources.getStringArray(R.array.reminder_sound_values).toList()
    return values.mapIndexed { index, value -> Pair(value, names[index]) }
}

@Composable
fun FeaturedReminder(
    routine: Routine,
    onRoutineUpdated: (Routine) -> Unit,
    onSoundClicked: () -> Unit,
) {
    val context = LocalContext.current
    // Rebuilt only when the routine instance changes. The model keeps the sound's id, which
    // FeaturedReminderContent looks up among the options for its display name.
    val dataModel = remember(routine) { routine.toRoutineDataModel(context) }

    FeaturedReminderContent(
        routine = dataModel,
        onAddTime = { addStartTime(onRoutineUpdated, routine) },
        onSubstractTime = { subtractStartTimeAction(onRoutineUpdated, routine) },
        onSoundClicked = onSoundClicked,
    )
}

@Composable
fun FeaturedReminderContent(
    routine: RoutineDataModel,
    onAddTime: () -> Unit,
    onSubstractTime: () -> Unit,
    onSoundClicked: () -> Unit,
) {
    val context = LocalContext.current
    // Recomputed only when the data model changes. A sound value not found in the options shows as
    // an empty string.
    val sound = remember(routine) {
        getSoundOptions(context).firstOrNull { it.first == routine.sound }?.second.orEmpty()
    }

    Column {
        // Both stepper directions stay enabled; the time moves in 30 minute steps through
        // addStartTime and subtractStartTimeAction.
        Stepper(
            stringResource(R.string.reminder_time),
            routine.startDate,
            Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            true,
            true,
            onAddTime,
            onSubstractTime,
        )
        HorizontalDivider(thickness = Dp.Hairline, color = AppTheme.colors.separator)
        TitleDetailCell(
            stringResource(R.string.reminder_sound),
            sound,
            Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            onClick = onSoundClicked,
        )
    }
}

/**
 * Changes a copy and hands it to the callback, which writes it as the new state; that new value is
 * what triggers saving. Example: a start 30 minutes earlier than before after one minus tap, 30
 * minutes later after one plus tap.
 */
private fun addStartTime(
    onFeatureClick: (Routine) -> Unit,
    routineCopy: Routine
) {
    val copy = routineCopy.copy()
    copy.modifyStartDate(TimeUnit.MINUTES, 30)
    onFeatureClick(copy)
}

private fun subtractStartTimeAction(
    onFeatureClick: (Routine) -> Unit,
    routine: Routine
) {
    val copy = routine.copy()
    copy.modifyStartDate(TimeUnit.MINUTES, -30)
    onFeatureClick(copy)
}

/**
 * Same 30 minute backward step as subtractStartTimeAction; this one is wired to the start stepper
 * of DefaultReminder.
 */
private fun subtractStartTime(
    onFeatureClick: (Routine) -> Unit,
    routine: Routine
) {
    val copy = routine.copy()
    copy.modifyStartDate(TimeUnit.MINUTES, -30)
    onFeatureClick(copy)
}

@Composable
fun DefaultReminder(
    routine: Routine,
    onCategoriesClicked: () -> Unit,
    onRoutineUpdated: (Routine) -> Unit,
    onSoundClicked: () -> Unit,
) {
    val context = LocalContext.current
    // Same lookup as in FeaturedReminderContent: the option whose value equals routine.sound gives
    // the name, otherwise an empty string.
    val sound = remember(routine) {
        getSoundOptions(context).firstOrNull { it.first == routine.sound }?.second.orEmpty()
    }

    Column {
        // With two or more categories a fixed multiple-categories label is shown instead of the
        // routine's own category text.
        val selectedCategoriesLabel = if (routine.categories.size > 1) stringResource(R.string.reminder_multiple_categories) else routine.routineCategories(context)
        TitleDetailCell(
            stringResource(R.string.reminder_categories),
            selectedCategoriesLabel,
            Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            onClick = onCategoriesClicked,
        )
        HorizontalDivider(thickness = Dp.Hairline, color = AppTheme.colors.separator)
        // The plus button is enabled only below 30 and minus only above 1, so through this UI the
        // count stays between 1 and 30; at 30 only minus works.
        Stepper(
            stringResource(R.string.reminder_how_many),
            "${routine.count}x",
            Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            routine.count < 30,
            routine.count > 1,
            { incrementCount(onRoutineUpdated, routine) },
            { decrementCount(onRoutineUpdated, routine) },
        )
        HorizontalDivider(thickness = Dp.Hairline, color = AppTheme.colors.separator)
        // A single reminder shows a plain time label; from a count of 2 the same stepper becomes
        // the start of the range.
        val startLabel = if (routine.count < 2) {
            stringResource(R.string.reminder_time)
        } else {
            stringResource(R.string.reminder_start_at)
        }
        Stepper(
            startLabel,
            routine.startDate,
            Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            true,
            true,
            { addStartTimeAction(onRoutineUpdated, routine) },
            { subtractStartTime(onRoutineUpdated, routine) },
        )
        // The end time only applies when the reminder repeats more than once
        AnimatedVisibility(visible = routine.count > 1) {
            HorizontalDivider(thickness = Dp.Hairline, color = AppTheme.colors.separator)
            Stepper(
                stringResource(R.string.reminder_end_at),
                routine.endDate,
                Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                true,
                true,
                { addEndTime(onRoutineUpdated, routine) },
                { subtractEndTime(onRoutineUpdated, routine) },
            )
        }
        HorizontalDivider(thickness = Dp.Hairline, color = AppTheme.colors.separator)
        // Each weekday from weekDays() is looked up in routine.days by its ordinal; a tap reports
        // the position in that list.
        WeekdaysPicker(
            title = stringResource(R.string.reminder_repeat_days),
            values = weekDays().map { routine.days[it.ordinal] },
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            onValueClick = { index -> toggleRepeatDay(routine, onRoutineUpdated, index) },
        )
        HorizontalDivider(thickness = Dp.Hairline, color = AppTheme.colors.separator)
        TitleDetailCell(
            stringResource(R.string.reminder_sound),
            sound,
            Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            onClick = onSoundClicked,
        )
    }
}

private fun toggleRepeatDay(
    getRoutine: Routine,
    onRoutineUpdated: (Routine) -> Unit,
    index: Int
) {
    // Works on a mutable copy of the days list and passes a new routine holding it, so the
    // original list is not changed before the state is replaced.
    val current = getRoutine.days.toMutableList()
    // index corresponds to weekday; flip toggle
    val day = weekDays()[index]
    current[day.ordinal] = !current[day.ordinal]
    onRoutineUpdated(getRoutine.copy(days = current))
}

/**
 * No bound check here; the stepper's enabled flags keep the count within 1 to 30.
 */
private fun incrementCount(
    onRoutineUpdated: (Routine) -> Unit,
    routine: Routine
) {
    onRoutineUpdated(routine.copy(count = routine.count + 1))
}

private fun decrementCount(
    onRoutineUpdated: (Routine) -> Unit,
    routine: Routine
) {
    onRoutineUpdated(routine.copy(count = routine.count - 1))
}

private fun addStartTimeAction(
    onRoutineUpdated: (Routine) -> Unit,
    routineCopy: Routine
) {
    val copy = routineCopy.copy()
    copy.modifyStartDate(TimeUnit.MINUTES, 30)
    onRoutineUpdated(copy)
}

/**
 * The end time moves in 30 minute steps like the start, on a copy passed to the state.
 */
private fun addEndTime(
    onRoutineUpdated: (Routine) -> Unit,
    routine: Routine
) {
    val copy = routine.copy()
    copy.modifyEndDate(TimeUnit.MINUTES, 30)
    onRoutineUpdated(copy)
}

private fun subtractEndTime(
    onRoutineUpdated: (Routine) -> Unit,
    routine: Routine
) {
    val copy = routine.copy()
    copy.modifyEndDate(TimeUnit.MINUTES, -30)
    onRoutineUpdated(copy)
}

@Composable
fun WeekdaysPicker(
    title: String,
    values: List<Boolean>,
    modifier: Modifier = Modifier,
    onValueClick: (Int) -> Unit,
) {
    // One Calendar instance is reused for every label; its weekday is set again before each one is
    // read.
    val calendar = remember { Calendar.getInstance() }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(24.dp),
    ) {
        Text(text = title, color = AppTheme.colors.textSecondary, style = AppTheme.typography.subtitle)
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            // Position 0 is labelled with the locale's first day of the week and later positions
            // count on from it, so the labels follow the locale while the values keep the order of
            // the list passed in.
            values.forEachIndexed { index, _ ->
                calendar.set(Calendar.DAY_OF_WEEK, calendar.firstDayOfWeek + index)
                // First letter of the short weekday name
                val name = DateUtils.formatDate(calendar.time, "EE").firstOrNull()
                    ?.toString()
                    ?.uppercase(Locale.ROOT)
                // The value list only decides the selected state and the count of circles drawn.
                val selected = values[index]
                WeekDay(
                    day = name.toString(),
                    selected = selected,
                    modifier = Modifier
                        .weight(1f)
                        .aspectRatio(1f),
                    onClick = { onValueClick(index) },
                )
            }
        }
    }
}

@Composable
fun WeekDay(
    day: String,
    selected: Boolean,
    modifier: Modifier = Modifier,
    colors: WeekDayColors = AppTheme.colors.weekDayColors(),
    onClick: () -> Unit,
) {
    // The three colors animate separately between the plain and selected sets whenever selected
    // flips.
    val backColor by animateColorAsState(
        if (selected) colors.selectedBackground else colors.background,
        label = "background_color"
    )
    val borderClr by animateColorAsState(if (selected) colors.selectedBorder else colors.border)
    val textClr by animateColorAsState(
        if (selected) colors.selectedText else colors.text,
        label = "text_color"
    )

    // Border, fill and clip all use CircleShape, and with the square aspect ratio from
    // WeekdaysPicker each day is a circle; wrapContentHeight centres the letter vertically.
    Text(
        text = day,
        modifier = modifier.then(
            Modifier
                .border(1.dp, borderClr, CircleShape)
                .background(backColor, CircleShape)
                .clip(CircleShape)
                .bounceClickable(onClick)
                .wrapContentHeight()
        ),
        color = textClr,
        textAlign = TextAlign.Center,
        style = AppTheme.typography.caption,
    )
}
