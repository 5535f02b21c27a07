/*
 * Shows an onboarding step where the user picks how many reminders to get and the time window for
 * them, then saves the choice and asks for notification permission. The main screen obtains
 * routines, keeps an edited version of the first one in Compose state, and passes it to
 * ReminderControlsContent, which draws either a counter with time-picker rows or a stepper card
 * with fixed 30-minute steps. Each control reports changes through callbacks that replace the
 * screen's routine state. The continue button saves the routine, may launch the system permission
 * request, logs an analytics event, reloads stored routines and hands the permission outcome and
 * that list to onContinue.
 */
package app.onboarding3

import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import onboarding2.OnboardingCommon.columnPadding as OnboardingContentModifier
import onboarding2.OnboardingCommon.horizontalAlignment as OnboardingContentAlignment
import app.onboarding.rememberOnboardingAppeared
import app.onboarding.rememberOnboardingExitState
import app.onboarding.rememberReduceMotion
import app.onboarding.onboardingCascadeIn
import app.onboarding.onboardingCtaEntrance
import app.res.DrawableIds
import app.res.MipmapIds
import app.res.StringIds
import app.ui.tables.onboardingSubtitle
import app.ui.tables.onboardingTitle
import app.ui.tables.PrimaryButton
import app.view.components.ReminderCounter
import app.ui.tables.StepButton
import app.view.components.showTableRow
import app.ui.tables.TimePickerDialog
import app.ui.tables.TimeSelectorRow
import app.ui.tables.ToonRowLabel
import app.ui.tables.rememberSuspendClick
import app.ui.tables.toonTableCard
import app.common.util.hasPermissions
import app.common.util.parseTimeOfDay
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.RoutineManager
import com.velmerel.model.Routine
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.theme.AppTheme
import ui.theme.DeviceTypes

/**
 * Fixed height of every stepper row, so the label, both step buttons and the value line up at the
 * same height in each row.
 */
private val ToonRowHeight = 60.dp
/**
 * Fixed width of the value text between the step buttons, so the buttons stay in place as the
 * value changes, for example from "9x" to "10x".
 */
private val ToonValueWidth = 72.dp

/**
 * Logs the saved routine. Count is reported as 0 when the routine is inactive, so an inactive
 * routine with count 3 is logged as 0 and an active one as 3. Time joins startDate and endDate
 * with " - ".
 */
private fun trackReminderSaved(routine: Routine) {
    AnalyticsManager.trackEvent(
        "Onboarding - Reminder Saved",
        mapOf(
            "Count" to if (routine.isActive) routine.count else 0,
            "Time" to "${routine.startDate} - ${routine.endDate}"
        )
    )
}

/**
 * Entry composable for the step. The Boolean passed to onContinue is the permission outcome (true
 * when no request is needed), and the list is read fresh from RoutineManager after saving, not the
 * list passed in.
 */
