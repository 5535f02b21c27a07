/*
 * Edits one stored reminder routine in Compose: ReminderScreen loads it by id, holds it as a
 * single state value, and writes each new value back through RoutinesManager. The content
 * composables never change the routine in place. They build a modified copy and hand it up through
 * onRoutineUpdated, which replaces the state and so re-runs the save effect. Category and sound
 * choices go through separate activities started for a result, and their replies are merged into
 * the same state. Featured routines get a short time-and-sound editor; others get categories,
 * count, start and end times, repeat days and sound.
 */
package reminders

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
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
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.ContentManager
import com.velmerel.managers.IntentFactory
import com.velmerel.managers.RoutinesManager
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.SnackbarController
import com.velmerel.managers.SnackbarEvent
import com.velmerel.managers.VibrationHelper
import com.velmerel.model.Category
import com.velmerel.model.Routine
import com.velmerel.view.menu.more.reminders.SoundsRemindersActivity
import com.velmerel.view.topics.reminderswidget.TopicsRemindersWidgetActivity
import em.localeOrderedRepeatDays
import em.localeOrderedWeekDays
import app.res.ArrayIds
import app.res.StringIds
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.view.components.MutableSnackbarHost as AppSnackbarHost
import com.velmerel.view.components.ScreenTopBar
import app.ui.tables.ConfirmationDialog
import app.ui.tables.DeleteButton
import com.velmerel.view.components.BackNavigationIcon
import app.ui.tables.RaisedPillButton
import app.ui.tables.SectionCard
import app.ui.tables.StepperCell
import app.ui.tables.TableCell
import app.ui.tables.pressableClickable
import app.ui.tables.toonCard
import app.content.RemindersConfig
import app.base.BaseActivity
import app.routine.promo.RoutineSyncManager
import rm.RoutineUiModel
import rm.toUiModel
import ui.theme.AppTheme
import ui.theme.PaletteColors
import ui.theme.isToon
import ui.theme.weekDayColors
import app.util.IntentExtras
import app.util.formatDate
import app.util.launchVertical
import app.util.startActivityVertical

/**
 * Sizes used by the reminder rows and the toon-style weekday chips. In ToonWeekDayChip the 4 dp
 * spacing serves both as the raised depth and as extra chip height.
 */
private val EditorPadding = 18.dp
private val WeekdayGap = 18.dp
private val ChipMinWidth = 40.dp
private val ChipHeight = 36.dp
private val ChipSpacing = 4.dp
private val ChipShape = RoundedCornerShape(20.dp)

/**
 * Owns the loaded routine and the delete-dialog flag. Every edit ends by assigning a new Routine
 * to routine, so the save effect and the content both follow that one value. Leaving goes through
 * onNavigationClick, which is also called when the id does not resolve to a routine.
 */
