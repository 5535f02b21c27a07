/*
 * Shows the mood step of onboarding: a header, then a scrollable list of checks, one per mood from
 * MoodManager. The header greets the stored username when there is one. Each mood gets an icon
 * chosen by its id, and the chosen id is kept in local state seeded from `moodId`. A tap goes
 * through selectMood, which marks the item selected at once, waits half a second, then calls
 * onContinue and logs an analytics action. While that runs, the moodSaved flag turns away further
 * taps.
 */
package app.onboarding2

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.resources.AppDrawables
import app.resources.ResourceIds
import app.ui.tables.ChipLeadingIcon as chipLeadingIcon
import app.ui.tables.onboardingCheck
import app.ui.tables.onboardingHeader
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.MoodManager
import com.velmerel.managers.UsernameManager
import com.velmerel.model.MoodItem
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import onboarding2.OnboardingCommon

@Composable
fun OnboardingMoodContent(
    moodId: String?,
    onContinue: (String?) -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val username = UsernameManager.getStoredUsername()
    // With no keys, the mood list and its icons are built once and kept across recompositions, so
    // later changes in MoodManager are not shown.
    val moods = remember {
        MoodManager.getMoods(context).map { mood ->
            val icon = when (mood.id) {
                "Terrible" -> AppDrawables.moodTerrible
                "Neutral" -> AppDrawables.moodNeutral
                "Bad" -> AppDrawables.moodBad
                "Good" -> AppDrawables.moodGood
                "Awesome" -> AppDrawables.moodAwesome
                else -> AppDrawables.moodDefault
            }
            // The copy keeps every other field and only swaps the icon. Ids match
            // case-sensitively, so "good" or an unknown id such as "Happy" gets moodDefault.
            mood.copy(icon = icon)
        }
    }
    // Because this is remembered without a key, a later change to the moodId argument does not
    // reset the selection.
    var selectedMoodId by remember { mutableStateOf<String?>(moodId) }
    // True means idle. It is false while a save coroutine is between its start and its end.
    var moodSaved by remember { mutableStateOf(true) }

    fun selectMood(item: MoodItem) {
        // Taps are ignored while the previous selection is still being saved
        if (!moodSaved) return
        scope.launch {
            var savedMoodId = item.id
            // The flag is cleared before the delay, so a second tap within the 500 ms window
            // returns at the guard.
            moodSaved = false
            selectedMoodId = savedMoodId
            // The item already shows as selected during this pause, and onContinue runs only after
            // it.
            delay(500)
            onContinue(item.id)
            AnalyticsManager2.registerAction("Onboarding - Saved Mood Check", mapOf("Mood" to savedMoodId))
            moodSaved = true
        }
    }

    Column(
        modifier = OnboardingCommon.columnPadding,
        horizontalAlignment = OnboardingCommon.horizontalAlignment
    ) {
        onboardingHeader(
            title = if (!username.isNullOrEmpty()) {
                // When there is a username, it is passed as the format argument of the titled
                // string, and the plain title is used otherwise.
                stringResource(ResourceIds.onboardingMoodTitleWithName, username)
            } else {
                stringResource(ResourceIds.onboardingMoodTitle)
            },
            subtitle = stringResource(ResourceIds.onboardingMoodSubtitle)
        )

        // weight(1f) gives the list whatever height is left below the header, and it scrolls when
        // the moods need more.
        Column(
            modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            for (item in moods ) {
                // The selected flag is passed to both the check and its icon, so both follow the
                // same state.
                onboardingCheck(
                    selected  = selectedMoodId == item.id,
                    text  = item.name,
                    icon  = {
                        chipLeadingIcon(
                            modifier = Modifier.size(28.dp),
                            resourceId = item.icon,
                            isSelected = selectedMoodId == item.id
                        )
                    },
                    onClick = {
                        selectMood(item)
                    }
                )
            }
        }
    }
}