@Composable
fun OnboardingReminderScreen(
    userRoutine: List<Routine>,
    onContinue: (Boolean, List<Routine>) -> Unit
) {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // Shared by the button path and the permission callback, so both finish through the same exit
    // before onContinue runs.
    val exitState = rememberOnboardingExitState(null)

    // Uses the routines handed in, otherwise loads the stored ones
    val routines by produceState(initialValue = emptyList<Routine>()) {
        // A non-empty userRoutine is used as is; an empty one falls back to loading from storage
        // on the IO dispatcher. Until this finishes the value is the empty initial list.
        value = if (userRoutine.isNotEmpty()) {
            userRoutine
        } else {
            withContext(Dispatchers.IO) { RoutineManager.loadRoutines() }
        }
    }
    // Keyed on routines, so the edited routine resets to the first element whenever routines
    // changes. It is null while routines is empty, and also when both the given and stored lists
    // are empty.
    var routine by remember(routines) { mutableStateOf(routines.firstOrNull()) }

    // The callback runs after the user answers the system dialog. The routine has already been
    // saved by the button handler before the launch, so this callback only logs, reloads and
    // exits.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        routine?.let { trackReminderSaved(it) }
        // The result callback is not a suspending function, so the IO reload and the exit run in
        // the composition's coroutine scope.
        scope.launch {
            exitState.exitWith(granted to withContext(Dispatchers.IO) { RoutineManager.loadRoutines() }) {
                onContinue(it.first, it.second)
            }
        }
    }

    // Dialog flags are only set from controls drawn while routine is non-null, which is what makes
    // the routine!! calls in the dialogs below hold.
    var showStartTimePicker by remember { mutableStateOf(false) }
    var showEndTimePicker by remember { mutableStateOf(false) }

    if (showStartTimePicker) {
        // Opens on the current start time. On confirm it hides the dialog first, then applies the
        // chosen hour and minute to a copy and stores that copy as the new routine.
        TimePickerDialog(
            initialTime = routine!!.startDate.parseTimeOfDay(),
            onConfirm = {
                showStartTimePicker = false
                val updated = routine!!.copy()
                updated.updateStartDate(it.hour, it.minute)
                routine = updated
            },
            onDismiss = { showStartTimePicker = false }
        )
    }

    if (showEndTimePicker) {
        // Same flow as the start picker, applied to endDate through updateEndDate.
        TimePickerDialog(
            initialTime = routine!!.endDate.parseTimeOfDay(),
            onConfirm = {
                showEndTimePicker = false
                val updated = routine!!.copy()
                updated.updateEndDate(it.hour, it.minute)
                routine = updated
            },
            onDismiss = { showEndTimePicker = false }
        )
    }

    val isVisible = rememberOnboardingAppeared()

    Column(
        modifier = OnboardingContentModifier,
        horizontalAlignment = OnboardingContentAlignment
    ) {
        // The second argument is this element's place among the four animated elements: title 0,
        // subtitle 1, controls 2, button 3.
        Box(modifier = Modifier.onboardingCascadeIn(isVisible, 0, 4)) {
            onboardingTitle(stringResource(StringIds.onboarding_reminder_title))
        }

        Spacer(modifier = Modifier.height(8.dp))

        Box(modifier = Modifier.onboardingCascadeIn(isVisible, 1, 4)) {
            onboardingSubtitle(stringResource(StringIds.onboarding_reminder_subtitle))
        }

        Spacer(modifier = Modifier.height(20.dp))

        // weight(1f) gives the scrolling controls all the height left after the title, subtitle
        // and button, which keeps the button pinned at the bottom while long content scrolls.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Nothing is drawn here until a routine exists, so an empty routine list leaves only
            // the title, subtitle and button.
            routine?.let { current ->
                Box(modifier = Modifier.onboardingCascadeIn(isVisible, 2, 4)) {
                    // All three edit callbacks write to the same routine state. onValueChange sets
                    // number on a copy of the current routine; onRoutineChange takes an
                    // already-edited routine from the stepper card.
                    ReminderControlsContent(
                        routine = current,
                        onValueChange = { count ->
                            val updated = current.copy()
                            updated.number = count
                            routine = updated
                        },
                        onChangeStartHour = { showStartTimePicker = true },
                        onChangeEndHour = { showEndTimePicker = true },
                        onRoutineChange = { changed ->
                            routine = changed
                        }
                    )
                }
            }
        }

        PrimaryButton(
            text = stringResource(StringIds.onboarding_reminder_continue),
            modifier = Modifier
                .fillMaxWidth()
                .onboardingCtaEntrance(isVisible, 3, 4),
            onClick = rememberSuspendClick {
                // Reads the state once into a local value so the null check smart-casts and the
                // same routine is both saved and logged.
                val current = routine
                if (current != null) {
                    RoutineManager.saveRoutine(current)
                }
                // POST_NOTIFICATIONS is a runtime permission only from API 33. Below that the flow
                // continues at once and reports true.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (!context.hasPermissions("android.permission.POST_NOTIFICATIONS")) {
                        // The flow stops here and resumes in the launcher callback above, which
                        // reports the actual grant result.
                        permissionLauncher.launch("android.permission.POST_NOTIFICATIONS")
                    } else {
                        if (current != null) {
                            trackReminderSaved(current)
                        }
                        // The Boolean is true because the permission is already held. The reload
                        // runs on IO before exitWith is called, and its callback receives the pair
                        // back as it.
                        exitState.exitWith(true to withContext(Dispatchers.IO) { RoutineManager.loadRoutines() }) {
                            onContinue(it.first, it.second)
                        }
                    }
                } else {
                    // Same finish as the granted branch, for devices where no runtime request
                    // exists.
                    if (current != null) {
                        trackReminderSaved(current)
                    }
                    exitState.exitWith(true to withContext(Dispatchers.IO) { RoutineManager.loadRoutines() }) {
                        onContinue(it.first, it.second)
                    }
                }
            }
        )
    }
}

