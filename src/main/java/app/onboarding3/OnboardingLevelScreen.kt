/*
 * Lets the user pick one vocabulary level during onboarding, where choosing an option also moves
 * on. Options come from TagManager and are drawn as tick-marked rows whose leading content is
 * built from each tag's description and position. The rows cascade in after the two header slots.
 * The remembered selectedTag starts from the passed tag and is set before onContinue is launched
 * on the composition's coroutine scope.
 */
package app.onboarding3

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.velmerel.managers.TagManager
import com.velmerel.model.Tag
import app.res.StringIds
import app.onboarding.AnimatedOnboardingHeader
import app.onboarding.OnboardingOptionList
import app.onboarding.onboardingCascadeIn
import app.onboarding.getContentModifier
import app.onboarding.getAlignment
import app.onboarding.getContentPadding
import app.onboarding.optionLeadingContent
import app.onboarding.rememberOnboardingAppeared
import app.ui.tables.renderSelectionTickWrapper
import kotlinx.coroutines.launch

@Composable
fun OnboardingLevelScreen(tag: Tag?, onContinue: (Tag?) -> Unit) {
    val scope = rememberCoroutineScope()
    // Not remembered, so the list is fetched again on every recomposition of this screen.
    val tags = TagManager.getVocabularyTags()
    // The initial tag is only read on first composition; a later change to the tag parameter does
    // not reset the selection.
    var selectedTag by remember { mutableStateOf(tag) }

    val appeared = rememberOnboardingAppeared()
    // For example, 4 level tags give 6 steps, with the options at cascade indexes 2 through 5.
    val totalAnimatables = 2 + tags.size  // heading(2) + tags

    // The heading appears first, then each option cascades in after it
    Column(
        getContentModifier(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = getAlignment()
    ) {
        AnimatedOnboardingHeader(
            appeared = appeared,
            title = stringResource(StringIds.onboardingLevelTitle),
            subtitle = stringResource(StringIds.onboardingLevelSubtitle),
            totalAnimatables = totalAnimatables
        )

        OnboardingOptionList(
            stepKey = "level",
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(getContentPadding())
                .weight(1f)
        ) {
            // Offset by 2 so the options start after the header's two slots.
            tags.forEachIndexed { index, it ->
                val animatedModifier = onboardingCascadeIn(
                    modifier = Modifier,
                    appeared = appeared,
                    indexInParent = 2 + index,
                    totalAnimatables = totalAnimatables
                )
                Box(animatedModifier) {
                    renderSelectionTickWrapper(
                        text = TagManager.getLocalizedName(it.name ?: ""),
                        selected = selectedTag == it,
                        leading = optionLeadingContent(it.description ?: "", index, selectedTag == it),
                    ) {
                        // A single tap both selects the option and advances.
                        selectedTag = it
                        // onContinue runs in a coroutine on the composition-bound scope, so it
                        // happens after this click handler returns and is cancelled if the screen
                        // leaves composition first.
                        scope.launch {
                            onContinue(selectedTag)
                        }
                    }
                }
            }
        }
    }
}
