/*
 * Renders the settings screen for one reminder. FeaturedReminderContent gets three callbacks: the
 * first two shift state.time and report the result through onRoutineSave, and the third calls
 * onSave. Back navigation from the toolbar icon and from the system back gesture both end in
 * onBack. The composable remembers no state, so any change it shows must arrive as a new state
 * from the caller.
 */
package app.quiz.reminder

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velmerel.view.components.BackNavigationIcon
import components.topBarHeight
import model.ConditionType
import app.res.StringIds
import routines.FeaturedReminderContent
import routines.ReminderEditorCard
import ui.theme.AppTheme
import util.addTime
import app.common.util.parseDate

@Composable
fun PracticeReminderConfigScreen(
    state: ConditionType,
    onRoutineSave: (Long) -> Unit = {},
    onSave: () -> Unit = {},
    onBack: () -> Unit,
) {
    Scaffold(
        topBar = {
            topBarHeight(stringResource(StringIds.reminderConfigTitle), {
                BackNavigationIcon {
                    onBack()
                }
            })
        }, containerColor = AppTheme.colorScheme.background
    ) {
        Column(
            modifier = Modifier.fillMaxSize().padding(it).padding(16.dp)
        ) {
            ReminderEditorCard {
                // Shifts the reminder time by 15 minutes in either direction
                FeaturedReminderContent(state, {
                    // state.time is parsed as "HH:mm". If parsing fails or addTime yields null,
                    // the ?.let chain stops and onRoutineSave is not called. For "08:45", this
                    // callback sends the Long from the result's time property for 09:00.
                    parseDate(state.time, "HH:mm")
                        ?.let { time ->
                            addTime(
                                time,
                                java.util.concurrent.TimeUnit.MINUTES,
                                15
                            )
                        }
                        ?.let { newTime ->
                            onRoutineSave(newTime.time)
                        }
                }, {
                    // Mirrors the previous callback with -15, so "08:45" becomes 08:30. Both
                    // callbacks re-parse state.time on every click, so repeated clicks step from
                    // whatever time the caller last passed in.
                    parseDate(state.time, "HH:mm")
                        ?.let { time ->
                            addTime(
                                time,
                                java.util.concurrent.TimeUnit.MINUTES,
                                -15
                            )
                        }?.let { newTime ->
                            onRoutineSave(newTime.time)
                        }
                }, {
                    onSave()
                })
            }
        }
    }
    // Intercepts the system back press and routes it to the same onBack as the toolbar icon,
    // instead of the default back behaviour.
    BackHandler {
        onBack()
    }
}