/**
 * Reads the example notification body from string resources for the current configuration.
 */
@Composable
private fun rememberReminderExampleText(): String {
    return stringResource(StringIds.onboarding_reminder_example)
}

/**
 * Draws the reminder controls. The stepper card is used only when onRoutineChange is given and the
 * theme reports a Toon device; otherwise the counter and picker rows are used, and onRoutineChange
 * is ignored.
 */
@Composable
fun ReminderControlsContent(
    routine: Routine,
    onValueChange: (Int) -> Unit,
    onChangeStartHour: () -> Unit,
    onChangeEndHour: () -> Unit,
    onRoutineChange: ((Routine) -> Unit)? = null
) {
    val exampleBody = rememberReminderExampleText()

    Column(
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Both branches start with the same notification preview and a 1dp spacer; only the
        // controls below it differ.
        if (onRoutineChange != null && DeviceTypes.isToon(AppTheme.styles)) {
            ReminderNotificationPreview(
                title = stringResource(StringIds.app_name),
                time = stringResource(StringIds.notification_time_now),
                body = exampleBody
            )
            Spacer(modifier = Modifier.height(1.dp))
            ToonReminderControls(
                routine = routine,
                onValueChange = onRoutineChange
            )
        } else {
            ReminderNotificationPreview(
                title = stringResource(StringIds.app_name),
                time = stringResource(StringIds.notification_time_now),
                body = exampleBody
            )
            Spacer(modifier = Modifier.height(1.dp))
            // The counter reports a bare count through onValueChange, and the caller builds the
            // new routine from it.
            showTableRow {
                ReminderCounter(
                    value = routine.count,
                    onValueChange = onValueChange
                )
            }
            val timeRowModifier = if (listOf("vocabulary", "zalrovia").contains("motivation")) {
                Modifier.padding(horizontal = 16.dp, vertical = 16.dp)
            } else {
                Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
            }
            showTableRow(contentPadding = PaddingValues(0.dp)) {
                Column {
                    // Shown for any count above zero. With a single reminder the row is labelled
                    // reminder_at; with two or more it becomes the start of a window. For example,
                    // count 1 shows one row and count 3 shows both rows.
                    AnimatedVisibility(visible = routine.count > 0) {
                        val label = if (routine.count < 2) {
                            stringResource(StringIds.reminder_at)
                        } else {
                            stringResource(StringIds.start_at)
                        }
                        TimeSelectorRow(label, routine.startDate, onChangeStartHour, timeRowModifier)
                    }
                    // The end row appears only when there are at least two reminders, since a
                    // single reminder has one time.
                    AnimatedVisibility(visible = routine.count > 1) {
                        if (listOf("vocabulary", "zalrovia").contains("motivation")) {
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(2.dp)
                                    .background(AppTheme.colors.separator)
                            )
                        } else {
                            HorizontalDivider(
                                modifier = Modifier.fillMaxWidth(),
                                color = AppTheme.colors.divider
                            )
                        }
                        TimeSelectorRow(
                            stringResource(StringIds.end_at),
                            routine.endDate,
                            onChangeEndHour,
                            timeRowModifier
                        )
                    }
                }
            }
        }
    }
}

