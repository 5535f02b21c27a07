/*
 * Builds the reminders screen in Jetpack Compose. RoutinesScreen connects a RoutinesViewModel's
 * state and several activity-result launchers to the stateless RoutinesContent, which lists the
 * routines, an optional motivation card and an add button. Results flow back through the
 * launchers. Editor results reload the routines, premium results and every resume refresh the view
 * model, and permission results update the FAQ flag. Each card and the page layout choose between
 * a plain variant and a "toon" variant by isToonStyle(AppTheme.style). Motivation enablement lives
 * in ReminderSettings and is mirrored in local state, which is re-read on every resume.
 */
package reminders

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.R
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.IntentFactory
import com.velmerel.managers.RemindersManager
import com.velmerel.managers.RoutineManager
import com.velmerel.model.Routine
import com.velmerel.view.menu.more.reminders.ReminderActivity
import app.reminder.ui.RoutinesScreenState
import app.reminder.ui.RoutinesViewModel
import app.view.components.showAppSwitch as AppSwitch
import com.velmerel.view.components.ScreenTopBar
import app.view.components.showTableRow as CardContainer
import com.velmerel.view.components.CloseNavigationIcon
import components.CustomDialog
import app.ui.tables.DescriptionText as HeaderText
import app.ui.tables.PrimaryButton
import components.ToonImage
import app.ui.tables.ScreenViewedEffect
import app.ui.tables.bounceClickable as bounceClick
import components.toonBorder
import app.ui.tables.toonTableCard as toonCard
import settings.ReminderSettings
import ui.theme.AppTheme
import theme.ToonBorderColors
import ui.theme.isToonStyle
import theme.toonAsset
import app.util.IntentExtras
import app.common.util.hasPermissions
import app.common.util.launchHorizontalSplit
import app.common.util.launchVerticalSplit
import java.util.Calendar
import java.text.DateFormatSymbols

/**
 * Sizes used mostly by the toon variants. SectionSpacing sizes the card image, SmallSpacing sizes
 * the count icon, and DayBoxSize sets both the day circles and the count pill height.
 */
private val LargeSpacing = 32.dp
private val MediumSpacing = 18.dp
private val CardPadding = 12.dp
private val SectionSpacing = 30.dp
private val SmallSpacing = 16.dp
private val DayBoxSize = 26.dp
private val TinySpacing = 4.dp
val MiddleSpacing = 8.dp
private val HairlineSpacing = 3.dp

/** True when motivation reminders are switched on and notifications are allowed. */
private fun isNotificationsPermitted(context: Context): Boolean {
    // Both conditions must hold. Turning the setting on while the system blocks notifications
    // still yields false, and the motivation toggle relies on that mismatch to detect a missing
    // permission.
    return ReminderSettings.isMotivationEnabled && RemindersManager.areNotificationsEnabled(context)
}

/**
 * Tags the premium intent with the "Reminders" origin and opens it in a vertical split. Its result
 * goes to the launcher passed in, which RoutinesScreen wires to viewModel.refresh().
 */
private fun launchPremium(context: Context, launcher: ManagedActivityResultLauncher<Intent, ActivityResult>) {
    val intent = IntentFactory.getPremiumIntent(context)
    intent.putExtra(IntentExtras.EXTRA_ORIGIN, "Reminders")
    launcher.launchVerticalSplit(context, intent)
}

/**
 * With no routine given, a default one from RoutineManager.createDefaultRoutine is attached, so
 * the editor always receives a routine extra. A tapped routine is passed as is for editing.
 */
private fun launchReminder(
    context: Context,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    routine: Routine? = null,
) {
    val intent = Intent(context, ReminderActivity::class.java)
    intent.putExtra(IntentExtras.EXTRA_ROUTINE, routine ?: RoutineManager.createDefaultRoutine())
    launcher.launchHorizontalSplit(context, intent)
}

/**
 * Opens the editor with no routine extra at all. It is used for taps on the motivation card, which
 * has no Routine behind it.
 */