@Composable
fun ReminderScreen(
    reminderId: String,
    onNavigationClick: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val snackbarController = remember { SnackbarController(SnackbarHostState()) }
    // Null until the load effect finishes, and it stays null when no routine exists for the id.
    // Most handlers below do nothing while it is null, including closeEditor, so back is ignored
    // during loading.
    var routine by remember { mutableStateOf<Routine?>(null) }
    val categoriesLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val data = result.data
        // Android 13 (API 33) added the typed getSerializableExtra overload. Older versions use
        // the untyped call with a safe cast, so a wrong type gives null instead of throwing.
        val categories: ArrayList<*>? = if (data != null) {
            if (Build.VERSION.SDK_INT >= 33) {
                data.getSerializableExtra(IntentExtras.EXTRA_CATEGORIES, ArrayList::class.java)
            } else {
                data.getSerializableExtra(IntentExtras.EXTRA_CATEGORIES) as? ArrayList<*>
            }
        } else {
            null
        }
        // A cancelled picker, a null result intent or a missing extra leaves the routine
        // untouched.
        if (categories != null) {
            val current = routine
            // The sync manager is told before the state changes, using the id of the routine that
            // was open when the result arrived.
            if (current != null && RemindersConfig.isSyncEnabled()) {
                RoutineSyncManager.markCategoriesChanged(current.routineId)
            }
            // The cast does not check element types; the elements are used as Category only where
            // they are read later.
            @Suppress("UNCHECKED_CAST")
            val selectedCategories = categories as ArrayList<Category>
            routine = routine?.copy(categories = selectedCategories)
        }
    }
    // Reads back the same "selected" extra that openSoundPicker sends with the current sound, so
    // the picker and this handler share that key.
    val soundLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val selected = result.data?.getStringExtra("selected")
        if (selected != null) {
            routine = routine?.copy(sound = selected)
        }
    }
    // Set by the delete button and cleared by cancel or dismiss. The confirm path navigates away
    // instead of clearing it.
    var showRemoveDialog by remember { mutableStateOf(false) }

    // Leaving is blocked while a repeating reminder's start and end times are the same.
    fun closeEditor() {
        val current = routine ?: return
        // For example, a count of 3 with start and end both at the same time shows the
        // sameStartEndTime message and stays. A count of 1 with equal values leaves, since the end
        // row is hidden for a single reminder.
        if (current.count > 1 && current.startDate == current.endDate) {
            scope.launch {
                snackbarController.showMessage(
                    SnackbarEvent.Message(context.getString(StringIds.sameStartEndTime))
                )
            }
            return
        }
        onNavigationClick()
    }

    // LocalContext may be a wrapper, so the code walks the baseContext chain until it reaches a
    // BaseActivity. Reaching a context that is not a wrapper without finding one throws
    // IllegalStateException. Both pickers below repeat the same walk.
    fun openRemindersSettings() {
        var candidate: Context = context
        while (candidate is ContextWrapper) {
            if (candidate is BaseActivity) {
                // The intent is built from the composition context, while the activity found in
                // the chain starts it.
                val intent = IntentFactory.create(context)
                intent.putExtra(IntentExtras.SCREEN, "Reminders")
                startActivityVertical(candidate, intent)
                return
            }
            candidate = candidate.baseContext
        }
        throw IllegalStateException("No activity found")
    }

    fun openCategoriesPicker() {
        val current = routine ?: return
        // Only premium users reach the category picker; others are sent to the reminders settings
        // screen instead.
        if (SettingsManager.isPremium()) {
            var candidate: Context = context
            while (candidate is ContextWrapper) {
                if (candidate is BaseActivity) {
                    val intent = Intent(candidate, TopicsRemindersWidgetActivity::class.java)
                    val categories = current.categories
                    // An empty selection is seeded with the default category when one exists, so
                    // the picker receives at least that category. The add goes into the list held
                    // by the current routine.
                    if (categories.isEmpty()) {
                        ContentManager.getDefaultCategory()?.let { categories.add(it) }
                    }
                    intent.putExtra(IntentExtras.EXTRA_CATEGORIES, categories)
                    intent.putExtra(IntentExtras.EXTRA_ROUTINE, current)
                    // The reply comes back through categoriesLauncher, which copies the returned
                    // list into the routine state.
                    launchVertical(categoriesLauncher, candidate, intent)
                    return
                }
                candidate = candidate.baseContext
            }
            throw IllegalStateException("No activity found")
        }
        openRemindersSettings()
    }

    fun openSoundPicker() {
        val current = routine ?: return
        var candidate: Context = context
        while (candidate is ContextWrapper) {
            if (candidate is BaseActivity) {
                val intent = Intent(candidate, SoundsRemindersActivity::class.java)
                // The picker gets the current sound under the key that soundLauncher reads back.
                intent.putExtra("selected", current.sound)
                launchVertical(soundLauncher, candidate, intent)
                return
            }
            candidate = candidate.baseContext
        }
        throw IllegalStateException("No activity found")
    }

    // Keyed on Unit, so the view event is sent once each time the screen enters the composition,
    // not on every recomposition.
    LaunchedEffect(Unit) {
        AnalyticsManager.trackEvent("Edit Reminder View")
    }

    // Loads the routine off the main thread and restarts if reminderId changes. A missing routine
    // closes the screen at once.
    LaunchedEffect(reminderId) {
        routine = withContext(Dispatchers.Default) {
            RoutinesManager.getRoutine(reminderId)
        }
        if (routine == null) {
            onNavigationClick()
        }
    }

    // Runs for each new routine value, including the first loaded one, so the freshly read routine
    // is also written back once. The initial null value writes nothing.
    LaunchedEffect(routine) {
        val current = routine
        if (current != null) {
            withContext(Dispatchers.Default) {
                RoutinesManager.updateRoutine(current)
            }
        }
    }

    // The confirm action calls deleteRoutine directly on the UI thread, not on Dispatchers.Default
    // like load and save. It then leaves the screen, and does nothing when no routine is loaded.
    if (showRemoveDialog) {
        ConfirmationDialog(
            title = stringResource(StringIds.deleteReminder),
            message = stringResource(StringIds.deleteReminderMessage),
            confirmAction = stringResource(android.R.string.ok) to {
                AnalyticsManager.trackEvent("Delete Reminder Popup - Confirm Button Tapped")
                val current = routine
                if (current != null) {
                    RoutinesManager.deleteRoutine(current)
                    onNavigationClick()
                }
            },
            cancelAction = stringResource(android.R.string.cancel) to {
                AnalyticsManager.trackEvent("Delete Reminder Popup - Cancel Button Tapped")
                showRemoveDialog = false
            },
            onDismissRequest = {
                showRemoveDialog = false
                AnalyticsManager.trackEvent("Delete Reminder Popup - Canceled")
            },
            onShown = {
                AnalyticsManager.trackEvent("Delete Reminder Popup - Viewed")
            }
        )
    }

    // The back arrow and system back both go through closeEditor, so the same-time check applies
    // to both ways out.
    Scaffold(
        containerColor = AppTheme.colors.screenBackground,
        topBar = {
            ScreenTopBar(
                stringResource(StringIds.editReminderTitle),
                {
                    BackNavigationIcon({
                        AnalyticsManager.trackCloseClicked("Edit Reminder Screen")
                        closeEditor()
                    })
                }
            )
        },
        snackbarHost = {
            AppSnackbarHost(snackbarController)
        }
    ) { paddingValues ->
        ReminderScreenContent(
            routine = routine,
            modifier = Modifier
                .padding(paddingValues)
                .padding(16.dp),
            onCategoriesClicked = {
                AnalyticsManager.trackEvent("Edit Reminder Screen - Categories Cell Tapped")
                openCategoriesPicker()
            },
            onRoutineUpdated = { routine = it },
            onSoundClicked = {
                AnalyticsManager.trackEvent("Edit Reminder Screen - Sound Cell Tapped")
                openSoundPicker()
            },
            onRemoveClicked = {
                AnalyticsManager.trackEvent("Edit Reminder Screen - Delete Button Tapped")
                showRemoveDialog = true
            }
        )
    }

    // Replaces the default back action. Without it, system back would skip closeEditor's same-time
    // check.
    BackHandler {
        AnalyticsManager.trackBackPressed("Edit Reminder Screen")
        closeEditor()
    }
}