/**
 * Mock notification card that animates in once when it enters composition. A null body draws
 * nothing.
 */
@Composable
private fun ReminderNotificationPreview(
    title: String,
    time: String,
    body: String?,
    modifier: Modifier = Modifier
) {
    // Returns before any state is created, so a null body leaves no animation state behind.
    if (body == null) return

    var show by remember { mutableStateOf(false) }
    var showContent by remember { mutableStateOf(false) }
    // Drives the alpha of the card's content separately from the card's own enter animation, so
    // text and icon can fade in after the card has started to open.
    val contentAlpha by animateFloatAsState(
        targetValue = if (showContent) 1f else 0f,
        animationSpec = tween(durationMillis = 520, easing = FastOutSlowInEasing),
        label = "reminderNotificationContentAlpha"
    )
    val context = LocalContext.current
    // Built once per composition from the launcher icon. The !! requires the drawable to resolve
    // in this context, and the bitmap conversion is not repeated on recomposition.
    val appIcon = remember {
        val drawable = ContextCompat.getDrawable(context, MipmapIds.ic_launcher)!!
        BitmapPainter(drawable.toBitmap().asImageBitmap())
    }

    // Slides the card in first, then fades in its content
    LaunchedEffect(Unit) {
        // Timeline: the card starts expanding at 300 ms (560 ms expand, 480 ms fade), and at 580
        // ms the content starts its 520 ms fade, while the card is still opening.
        delay(300)
        show = true
        delay(280)
        showContent = true
    }

    AnimatedVisibility(
        visible = show,
        modifier = modifier,
        enter = expandVertically(
            animationSpec = tween(durationMillis = 560, easing = FastOutSlowInEasing),
            expandFrom = Alignment.Top
        ) + fadeIn(animationSpec = tween(durationMillis = 480, easing = FastOutSlowInEasing))
    ) {
        // Applying alpha in graphicsLayer changes only drawing, so the content fade does not
        // re-measure the row while the card expands.
        showTableRow(contentPadding = PaddingValues(horizontal = 16.dp, vertical = 14.dp)) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .graphicsLayer { alpha = contentAlpha },
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = appIcon,
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.Top)
                        .size(40.dp)
                        .clip(CircleShape)
                )
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(2.dp)
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = title,
                            color = AppTheme.colors.textPrimary,
                            style = AppTheme.typography.footnote.copy(fontWeight = FontWeight.SemiBold)
                        )
                        Text(
                            text = " · $time",
                            color = AppTheme.colors.textSecondary,
                            style = AppTheme.typography.caption
                        )
                        Spacer(modifier = Modifier.weight(1f))
                        // Turns the downward chevron a quarter turn counterclockwise so it points
                        // right.
                        Icon(
                            painter = painterResource(DrawableIds.ic_chevron_down),
                            contentDescription = null,
                            modifier = Modifier
                                .size(16.dp)
                                .rotate(-90f),
                            tint = AppTheme.colors.textPrimary
                        )
                    }
                    Text(
                        text = body,
                        color = AppTheme.colors.textPrimary,
                        style = AppTheme.typography.footnote
                    )
                }
            }
        }
    }
}

/**
 * Every stepper change goes through here, so each accepted step is paired with one segment tick
 * before the new routine is passed up.
 */
private fun commitStep(haptic: HapticFeedback, onValueChange: (Routine) -> Unit, routine: Routine) {
    haptic.performHapticFeedback(HapticFeedbackType.SegmentTick)
    onValueChange(routine)
}

/**
 * Stepper card: the count row is always shown; the start row appears for a count above 0 and the
 * end row for a count above 1. Each step copies the routine, changes one field, and reports the
 * whole routine.
 */