private fun launchEmptyReminder(context: Context, launcher: ManagedActivityResultLauncher<Intent, ActivityResult>) {
    launcher.launchHorizontalSplit(context, Intent(context, ReminderActivity::class.java))
}

/**
 * Stateful entry point for the screen. It owns the launchers, the settings dialog flag and the
 * lifecycle-driven refresh. It resolves each content callback into premium gating or an editor
 * launch, so that RoutinesContent itself never touches the view model or intents.
 */
@Composable
fun RoutinesScreen(
    viewModel: RoutinesViewModel,
    onNavigationClick: () -> Unit,
    onOpenFaqClick: () -> Unit,
) {
    val context = LocalContext.current

    // The grant result is ignored here. Whatever the user chose, only viewModel.updateFaq() runs.
    val notificationPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { _ ->
        viewModel.updateFaq()
    }

    var showSettingsDialog by remember { mutableStateOf(false) }

    // Used only by the motivation toggle. A denial opens the dialog that points to system
    // settings. Once the system stops showing the prompt, each later request returns false at
    // once, so the dialog is the only remaining route.
    val motivationPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        viewModel.updateFaq()
        if (!granted) {
            showSettingsDialog = true
        }
    }

    // Collecting the StateFlow recomposes the screen on each new state, so the premium checks in
    // the click handlers below see the latest isPremium.
    val state by viewModel.state.collectAsState()

    // Runs for any result code, including a cancelled editor, so the list is reloaded every time
    // the editor closes.
    val editorLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        viewModel.reloadRoutines(context)
    }
    val premiumLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        viewModel.refresh()
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    // repeatOnLifecycle runs the block each time the screen reaches RESUMED, including the first
    // time, and cancels it when paused. Returning from the premium flow or from settings therefore
    // refreshes the state even without a launcher result.
    LaunchedEffect(lifecycleOwner) {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            viewModel.refresh()
        }
    }

    ScreenViewedEffect("Reminders Screen - Viewed")

    // Keyed on Unit, so this runs once per entry into composition. POST_NOTIFICATIONS is a runtime
    // permission only from API 33 (TIRAMISU), so older devices skip the request.
    LaunchedEffect(Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !context.hasPermissions("android.permission.POST_NOTIFICATIONS")) {
            notificationPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS")
        }
    }

    // Closing is tracked here as a close-button tap, while the BackHandler below tracks the same
    // navigation as a back-button tap.
    RoutinesContent(
        state = state,
        onNavigationClick = {
            AnalyticsManager.trackCloseButtonTapped("Reminders Screen")
            onNavigationClick()
        },
        onShowFaq = onOpenFaqClick,
        onToggleRoutine = viewModel::toggleRoutine,
        onFakeRoutineClicked = { launchEmptyReminder(context, editorLauncher) },
        onRoutineClicked = { routine ->
            if (!state.isPremium && routine.isPremium) {
                // A locked routine, meaning a premium routine for a non-premium user, sends the
                // tap to the premium flow instead of the editor.
                launchPremium(context, premiumLauncher)
            } else {
                launchReminder(context, editorLauncher, routine)
            }
        },
        onAddClicked = {
            if (state.isPremium) {
                // Premium users get a new default routine in the editor. Everyone else is sent to
                // the premium flow, matching the button's "unlock" label.
                launchReminder(context, editorLauncher)
            } else {
                launchPremium(context, premiumLauncher)
            }
        },
        onMotivationClick = {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Below API 33 nothing is requested, because no runtime prompt exists there.
                motivationPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS")
            }
        },
    )

    // Shown only after the motivation permission request returns denied. Both buttons clear the
    // flag, so the dialog closes either way.
    if (showSettingsDialog) {
        CustomDialog(
            onDismissRequest = { showSettingsDialog = false },
            title = stringResource(R.string.notification_permission_title),
            message = stringResource(R.string.notification_permission_message),
            confirmButton = stringResource(R.string.open_settings) to {
                showSettingsDialog = false
                // Opens this app's page in system settings, using the application-details action
                // with a "package:" URI built from the package name.
                context.startActivity(
                    Intent(
                        "android.settings.APPLICATION_DETAILS_SETTINGS",
                        Uri.fromParts("package", context.packageName, null)
                    )
                )
            },
            dismissButton = stringResource(R.string.not_now) to { showSettingsDialog = false },
        )
    }

    // Intercepts system back so that it records its own analytics event before the same navigation
    // callback runs.
    BackHandler {
        AnalyticsManager.trackBackButtonTapped("Reminders Screen")
        onNavigationClick()
    }
}