/**
 * Wraps the rows either in a toon card or in a SectionCard with zero padding. In both cases the
 * rows add their own 16 by 12 dp padding.
 */
@Composable
fun ReminderEditorCard(content: @Composable () -> Unit) {
    if (AppTheme.style.isToon()) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .toonCard()
        ) {
            content()
        }
    } else {
        SectionCard(contentPadding = PaddingValues(0.dp)) {
            content()
        }
    }
}

/**
 * Chooses the featured or default editor from routine.isFeatured() and pushes the delete button to
 * the bottom with a weighted spacer.
 */
@Composable
fun ReminderScreenContent(
    routine: Routine?,
    modifier: Modifier = Modifier,
    onCategoriesClicked: () -> Unit,
    onRoutineUpdated: (Routine) -> Unit,
    onSoundClicked: () -> Unit,
    onRemoveClicked: () -> Unit
) {
    // Read once when first composed. A change in premium status does not show or hide the delete
    // button while this composable stays in the composition.
    val isPremium = remember { SettingsManager.isPremium() }
    Column(modifier = modifier) {
        if (routine != null) {
            ReminderEditorCard {
                if (routine.isFeatured()) {
                    FeaturedReminder(
                        routine = routine,
                        onRoutineUpdated = onRoutineUpdated,
                        onSoundClicked = onSoundClicked
                    )
                } else {
                    DefaultReminder(
                        routine = routine,
                        onCategoriesClicked = onCategoriesClicked,
                        onRoutineUpdated = onRoutineUpdated,
                        onSoundClicked = onSoundClicked
                    )
                }
            }
        }
        Spacer(Modifier.weight(1f))
        // The button needs premium plus either a deletable routine or no routine loaded yet.
        // During loading, tapping it opens the dialog, whose confirm then does nothing.
        if (isPremium && (routine == null || routine.isDeletable())) {
            DeleteButton(
                stringResource(StringIds.deleteReminder),
                Modifier.fillMaxWidth(),
                onClick = onRemoveClicked
            )
        }
    }
}