@Composable
private fun ToonReminderControls(
    routine: Routine,
    onValueChange: (Routine) -> Unit
) {
    val haptic = LocalHapticFeedback.current
    val reduceMotion = rememberReduceMotion()
    val dividerColor = AppTheme.colors.outline

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .toonTableCard()
    ) {
        // Count is kept within 0 to 20 only by disabling the buttons: at 0 the minus button is off
        // and at 20 the plus button is off. The step lambda itself adds or subtracts 1 without
        // clamping.
        ToonReminderRow(
            label = stringResource(StringIds.how_many_reminders),
            iconAsset = "reminders/count",
            value = "${routine.count}x",
            canDecrement = routine.count > 0,
            canIncrement = routine.count < 20,
            onStep = { increase ->
                val updated = routine.copy()
                updated.number = routine.count + (if (increase) 1 else -1)
                commitStep(haptic, onValueChange, updated)
            }
        )

        // With reduce motion on, rows appear and vanish through zero-length fades instead of
        // expanding or shrinking.
        val enter = if (reduceMotion) {
            fadeIn(animationSpec = tween(durationMillis = 0))
        } else {
            expandVertically() + fadeIn()
        }
        val exit = if (reduceMotion) {
            fadeOut(animationSpec = tween(durationMillis = 0))
        } else {
            shrinkVertically() + fadeOut()
        }
        AnimatedVisibility(
            visible = routine.count > 0,
            enter = enter,
            exit = exit
        ) {
            Column {
                HorizontalDivider(thickness = 1.dp, color = dividerColor)
                // Each press moves the start time by 30 minutes, later for plus and earlier for
                // minus, through modifyStartDate on a copy.
                ToonReminderRow(
                    label = stringResource(StringIds.start_at),
                    iconAsset = "reminders/start",
                    value = routine.startDate,
                    onStep = { later ->
                        val updated = routine.copy()
                        updated.modifyStartDate(TimeUnit.MINUTES, if (later) 30 else -30)
                        commitStep(haptic, onValueChange, updated)
                    }
                )
            }
        }

        // Same visibility rules as the start row, but only for counts of 2 or more. Its enter and
        // exit are built inline with the same reduce-motion choice.
        AnimatedVisibility(
            visible = routine.count > 1,
            enter = if (reduceMotion) {
                fadeIn(animationSpec = tween(durationMillis = 0))
            } else {
                expandVertically() + fadeIn()
            },
            exit = if (reduceMotion) {
                fadeOut(animationSpec = tween(durationMillis = 0))
            } else {
                shrinkVertically() + fadeOut()
            }
        ) {
            Column {
                HorizontalDivider(thickness = 1.dp, color = dividerColor)
                // Moves the end time in 30-minute steps, with both buttons always enabled because
                // no bounds are passed.
                ToonReminderRow(
                    label = stringResource(StringIds.end_at),
                    iconAsset = "reminders/end",
                    value = routine.endDate,
                    onStep = { later ->
                        val updated = routine.copy()
                        updated.modifyEndDate(TimeUnit.MINUTES, if (later) 30 else -30)
                        commitStep(haptic, onValueChange, updated)
                    }
                )
            }
        }
    }
}

/**
 * One stepper row: icon and label on the left take the spare width, then minus, value and plus.
 * onStep receives false for minus and true for plus.
 */
@Composable
private fun ToonReminderRow(
    label: String,
    iconAsset: String,
    value: String,
    canDecrement: Boolean = true,
    canIncrement: Boolean = true,
    onStep: (Boolean) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(ToonRowHeight)
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        ToonRowLabel(label, Modifier.weight(1f), iconAsset)

        StepButton(DrawableIds.ic_minus, canDecrement, "$label \u2212", value, { onStep(false) })

        // "tnum" turns on tabular digits, so every digit has the same width and a changing value
        // does not shift inside its fixed-width slot.
        Text(
            text = value,
            modifier = Modifier.width(ToonValueWidth),
            color = AppTheme.colors.textPrimary,
            textAlign = TextAlign.Center,
            maxLines = 1,
            style = AppTheme.typography.body.copy(fontFeatureSettings = "tnum")
        )

        StepButton(DrawableIds.ic_plus, canIncrement, "$label +", value, { onStep(true) })
    }
}
