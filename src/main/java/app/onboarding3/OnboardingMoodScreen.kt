/*
 * Shows an onboarding step that greets the user, asks about their mood and lists the moods as
 * selectable chips that animate in one after another. The moods are loaded once from MoodManager,
 * and each gets an icon picked by its id. The greeting uses the stored username when there is one.
 * Tapping a chip marks it as selected, waits half a second, passes the mood id to onContinue and
 * logs an analytics event. The isSaving flag blocks further taps until that sequence ends.
 */
package app.onboarding3

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.onboarding.AnimatedOnboardingHeader
import app.onboarding.alignment
import app.onboarding.contentModifier
import app.onboarding.onboardingCascadeIn
import app.onboarding.rememberOnboardingAppeared
import app.res.DrawableResources
import app.res.StringIds
import app.ui.tables.ChipLeadingIcon
import app.ui.tables.onboardingCheck
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.MoodManager
import com.velmerel.managers.UsernameHistory
import com.velmerel.model.MoodItem
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun OnboardingMoodScreen(
    selectedMoodId: String?,
    onContinue: (String) -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // The remember call has no keys, so the mood list and its icons are built once while the
    // screen stays in composition; later changes from MoodManager show up only after the screen is
    // composed again.
    val moods = remember {
        MoodManager.getMoods(context).map {
            // Each mood id gets its own icon; unknown ids fall back to a default one.
            val icon = when (it.id) {
                "Terrible" -> DrawableResources.moodTerrible
                "Neutral" -> DrawableResources.moodNeutral
                "Bad" -> DrawableResources.moodBad
                "Good" -> DrawableResources.moodGood
                "Awesome" -> DrawableResources.moodAwesome
                else -> DrawableResources.moodDefault
            }
            // The copy keeps every other MoodItem field and replaces only the icon.
            it.copy(icon = icon)
        }
    }

    // The parameter seeds the selection only on the first composition; because remember has no
    // key, a later selectedMoodId from the caller is ignored.
    var selectedId by remember { mutableStateOf(selectedMoodId) }
    // True means a tap is accepted; it is false from the start of a save until its coroutine
    // finishes.
    var isSaving by remember { mutableStateOf(true) }

    // This is read again on every recomposition, not remembered.
    val username = UsernameHistory.getStoredUsername()

    // MARK: - Animación en cascada
    // Items de la UI: greeting (0), moodQuestion (1), mood list items (2 until 2+moods.size).

    val uiItems = 2 + moods.size
    val isVisible = rememberOnboardingAppeared()

    Column(
        modifier = contentModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = alignment
    ) {
        // isNullOrEmpty sends both a null and an empty username to the greeting without a name.
        val greeting = if (!username.isNullOrEmpty()) {
            stringResource(StringIds.onboardingMoodGreetingName, username)
        } else {
            stringResource(StringIds.onboardingMoodGreeting)
        }

        val moodQuestion = stringResource(StringIds.onboardingMoodQuestion)
        AnimatedOnboardingHeader(
            visible = isVisible,
            title = greeting,
            subtitle = moodQuestion,
            step = uiItems,
        )
        // weight(1f) gives the list the height left under the header, so it scrolls inside that
        // space when the moods don't fit.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Cascade positions start after the header's two items; with five moods, uiItems is 7
            // and the third mood animates at position 4 of 7.
            moods.forEachIndexed { index, mood ->
                // Item 0 = greeting, 1 = moodQuestion, 2+ = mood list.
                Box(
                    modifier = Modifier.onboardingCascadeIn(
                        isVisible,
                        index + 2,
                        uiItems,
                    ),
                    contentAlignment = Alignment.Center,
                ) {
                    onboardingCheck(
                        text = mood.name,
                        selected = selectedId == mood.id,
                        onClick = {
                            if (!isSaving) return@onboardingCheck
                            scope.launch {
                                isSaving = false
                                // The selection is set before the delay so the checked chip stays
                                // visible for 500 ms before the screen moves on.
                                selectedId = mood.id
                                delay(500L)
                                // If the screen leaves composition during the delay, the coroutine
                                // scope is cancelled, and neither onContinue nor the analytics
                                // event runs.
                                onContinue(mood.id)
                                AnalyticsManager.trackEvent(
                                    "Onboarding - Saved Mood Check",
                                    mapOf("Mood" to mood.id)
                                )
                                // This reopens the tap gate so another mood can be picked if the
                                // screen is still shown.
                                isSaving = true
                            }
                        },
                        icon = {
                            ChipLeadingIcon(
                                resourceId = mood.icon,
                                isSelected = selectedId == mood.id,
                                modifier = Modifier.size(28.dp)
                            )
                        }
                    )
                }
            }
        }
    }
}