/**
 * Adapts a Routine to the UI-model overload below. The time steppers shift the start by plus or
 * minus 30 minutes on a copy and pass that copy up, so the current state object is left as it is
 * until onRoutineUpdated replaces it.
 */
@Composable
fun FeaturedReminder(
    routine: Routine,
    onRoutineUpdated: (Routine) -> Unit,
    onSoundClicked: () -> Unit
) {
    val context = LocalContext.current
    // Maps the stored sound value to its label through soundOptions; an unknown value gives an
    // empty label. It is recomputed only when the routine changes.
    val selectedSound = remember(routine) {
        soundOptions(context).firstOrNull { it.first == routine.sound }?.second ?: ""
    }
    val uiModel = remember(routine) {
        // The model's soundName is replaced with the looked-up label.
        routine.toUiModel(context).copy(soundName = selectedSound)
    }
    FeaturedReminder(
        uiModel,
        {
            onRoutineUpdated(routine.copy().apply { modifyStartDate(TimeUnit.MINUTES, 30) })
        },
        {
            onRoutineUpdated(routine.copy().apply { modifyStartDate(TimeUnit.MINUTES, -30) })
        },
        onSoundClicked
    )
}

/**
 * Featured layout: one time stepper with both directions always enabled, then the sound row.
 */
@Composable
fun FeaturedReminder(
    routine: RoutineUiModel,
    onAddTime: () -> Unit,
    onSubstractTime: () -> Unit,
    onSoundClicked: () -> Unit
) {
    val context = LocalContext.current
    // The label is looked up again from routine.sound, so the row shows the sounds-array label
    // rather than the model's soundName field.
    val selectedSound = remember(routine) {
        soundOptions(context).firstOrNull { it.first == routine.sound }?.second ?: ""
    }
    Column {
        StepperCell(
            stringResource(StringIds.timeTitle),
            routine.time,
            Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            true,
            true,
            onAddTime,
            onSubstractTime
        )
        HorizontalDivider(thickness = Dp.Hairline, color = AppTheme.colors.divider)
        TableCell(
            stringResource(StringIds.soundTitle),
            selectedSound,
            Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            onClick = onSoundClicked
        )
    }
}

/**
 * Edits a regular routine. Every stepper and toggle passes a changed copy to onRoutineUpdated and
 * never writes to routine directly.
 */
