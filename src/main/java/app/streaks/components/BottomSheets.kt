/*
 * Builds the streak celebration sheet and the restore-gift sheet on top of CustomBottomSheet,
 * picking the title, message and button text from the streak's level and occurrence count. The
 * celebration sheet holds a nullable progress state that stays null until CustomBottomSheet
 * reports the sheet shown. Setting that state feeds the mascot progress ring and starts a
 * LaunchedEffect that plays the ignition sound. Each sheet's primary button hides the sheet state
 * in a coroutine before calling the caller's callback, so the hide animation ends first. The share
 * action is a raised toon pill when the theme style is toon, and a plain icon button otherwise.
 */
package app.streaks.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import com.velmerel.managers.AnalyticsManager
import sounds.UiSound
import sounds.rememberUiSound
import app.streak.Streak
import app.streak.isDismissible
import app.streak.level
import app.streak.occurrences
import ui.theme.AppTheme
import ui.theme.GameArtStyle
import ui.theme.AppStrings
import ui.theme.isToonStyle
import app.res.DrawableResources
import app.res.StringIds
import app.ui.tables.CustomBottomSheet
import app.ui.tables.PrimaryButton
import app.ui.tables.RaisedPillButton
import app.ui.tables.StreakCountAnimation
import app.ui.tables.StreakProgressIndicator
import app.ui.tables.TextDefaults
import app.ui.tables.ToonIconTile
import app.common.util.getDrawableIdByName

/**
 * Sets the width of the toon share pill and its base height; the theme icon size is added on top
 * of that height.
 */
private val shareButtonPadding = 46.dp
private val shareIconSize = 31.dp

@Composable
private fun buttonLabel(streak: Streak): String = when (streak.level) {
    // Only levels 1, 3, 7 and 14 put the next goal into the label. For example, a level-7 streak
    // whose nextGoal() returns 14 gets the with-days string formatted with 14.
    1, 3, 7, 14 -> stringResource(StringIds.streak_button_with_days, streak.nextGoal())
    30 -> stringResource(StringIds.streak_button_level_30)
    else -> stringResource(StringIds.streak_button_default)
}

/**
 * Only levels 1 and 30 have a message. Every other level returns an empty string, and the sheet
 * reads that as the signal to drop the message text and use a larger bottom padding under the
 * title.
 */
@Composable
private fun messageText(streak: Streak): String = when (streak.level) {
    // The level-1 message is always formatted with the fixed argument 20.
    1 -> stringResource(StringIds.streak_message_level_1, 20)
    30 -> stringResource(StringIds.streak_message_level_30)
    else -> ""
}

@Composable
private fun titleText(streak: Streak, showMascot: Boolean = false): String {
    // The mascot flag overrides every other title choice. The caller passes its raw showMascot
    // flag, not the style-checked isMascot, so the mascot title appears even when the game art
    // style is not Mascot.
    if (showMascot) {
        return stringResource(StringIds.streak_title_mascot)
    }
    return when {
        // A streak with more than one occurrence always gets the repeated title, whatever its
        // level. With one or fewer occurrences the level picks the title, and level 3 also uses
        // the repeated title.
        streak.occurrences > 1 -> stringResource(StringIds.streak_title_repeated, streak.streak)
        else -> when (streak.level) {
            1 -> stringResource(StringIds.streak_title_level_1, streak.streak)
            3 -> stringResource(StringIds.streak_title_repeated, streak.streak)
            7 -> stringResource(StringIds.streak_title_level_7, streak.streak)
            14 -> stringResource(StringIds.streak_title_level_14, streak.streak)
            30 -> stringResource(StringIds.streak_title_level_30, streak.streak)
            else -> stringResource(StringIds.streak_title_default, streak.streak)
        }
    }
}