/**
 * Stateless apart from two local values: the motivation toggle state and, in the toon layout, the
 * measured height of the bottom panel. Every user action is passed out through the callbacks.
 */
@Composable
fun RoutinesContent(
    state: RoutinesScreenState,
    onNavigationClick: () -> Unit,
    onShowFaq: () -> Unit,
    onToggleRoutine: (Routine) -> Unit,
    onFakeRoutineClicked: () -> Unit,
    onRoutineClicked: (Routine) -> Unit,
    onAddClicked: () -> Unit,
    onMotivationClick: () -> Unit = {},
) {
    val context = LocalContext.current

    // The initial value is computed once. It is later corrected on each resume and after each
    // toggle tap.
    var motivationEnabled by remember { mutableStateOf(isNotificationsPermitted(context)) }

    // Re-evaluate the motivation state every time the screen is resumed
    val lifecycleOwner = LocalLifecycleOwner.current
    // This catches changes made outside the app, such as the user allowing notifications in system
    // settings and coming back.
    LaunchedEffect(lifecycleOwner) {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            motivationEnabled = isNotificationsPermitted(context)
        }
    }

    Scaffold(
        topBar = {
            ScreenTopBar(
                stringResource(R.string.reminders),
                { CloseNavigationIcon(onClick = onNavigationClick) },
            )
        },
        containerColor = AppTheme.colors.background,
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            HeaderText(stringResource(R.string.reminders_description))

            // The FAQ link slides in and out with state.showFaq. Its visibility is decided by the
            // view model, whose updateFaq runs after each permission result.
            AnimatedVisibility(visible = state.showFaq) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 48.dp)
                        .padding(vertical = 4.dp)
                        .clip(AppTheme.shapes.rounded)
                        .bounceClick(onShowFaq),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_faq),
                        contentDescription = null,
                        modifier = Modifier.size(30.dp),
                        tint = AppTheme.colors.textAccent,
                    )
                    Text(
                        text = stringResource(R.string.reminders_faq),
                        color = AppTheme.colors.textAccent,
                        style = AppTheme.typography.label,
                    )
                }
            }

            // Defined once as a LazyListScope block so both layouts show the same items: the
            // routines keyed by routineId, the optional motivation card and a trailing spacer.
            val routinesList: LazyListScope.() -> Unit = {
                val routines = state.routines
                items(routines, key = { it.routineId }) { routine ->
                    RoutineItem(
                        title = routine.getTitle(context),
                        count = routine.count,
                        startTime = routine.getStartTime(context),
                        endTime = routine.getEndTime(context),
                        weekDays = routine.getWeekDays(context),
                        isActive = routine.isActive,
                        isEnabled = state.isPremium || !routine.isPremium,
                        onActiveClicked = { onToggleRoutine(routine) },
                        onRoutineClicked = { onRoutineClicked(routine) },
                        dayStates = routine.activeDays,
                    )
                }
                // The motivation reminder is offered only in the "motivation" app when available
                if (listOf("motivation", "iam", "vocabulary", "zalrovia", "biblewidgets", "facts")
                        .contains("motivation") && ReminderSettings.isMotivationAvailable
                ) {
                    // The toggle flips the setting from the displayed state, then re-reads the
                    // permitted state. For example, if the card shows off, the setting becomes
                    // true. If system notifications are blocked, motivationEnabled stays false and
                    // onMotivationClick asks for permission. Turning it off sets the setting to
                    // false and never requests anything.
                    item {
                        FakeRoutineItem(
                            title = stringResource(R.string.motivation),
                            count = 1,
                            isActive = motivationEnabled,
                            isEnabled = true,
                            onActiveClicked = {
                                ReminderSettings.isMotivationEnabled = !motivationEnabled
                                motivationEnabled = isNotificationsPermitted(context)
                                if (ReminderSettings.isMotivationEnabled && !motivationEnabled) {
                                    onMotivationClick()
                                }
                            },
                            onRoutineClicked = { onFakeRoutineClicked() },
                        )
                    }
                }
                item {
                    // Trailing gap so the last card does not sit directly against the add button
                    // or its panel.
                    Spacer(modifier = Modifier.height(LargeSpacing))
                }
            }

            // The label follows the premium state, but the click always goes to onAddClicked,
            // which does the actual premium gating.
            val addButton: @Composable () -> Unit = {
                val text = if (state.isPremium) {
                    stringResource(R.string.add_reminder)
                } else {
                    stringResource(R.string.unlock_reminders)
                }
                PrimaryButton(
                    text,
                    Modifier.fillMaxWidth(),
                    onClick = onAddClicked,
                )
            }

            // In the toon style, the button panel floats over the bottom of the list rather than
            // sitting below it.
            if (isToonStyle(AppTheme.style)) {
                // Height of the bottom panel, used as bottom padding so the list can scroll past it
                var bottomPanelHeight by remember { mutableIntStateOf(0) }
                // weight(1f) gives the Box all the column height left over after the header and
                // the FAQ row.
                Box(modifier = Modifier.weight(1f)) {
                    // The bottom padding equals the panel height in pixels converted to dp, so the
                    // last item can scroll above the panel. On the first frame the height is still
                    // 0.
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(
                            bottom = with(LocalDensity.current) { bottomPanelHeight.toDp() }
                        ),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                        content = routinesList,
                    )
                    // onSizeChanged comes before background and padding, so the reported height
                    // includes the LargeSpacing top padding. The opaque background hides list
                    // items that scroll beneath the panel.
                    Column(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .fillMaxWidth()
                            .onSizeChanged { bottomPanelHeight = it.height }
                            .background(AppTheme.colors.background)
                            .padding(top = LargeSpacing),
                    ) {
                        addButton()
                    }
                }
            } else {
                // The plain layout stacks the list and the button, so the list shrinks instead of
                // being overlaid.
                LazyColumn(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    content = routinesList,
                )
                addButton()
            }
        }
    }
}