@Composable
fun DefaultReminder(
    routine: Routine,
    onCategoriesClicked: () -> Unit,
    onRoutineUpdated: (Routine) -> Unit,
    onSoundClicked: () -> Unit
) {
    val context = LocalContext.current
    val selectedSound = remember(routine) {
        soundOptions(context).firstOrNull { it.first == routine.sound }?.second ?: ""
    }
    Column {
        val categoriesTitle = stringResource(StringIds.categoriesTitle)
        // With two or more categories the row shows the generic multiple text; with one or none it
        // shows routineCategories.
        val categoriesValue = if (routine.categories.size > 1) {
            stringResource(StringIds.multipleCategories)
        } else {
            routine.routineCategories(context)
        }
        TableCell(
            categoriesTitle,
            categoriesValue,
            Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            onClick = onCategoriesClicked
        )
        HorizontalDivider(thickness = Dp.Hairline, color = AppTheme.colors.divider)
        // The count is bounded by the two flags, which are passed in the same order as the
        // increment and decrement lambdas. At 30 the first flag is false, at 1 the second is
        // false, so the count stays within 1 to 30.
        StepperCell(
            stringResource(StringIds.countTitle),
            "${routine.count}x",
            Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            routine.count < 30,
            routine.count > 1,
            { onRoutineUpdated(routine.copy(count = routine.count + 1)) },
            { onRoutineUpdated(routine.copy(count = routine.count - 1)) },
            "reminders/count"
        )
        HorizontalDivider(thickness = Dp.Hairline, color = AppTheme.colors.divider)
        // A single reminder has one time. With two or more reminders, the same value is labelled
        // as the start time.
        val startTitle = if (routine.count < 2) {
            stringResource(StringIds.timeTitle)
        } else {
            stringResource(StringIds.startTimeTitle)
        }
        StepperCell(
            startTitle,
            routine.startDate,
            Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            true,
            true,
            { onRoutineUpdated(routine.copy().apply { modifyStartDate(TimeUnit.MINUTES, 30) }) },
            { onRoutineUpdated(routine.copy().apply { modifyStartDate(TimeUnit.MINUTES, -30) }) },
            "reminders/start"
        )
        // The end-time row and its divider appear only for two or more reminders. The end date
        // steps by 30 minutes, like the start.
        AnimatedVisibility(visible = routine.count > 1) {
            HorizontalDivider(thickness = Dp.Hairline, color = AppTheme.colors.divider)
            StepperCell(
                stringResource(StringIds.endTimeTitle),
                routine.endDate,
                Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                true,
                true,
                { onRoutineUpdated(routine.copy().apply { modifyEndDate(TimeUnit.MINUTES, 30) }) },
                { onRoutineUpdated(routine.copy().apply { modifyEndDate(TimeUnit.MINUTES, -30) }) },
                "reminders/end"
            )
        }
        HorizontalDivider(thickness = Dp.Hairline, color = AppTheme.colors.divider)
        // The values are in the locale's week order, so a click index is a display position, not a
        // day ordinal. The click maps that position through localeOrderedWeekDays to a day whose
        // ordinal indexes routine.days, then flips that flag on a copied list. For example,
        // position 0 toggles whichever day the locale puts first.
        WeekdaysPicker(
            title = stringResource(StringIds.repeatTitle),
            values = localeOrderedRepeatDays(routine.repeatDays),
            modifier = if (AppTheme.style.isToon()) {
                Modifier.padding(EditorPadding)
            } else {
                Modifier.padding(horizontal = 16.dp, vertical = 12.dp)
            },
            onValueClick = { index ->
                val days = routine.days.toMutableList()
                val day = localeOrderedWeekDays()[index]
                days[day.ordinal] = !days[day.ordinal]
                onRoutineUpdated(routine.copy(days = days))
            }
        )
        HorizontalDivider(thickness = Dp.Hairline, color = AppTheme.colors.divider)
        TableCell(
            stringResource(StringIds.soundTitle),
            selectedSound,
            Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            onClick = onSoundClicked
        )
    }
}

/**
 * In the toon style this delegates to the toon picker. Otherwise it draws one weighted, square,
 * circular cell per value, with letters taken from the calendar.
 */
@Composable
fun WeekdaysPicker(
    title: String,
    values: List<Boolean>,
    modifier: Modifier = Modifier,
    onValueClick: (Int) -> Unit
) {
    if (AppTheme.style.isToon()) {
        ToonWeekdaysPicker(title, values, modifier, onValueClick)
        return
    }
    // One remembered Calendar is moved to each weekday during composition. firstDayOfWeek + index
    // goes past 7 for later days, which the default lenient Calendar rolls over. For example,
    // Monday (2) plus 6 gives 8, which resolves to the following Sunday.
    val calendar = remember { Calendar.getInstance() }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(24.dp)
    ) {
        Text(
            text = title,
            color = AppTheme.colors.sectionTitleText,
            style = AppTheme.typography.sectionTitle
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            values.forEachIndexed { index, _ ->
                calendar.set(Calendar.DAY_OF_WEEK, calendar.firstDayOfWeek + index)
                // The label is the first letter of the short day name, uppercased.
                val day = formatDate(calendar.time, "EE").firstOrNull()?.uppercase().toString()
                WeekDay(
                    day = day,
                    selected = values[index],
                    modifier = Modifier
                        .weight(1f)
                        .aspectRatio(1f),
                    onClick = { onValueClick(index) }
                )
            }
        }
    }
}

