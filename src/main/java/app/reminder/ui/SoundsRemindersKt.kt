/*
 * Shows the reminder sound choices built from two parallel string arrays, highlights the one whose
 * id equals the `sound` argument, and reports a tapped id back to the caller. Tapping also logs
 * analytics and, for every row after the second, previews the sound through one `MediaPlayer` kept
 * in Compose state. That player is stopped and released before each new preview and again when the
 * screen leaves composition. `SoundItemContent` draws a single row and turns its index and
 * selection into the row's icon and trailing check.
 */
package app.reminder.ui

import android.media.MediaPlayer
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.common.util.getRawIdByName
import com.velmerel.managers.AnalyticsManager2
import app.ui.tables.BackHandlerTracker
import androidx.compose.ui.graphics.Shape
import app.ui.tables.ScreenViewedEffect
import com.velmerel.view.components.BackNavigationIcon
import com.velmerel.view.components.HairlineDivider
import app.ui.tables.introductionTitle
import app.view.components.oldCheckCheck
import com.velmerel.view.components.ScreenTopBar
import app.view.components.shapeForIndex
import app.view.components.tableCheck
import app.view.components.tableGroupElevation
import app.content.ReminderSound
import resources.R
import app.theme.AppTheme

/**
 * Does not change the selection itself; the highlighted row moves only when the caller passes a
 * new `sound` back in.
 */
@Composable
fun SoundsReminderScreen(
    sound: String,
    onSoundSelected: (String) -> Unit,
    onNavigationClick: () -> Unit,
) {
    val context = LocalContext.current
    // Holds at most one player across recompositions, so a new preview can stop the one already
    // playing.
    var mediaPlayer by remember { mutableStateOf<MediaPlayer?>(null) }
    // With a `Unit` key this runs once per entry into composition, and `onDispose` frees the
    // player so no sound keeps playing after the screen is left.
    DisposableEffect(Unit) {
        onDispose {
            mediaPlayer?.stop()
            mediaPlayer?.release()
            mediaPlayer = null
        }
    }
    // Keyed on `sound`, so the list and its `isSelected` flags are rebuilt when the caller reports
    // a new choice. For example, ids [a, x, b] with `sound` "x" mark only the second entry.
    val sounds =
        remember(sound) {
            // The ids and names arrays are matched by position, and `names[index]` throws if names
            // is shorter than ids.
            val ids = context.resources.getStringArray(R.array.reminder_sound_values).toList()
            val names = context.resources.getStringArray(R.array.reminder_sound_names).toList()
            val list =
                ids.mapIndexed { index, id -> ReminderSound(id, names[index], id == sound) }.toMutableStateList()
            list
        }
    ScreenViewedEffect("Reminders Sound Screen - Viewed")
    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(id = R.string.reminder_sound_title),
                navigationIcon = {
                    BackNavigationIcon {
                        AnalyticsManager2.trackBackButton("Reminders Sound Screen")
                        onNavigationClick()
                    }
                },
            )
        },
        containerColor = AppTheme.colorScheme.background,
    ) { innerPadding ->
        Column(
            modifier =
                Modifier
                    .padding(innerPadding)
                    .padding(16.dp),
        ) {
            introductionTitle(stringResource(id = R.string.reminder_sound_header))
            LazyColumn(contentPadding = PaddingValues(vertical = 4.dp)) {
                item {
                    Column(modifier = Modifier.tableGroupElevation()) {
                        // All rows sit in one elevated column inside a single lazy item, so the
                        // whole list is composed at once rather than lazily.
                        sounds.forEachIndexed { index, item ->
                            val position = shapeForIndex(sounds.indices, index)
                            SoundItemContent(
                                name = item.name,
                                isSelected = item.isSelected,
                                position,
                                index,
                                onClick =
                                    remember(onSoundSelected, sounds, context, index) {
                                        {
                                            // Reads the id from `sounds[index]` when the click
                                            // happens instead of from the captured `item`.
                                            onSoundSelected(sounds[index].id)
                                            AnalyticsManager2.registerActionPair(
                                                "Play Reminder Sound",
                                                "Sound" to sounds[index].id,
                                            )
                                            // Only entries from the third one on play a preview;
                                            // the first two are just selected. The old player is
                                            // released before the new one is created, then the new
                                            // one is stored so the next click or the dispose step
                                            // can free it.
                                            if (index > 1) {
                                                mediaPlayer?.stop()
                                                mediaPlayer?.release()
                                                val player =
                                                    MediaPlayer.create(
                                                        context,
                                                        context.getRawIdByName(sounds[index].id),
                                                    )
                                                player.start()
                                                mediaPlayer = player
                                            }
                                        }
                                    },
                            )
                            // Dividers go between rows only, so none follows the last row.
                            if (index != sounds.lastIndex) {
                                HairlineDivider()
                            }
                        }
                    }
                }
            }
        }
    }

    // The system back gesture logs the same screen name and calls the same callback as the toolbar
    // back icon.
    BackHandlerTracker(screenName = "Reminders Sound Screen") { onNavigationClick() }
}

/**
 * Receives its shape and index from the caller so it can style itself by its position in the
 * group.
 */
@Composable
fun SoundItemContent(
    name: String,
    isSelected: Boolean,
    position: Shape,
    index: Int,
    onClick: () -> Unit,
) {
    val textColor =
        if (index in 0..1 && !listOf("motivation", "biblewidgets").contains("motivation")) {
            AppTheme.colorScheme.accent
        } else {
            AppTheme.colorScheme.iconTint
        }
    val icon: @Composable () -> Unit =
        if (listOf("motivation", "biblewidgets").contains("motivation")) {
            @Composable {}
        } else {
            @Composable {
                Icon(
                    painter =
                        painterResource(
                            if (index == 0) {
                                R.drawable.ic_reminder_sound_first
                            } else {
                                R.drawable.ic_reminder_sound
                            },
                        ),
                    contentDescription = null,
                    modifier = Modifier.size(28.dp),
                    tint = textColor,
                )
            }
        }
    // The trailing check and the row's selected state both come from `isSelected`, and the click
    // lambda is passed through unchanged.
    tableCheck(
        text = name,
        onClick = onClick,
        selected = isSelected,
        shape = position,
        trailingContent = {
            oldCheckCheck(isSelected)
        },
        leadingContent = icon,
    )
}