/**
 * Card for the motivation entry. It matches the plain routine card, but shows a fixed description
 * instead of weekdays, has no time range, and its switch is always enabled. isEnabled only dims
 * the container and blocks its click.
 */
@Composable
fun FakeRoutineItem(
    title: String,
    count: Int,
    isActive: Boolean,
    isEnabled: Boolean = true,
    onActiveClicked: () -> Unit,
    onRoutineClicked: () -> Unit,
) {
    val context = LocalContext.current
    FakeRoutineContainer(
        isToon = isToonStyle(AppTheme.style),
        isEnabled = isEnabled,
        onClick = onRoutineClicked,
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = title,
                    modifier = Modifier.weight(1f),
                    color = AppTheme.colors.textPrimary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = AppTheme.typography.cardTitle,
                )
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The repeat count is rendered with an "X" suffix, for example count 1 shows "1X".
                Text(
                    text = "${count}X",
                    color = AppTheme.colors.textPrimary,
                    style = AppTheme.typography.label,
                )
                Text(
                    text = context.getString(R.string.motivation_reminder_description),
                    modifier = Modifier.weight(1f),
                    color = AppTheme.colors.textSubtle,
                    style = AppTheme.typography.caption,
                )
                // Unlike RoutineItem, the switch ignores isEnabled, so the toggle still works on a
                // dimmed card.
                AppSwitch(
                    checked = isActive,
                    onCheckedChange = { onActiveClicked() },
                    enabled = true,
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = AppTheme.colors.switchThumbChecked,
                        checkedTrackColor = AppTheme.colors.switchTrackChecked,
                        checkedBorderColor = AppTheme.colors.switchBorderChecked,
                        uncheckedThumbColor = AppTheme.colors.switchThumbUnchecked,
                        uncheckedTrackColor = AppTheme.colors.switchTrackUnchecked,
                        uncheckedBorderColor = AppTheme.colors.switchBorderUnchecked,
                    ),
                )
            }
        }
    }
}