/**
 * Toon layout: letters come from localeWeekdayLetters, chips are spread with SpaceBetween, and
 * each tap vibrates before forwarding the index.
 */
@Composable
private fun ToonWeekdaysPicker(
    title: String,
    values: List<Boolean>,
    modifier: Modifier = Modifier,
    onValueClick: (Int) -> Unit
) {
    val context = LocalContext.current
    val letters = localeWeekdayLetters()
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(WeekdayGap)
    ) {
        Text(
            text = title,
            color = AppTheme.colors.sectionTitleText,
            style = AppTheme.typography.sectionTitle
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            values.forEachIndexed { index, selected ->
                val day = letters.getOrElse(index) { "" }
                ToonWeekDayChip(
                    day,
                    selected,
                    {
                        VibrationHelper.vibrate(context, 0.5f)
                        onValueClick(index)
                    },
                    Modifier.weight(1f, fill = false)
                )
            }
        }
    }
}

/**
 * Builds the seven locale-ordered letters once, held by remember, using the same lenient Calendar
 * stepping as WeekdaysPicker.
 */
@Composable
fun localeWeekdayLetters(): List<String> = remember {
    val calendar = Calendar.getInstance()
    val firstDay = calendar.firstDayOfWeek
    val letters = ArrayList<String>(7)
    for (index in 0 until 7) {
        calendar.set(Calendar.DAY_OF_WEEK, firstDay + index)
        letters.add(formatDate(calendar.time, "EE").firstOrNull()?.uppercase().toString())
    }
    letters
}

/**
 * Chooses the selected or unselected palette triple (background, content, shadow) and draws a
 * raised pill with the letter centred.
 */
@Composable
private fun ToonWeekDayChip(
    day: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val palette = AppTheme.colors
    val colors = if (selected) {
        PaletteColors(
            palette.chipSelectedBackground,
            palette.chipSelectedContent,
            palette.chipSelectedShadow
        )
    } else {
        PaletteColors(
            palette.chipBackground,
            palette.chipContent,
            palette.chipShadow
        )
    }
    // The total height is 36 + 4 = 40 dp, and the same 4 dp is also passed as the depth.
    RaisedPillButton(
        onClick,
        modifier
            .width(ChipMinWidth)
            .height(ChipHeight + ChipSpacing),
        colors = colors,
        shape = ChipShape,
        depth = ChipSpacing,
        selected = selected
    ) {
        Text(
            text = day,
            color = colors.contentColor,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.chipLabel
        )
    }
}

@Composable
fun WeekDay(
    day: String,
    selected: Boolean,
    modifier: Modifier = Modifier,
    colors: WeekDayColors = AppTheme.colors.weekDayColors(),
    onClick: () -> Unit
) {
    // Each of the three colors animates toward its target whenever selected changes, rather than
    // switching at once.
    val backgroundColor by animateColorAsState(
        targetValue = if (selected) colors.selectedBackground else colors.background,
        label = "background_color"
    )
    val borderColor by animateColorAsState(
        targetValue = if (selected) colors.selectedBorder else colors.border
    )
    val textColor by animateColorAsState(
        targetValue = if (selected) colors.selectedText else colors.text,
        label = "text_color"
    )

    // The caller's modifier comes first, so its weight and aspect ratio size the circle. clip
    // comes before the click so the press feedback stays inside the circle, and wrapContentSize
    // centres the letter within it.
    Text(
        text = day,
        modifier = modifier.then(
            Modifier
                .border(1.dp, borderColor, CircleShape)
                .background(backgroundColor, CircleShape)
                .clip(CircleShape)
                .pressableClickable(onClick)
                .wrapContentSize()
        ),
        color = textColor,
        textAlign = TextAlign.Center,
        style = AppTheme.typography.weekDayLabel
    )
}

/**
 * Pairs each sound value with the label at the same index, giving (value, label). The labels array
 * must be at least as long as the values array, or labels[index] throws.
 */
private fun soundOptions(context: Context): List<Pair<String, String>> {
    val labels = context.resources.getStringArray(ArrayIds.soundLabels).toList()
    val values = context.resources.getStringArray(ArrayIds.sounds).toList()
    return values.mapIndexed { index, value ->
        Pair(value, labels[index])
    }
}
