/*
 * Lists the vocabulary tags from TagsManager as check items below a header, so the user can pick a
 * level. The choice is kept in remembered state, which starts from tag. Each tap starts a
 * half-second job that logs the choice and then passes it to onContinue.
 */
package app.onboarding2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.resources.R
import app.ui.tables.onboardingCheck
import app.ui.tables.onboardingHeader
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.TagsManager
import com.velmerel.model.Tag
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import onboarding2.OnboardingCommon

@Composable
fun OnboardingLevelScreen(
    tag: Tag?,
    onContinue: (Tag?) -> Unit,
) {
    val scope = rememberCoroutineScope()
    val list = TagsManager.getVocabularyTags()
    // Starts from tag on first composition and changes only on taps. It drives both the checkmarks
    // and the value passed on.
    val selectedLevel = remember { mutableStateOf(tag) }
    // Holds the pending delayed job so a newer tap can cancel it, which leaves at most one
    // pending.
    val pendingContinue = remember { mutableStateOf<Job?>(null) }

    Column(
        modifier = OnboardingCommon.columnPadding,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = OnboardingCommon.horizontalAlignment,
    ) {
        onboardingHeader(
            title = stringResource(R.string.identify_your_english_level),
            subtitle = stringResource(R.string.select_your_level_of_spanish),
        )
        // weight(1f) plus its own scroll keeps the header fixed while a long list scrolls.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(OnboardingCommon.itemPadding)
                .weight(1f),
            verticalArrangement = OnboardingCommon.verticalSpacing,
            horizontalAlignment = Alignment.Start,
        ) {
            // The loop variable shadows the tag parameter. Selection compares tags with equals.
            for (tag in list) {
                val text = tag.name ?: ""
                onboardingCheck(
                    text = TagsManager.getStringByName(text),
                    selected = selectedLevel.value == tag,
                    onClick = {
                        selectedLevel.value = tag
                        // Short pause so the selection is visible before moving on
                        pendingContinue.value?.cancel()
                        pendingContinue.value = scope.launch {
                            // Taps at 0 ms and 300 ms cancel the first job, so only the second
                            // runs, at 800 ms. Leaving the screen first cancels the job, and then
                            // onContinue is never called.
                            delay(500)
                            AnalyticsManager2.registerActionPair("Follow Tags", "Level" to selectedLevel.value)
                            onContinue(selectedLevel.value)
                        }
                    }
                )
            }
        }
    }
}