/**
 * Wraps the motivation card in the toon or plain card frame. A disabled card is dimmed to 0.5
 * alpha in the toon frame and 0.4 in the plain frame, and bounceClick receives isEnabled to gate
 * the tap.
 */
@Composable
private fun FakeRoutineContainer(
    isToon: Boolean,
    isEnabled: Boolean,
    onClick: () -> Unit,
    content: @Composable () -> Unit,
) {
    if (isToon) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .alpha(if (!isEnabled) 0.5f else 1f)
                .toonCard()
                .bounceClick(onClick, isEnabled)
                .padding(MediumSpacing),
        ) {
            content()
        }
    } else {
        CardContainer(
            modifier = Modifier
                .alpha(if (!isEnabled) 0.4f else 1f)
                .bounceClick(onClick, isEnabled),
            contentPadding = PaddingValues(16.dp),
        ) {
            content()
        }
    }
}

/**
 * Delegates to ToonRoutineCard only when the toon style is active and day flags are given.
 * Otherwise it draws the plain card, which is also the only variant that shows the optional icon.
 */
@Composable
fun RoutineItem(
    title: String,
    icon: Int? = null,
    count: Int,
    startTime: String,
    endTime: String,
    weekDays: String,
    isActive: Boolean,
    isEnabled: Boolean,
    onActiveClicked: () -> Unit,
    onRoutineClicked: () -> Unit,
    dayStates: List<Boolean>? = null,
) {
    if (isToonStyle(AppTheme.style) && dayStates != null) {
        ToonRoutineCard(
            title = title,
            count = count,
            startTime = startTime,
            endTime = endTime,
            weekDays = weekDays,
            days = dayStates,
            isActive = isActive,
            isEnabled = isEnabled,
            onActiveClicked = onActiveClicked,
            onRoutineClicked = onRoutineClicked,
        )
        return
    }

    // Empty parts are dropped before joining. For example, "8:00" and "" give "8:00", "8:00" and
    // "20:00" give "8:00 - 20:00", and two empty strings give "". The result is recomputed only
    // when either time changes.
    val timeRange = remember(startTime, endTime) {
        listOf(startTime, endTime)
            .filter { it.length > 0 }
            .joinToString(" - ")
    }

    CardContainer(
        modifier = Modifier
            .alpha(if (isEnabled) 1f else 0.4f)
            .bounceClick(onRoutineClicked, isEnabled),
        contentPadding = PaddingValues(16.dp),
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The spacer is added only with the icon, so a card without an icon has no leading
                // gap.
                if (icon != null) {
                    Icon(
                        painter = painterResource(icon),
                        contentDescription = "",
                        modifier = Modifier.size(24.dp),
                        tint = AppTheme.colors.textPrimary,
                    )
                    Spacer(modifier = Modifier.width(10.dp))
                }
                Text(
                    text = title,
                    modifier = Modifier.weight(1f),
                    color = AppTheme.colors.textPrimary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = AppTheme.typography.cardTitle,
                )
                Text(
                    text = timeRange,
                    color = AppTheme.colors.textPrimary,
                    style = AppTheme.typography.time,
                )
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = "${count}X",
                    color = AppTheme.colors.textPrimary,
                    style = AppTheme.typography.label,
                )
                Text(
                    text = weekDays,
                    modifier = Modifier.weight(1f),
                    color = AppTheme.colors.textSubtle,
                    style = AppTheme.typography.caption,
                )
                // Disabled for locked premium routines, so they cannot be toggled even though the
                // card stays visible.
                AppSwitch(
                    checked = isActive,
                    onCheckedChange = { onActiveClicked() },
                    enabled = isEnabled,
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = AppTheme.colors.switchThumbChecked,
                        checkedTrackColor = AppTheme.colors.switchTrackChecked,
                        checkedBorderColor = AppTheme.colors.switchBorderChecked,
                        uncheckedThumbColor = AppTheme.colors.switchThumbUnchecked,
                        uncheckedTrackColor = AppTheme.colors.switchTrackUnchecked,
                        uncheckedBorderColor = AppTheme.colors.switchBorderUnchecked,
                    ),
                )
            }
        }
    }
}