/**
 * Shows the celebration sheet for one streak. The close icon appears only for dismissible streaks,
 * and a share button always shows. onDismissStreakBottomSheet can be reached three ways: the close
 * icon, the primary button after the hide animation, or dragging the sheet away, which also logs
 * an analytics event.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StreakBottomSheet(
    streak: Streak,
    showMascot: Boolean = false,
    onDismissStreakBottomSheet: () -> Unit,
    onShareClick: () -> Unit
) {
    // skipPartiallyExpanded opens the sheet straight to full height, with no half-open stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val coroutineScope = rememberCoroutineScope()
    // The mascot progress ring needs both the caller's flag and the theme's Mascot art style.
    val isMascot = showMascot && AppTheme.style.gameArt == GameArtStyle.Mascot
    // Starts as null so the ring begins empty and no sound plays on first composition.
    val progress = remember { mutableStateOf<Double?>(null) }
    val ignitionSound = rememberUiSound(UiSound.Ignite)

    // The effect is keyed on the progress value, so it reruns whenever that value changes. The
    // null check skips the initial run, so the sound plays once for each distinct non-null
    // progress value.
    LaunchedEffect(progress.value) {
        if (progress.value != null) {
            ignitionSound.invoke()
        }
    }

    CustomBottomSheet(
        content = {
            Box {
                if (isMascot) {
                    // Drawn before the column so it sits behind it. matchParentSize sizes it to
                    // the Box without adding to the Box's measured size.
                    StreakProgressIndicator(progress.value, Modifier.matchParentSize(), Offset(0.5f, 0.22f))
                }
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // This header Box overlays the count animation at top center, the close icon
                    // at top start and the share button at top end. heightIn keeps it at least
                    // 28dp tall.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = 28.dp)
                    ) {
                        StreakCountAnimation(
                            streak.streak.toString(),
                            modifier = Modifier
                                .align(Alignment.TopCenter)
                                .padding(top = 6.dp, bottom = 8.dp)
                                .size(214.dp)
                        )
                        if (streak.isDismissible) {
                            IconButton(
                                onClick = { onDismissStreakBottomSheet() },
                                modifier = Modifier.align(Alignment.TopStart)
                            ) {
                                Icon(Icons.Filled.Close, contentDescription = null)
                            }
                        }
                        if (isToonStyle(AppTheme.style)) {
                            ToonStreakShareButton(
                                onClick = onShareClick,
                                modifier = Modifier.align(Alignment.TopEnd)
                            )
                        } else {
                            IconButton(
                                onClick = onShareClick,
                                modifier = Modifier.align(Alignment.TopEnd)
                            ) {
                                Icon(Icons.Filled.Share, contentDescription = null)
                            }
                        }
                    }
                    val message = messageText(streak)
                    val title = titleText(streak, showMascot)
                    // The title's bottom padding is 8dp when a message follows, and that message
                    // adds 24dp of its own. With no message the title takes 24dp, so the gap
                    // before the progress block is 24dp in both cases.
                    Text(
                        text = title,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = if (message.isNotEmpty()) 8.dp else 24.dp),
                        color = AppTheme.colorScheme.primaryText,
                        textAlign = TextAlign.Center,
                        style = AppTheme.typography.headline
                    )
                    if (message.isNotEmpty()) {
                        Text(
                            text = message,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(bottom = 24.dp),
                            color = AppTheme.colorScheme.textSecondary,
                            textAlign = TextAlign.Center,
                            style = AppTheme.typography.body
                        )
                    }
                    // The celebration sheet never offers a retry.
                    StreakBottomSheetProgress(
                        openStreak = streak,
                        shouldShowRetry = false
                    )
                    PrimaryButton(
                        text = buttonLabel(streak),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 24.dp)
                    ) {
                        // hide() suspends until the sheet has animated away, so the dismiss
                        // callback runs only after the sheet is off screen. The remembered scope
                        // ties this coroutine to the composition.
                        coroutineScope.launch {
                            sheetState.hide()
                            onDismissStreakBottomSheet()
                        }
                    }
                }
            }
        },
        // Once the sheet shows, the progress toward the next milestone is known: the mascot's ring
        // takes it and the ignition sound plays.
        onShown = { progress.value = streak.streak.toDouble() / streak.nextGoal() },
        onDismiss = {
            onDismissStreakBottomSheet()
            AnalyticsManager.trackEvent(
                "Bottom Sheet - Closed",
                mapOf("type" to "Drag to close")
            )
        },
        sheetState = sheetState
    )
}

/**
 * Shows the restore-gift sheet: a count header, a title formatted with the streak count, a
 * message, the progress block and a continue button. The button hides the sheet before calling
 * onContinueClick. Dragging the sheet away calls onDismiss directly, and onShown does nothing
 * here.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StreakRestoreGiftBottomSheet(
    streak: Streak,
    onDismiss: () -> Unit,
    onContinueClick: () -> Unit
) {
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val coroutineScope = rememberCoroutineScope()
    // The restore gift sheet always shows the streak count header.
    val showStreakCount = true

    CustomBottomSheet(
        content = {
            Column(
                modifier = if (showStreakCount) {
                    Modifier
                } else {
                    Modifier.background(AppTheme.colorScheme.surface, AppTheme.shapes.sheet)
                },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Because showStreakCount is set, this branch is the one that renders. The
                // placeholder box and the freeze animation apply only when the flag is false.
                if (showStreakCount) {
                    StreakCountAnimation(
                        streak.streak.toString(),
                        modifier = Modifier
                            .padding(top = 6.dp, bottom = 8.dp)
                            .size(214.dp)
                    )
                } else if (LocalInspectionMode.current) {
                    // LocalInspectionMode is true in Compose previews. This empty 177dp box takes
                    // the same space the freeze animation would.
                    Box(
                        modifier = Modifier
                            .padding(bottom = 8.dp)
                            .height(177.dp)
                    )
                } else {
                    FreezeLottieAnimation(
                        openStreak = streak,
                        modifier = Modifier
                            .padding(bottom = 8.dp)
                            .height(177.dp)
                    )
                }

                Text(
                    text = stringResource(StringIds.streak_restore_gift_title, streak.streak),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 8.dp),
                    color = AppTheme.colorScheme.primaryText,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.headline
                )
                Text(
                    text = stringResource(StringIds.streak_restore_gift_message),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 24.dp),
                    color = AppTheme.colorScheme.textSecondary,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.body
                )
                // Retry follows the inverse of the header flag, so it is off while the count
                // header shows.
                StreakBottomSheetProgress(
                    openStreak = streak,
                    shouldShowRetry = !showStreakCount
                )

                PrimaryButton(
                    text = stringResource(StringIds.streak_restore_gift_button),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 24.dp)
                ) {
                    // Uses the same hide-then-callback order as the celebration sheet.
                    coroutineScope.launch {
                        sheetState.hide()
                        onContinueClick()
                    }
                }
            }
        },
        onShown = {},
        onDismiss = onDismiss,
        sheetState = sheetState
    )
}

/**
 * Draws the share action as a raised circular pill whose height exceeds its width by the theme
 * icon size, the same amount passed as the shadow.
 */
@Composable
private fun ToonStreakShareButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val iconSize = AppTheme.borders.iconSize
    val context = LocalContext.current
    // The drawable is looked up by name at runtime, and a result of 0 is treated as missing, which
    // selects the bundled fallback. Remembering it per context keeps the lookup from repeating on
    // every recomposition.
    val iconRes = remember(context) {
        context.getDrawableIdByName("ic_toon_export_bold")
            .takeIf { it != 0 } ?: DrawableResources.ic_share_fallback
    }

    // Resolved here because stringResource is composable and cannot be called inside the semantics
    // lambda.
    val shareDescription = stringResource(StringIds.share)
    RaisedPillButton(
        onClick = onClick,
        modifier = modifier
            .size(shareButtonPadding, shareButtonPadding + iconSize)
            .semantics { contentDescription = shareDescription },
        pillShape = CircleShape,
        shadow = iconSize
    ) {
        // If AppStrings has no entry for the current style under this key, the pill renders with
        // no icon.
        val iconStyle = AppStrings.get(AppTheme.style, "shareShare")
        if (iconStyle != null) {
            ToonIconTile(
                iconStyle,
                Modifier.size(shareIconSize),
                painterResource(id = iconRes)
            )
        }
    }
}