/**
 * Toon variant of a routine card. A header row holds the optional image, the title and the switch.
 * A large auto-shrinking time line follows, and the bottom row has the count pill on the left and
 * the seven day circles on the right.
 */
@Composable
private fun ToonRoutineCard(
    title: String,
    count: Int,
    startTime: String,
    endTime: String,
    weekDays: String,
    days: List<Boolean>,
    isActive: Boolean,
    isEnabled: Boolean,
    onActiveClicked: () -> Unit,
    onRoutineClicked: () -> Unit,
) {
    // An inactive routine is shown in the secondary color, both in its title and in its time line.
    val titleColor = if (isActive) {
        AppTheme.colors.textPrimary
    } else {
        AppTheme.colors.textSecondary
    }
    // A range is shown only for a routine that repeats and has an end time. For example, count 3
    // with "9:00" and "21:00" gives "9:00 – 21:00", while count 1 shows only "9:00" even if an end
    // time exists.
    val timeText = if (count > 1 && endTime.length > 0) "$startTime \u2013 $endTime" else startTime

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .alpha(if (isEnabled) 1f else 0.5f)
            .toonCard()
            .bounceClick(onRoutineClicked, isEnabled)
            .padding(MediumSpacing),
        verticalArrangement = Arrangement.spacedBy(CardPadding),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(CardPadding),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The style may not provide this asset, in which case the header row starts with the
            // title.
            val cardAsset = AppTheme.style.toonAsset("reminders/card")
            if (cardAsset != null) {
                ToonImage(cardAsset, Modifier.size(SectionSpacing))
            }
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                color = titleColor,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = AppTheme.typography.cardTitle,
            )
            AppSwitch(
                checked = isActive,
                onCheckedChange = { onActiveClicked() },
                enabled = isEnabled,
            )
        }
        ToonRoutineTime(timeText, titleColor)
        // The days row replaces the letters' semantics with the full weekDays text, so
        // accessibility services read that text instead of seven single letters.
        ToonRoutineCountAndDays(
            count = { ToonRoutineCountPill("${count}X") },
            days = {
                Row(
                    modifier = Modifier.clearAndSetSemantics { contentDescription = weekDays },
                    horizontalArrangement = Arrangement.spacedBy(TinySpacing),
                ) {
                    // Day flags are matched to labels by index. A flag list shorter than seven
                    // leaves the remaining days unselected, and entries past the seventh are
                    // ignored.
                    weekDayLabels().forEachIndexed { index, day ->
                        ToonRoutineDay(day, days.getOrElse(index) { false })
                    }
                }
            },
        )
    }
}

/** The one-letter names of the week's days, Sunday first, the order of a routine's day flags. */
private fun weekDayLabels(): List<String> {
    // shortWeekdays is indexed by Calendar day constants, and its index 0 is empty.
    // Calendar.SUNDAY is 1, so offsets 0 to 6 read Sunday through Saturday in the default locale.
    val names = DateFormatSymbols.getInstance().shortWeekdays
    return (0 until 7).map { names[Calendar.SUNDAY + it].take(1).uppercase() }
}

@Composable
private fun ToonRoutineTime(text: String, color: Color) {
    // The copied style keeps the large time style but scales its size and turns on tabular digits,
    // so the time keeps a steady width as digits change.
    val baseStyle = AppTheme.typography.timeLarge
    // Shrinks the font step by step (down to 70%) while the text overflows its single line
    var fontScale by remember(text) { mutableFloatStateOf(1f) }
    val style = baseStyle.copy(
        fontSize = baseStyle.fontSize * fontScale,
        fontFeatureSettings = "tnum",
    )
    // Each layout that overflows lowers the scale by 0.05, which recomposes and lays the text out
    // again. Going from 1.0 to the 0.7 floor takes about six passes. remember(text) resets the
    // scale to 1 whenever the text changes.
    Text(
        text = text,
        color = color,
        softWrap = false,
        maxLines = 1,
        onTextLayout = { layout ->
            if (layout.hasVisualOverflow && fontScale > 0.7f) {
                fontScale = (fontScale - 0.05f).coerceAtLeast(0.7f)
            }
        },
        style = style,
    )
}

/**
 * Two-slot row that places the count at the start edge and the days at the end edge, each centered
 * vertically, across the full available width.
 */
@Composable
private fun ToonRoutineCountAndDays(
    count: @Composable () -> Unit,
    days: @Composable () -> Unit,
) {
    // The policy captures no parameters, so a single remembered instance stays valid across
    // recompositions.
    val measurePolicy = remember {
        MeasurePolicy { measurables, constraints ->
            val looseConstraints = constraints.copy(minWidth = 0, minHeight = 0)
            // Relies on the content emitting exactly two children in this order, count first and
            // days second.
            val countPlaceable = measurables[0].measure(looseConstraints)
            val daysPlaceable = measurables[1].measure(looseConstraints)
            // For example, a 26-pixel pill next to a 30-pixel days row gives height 30, and the
            // pill is placed at y = 2.
            val height = maxOf(countPlaceable.height, daysPlaceable.height)
            layout(constraints.maxWidth, height) {
                countPlaceable.placeRelative(0, (height - countPlaceable.height) / 2)
                // placeRelative mirrors the positions in right-to-left layouts, so the days move
                // to the left edge and the count to the right.
                daysPlaceable.placeRelative(
                    constraints.maxWidth - daysPlaceable.width,
                    (height - daysPlaceable.height) / 2,
                )
            }
        }
    }
    Layout(
        content = {
            count()
            days()
        },
        modifier = Modifier.fillMaxWidth(),
        measurePolicy = measurePolicy,
    )
}

/**
 * Pill-shaped badge with a circular toon border. It uses the day-circle height so it lines up with
 * the days row, and it shows the count icon only when the style provides it.
 */
@Composable
private fun ToonRoutineCountPill(text: String) {
    val colors = AppTheme.colors
    Row(
        modifier = Modifier
            .toonBorder(
                ToonBorderColors(colors.background, colors.borderHighlight, colors.borderShade),
                CircleShape,
                HairlineSpacing,
            )
            .height(DayBoxSize)
            .padding(horizontal = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val countAsset = AppTheme.style.toonAsset("reminders/count")
        if (countAsset != null) {
            ToonImage(countAsset, Modifier.size(SmallSpacing))
        }
        Text(
            text = text,
            color = colors.textPrimary,
            style = AppTheme.typography.badge,
        )
    }
}

/**
 * A selected day is a filled accent circle with on-accent text. An unselected one uses the
 * background color with secondary text.
 */
@Composable
private fun ToonRoutineDay(text: String, isSelected: Boolean) {
    val colors = AppTheme.colors
    Box(
        modifier = Modifier
            .size(DayBoxSize)
            .background(if (isSelected) colors.accent else colors.background, CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            color = if (isSelected) colors.onAccent else colors.textSecondary,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.badge,
        )
    }
}
