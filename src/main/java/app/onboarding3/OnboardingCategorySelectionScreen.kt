/*
 * Shows a scrollable set of topic chips during onboarding and hands the chosen topics to
 * onContinue. Tag ids get a language suffix for non-English settings, while the labels come from
 * TagsManager by each tag's name. Each tap toggles a tag in a remembered state list, and that list
 * drives both the chip's selected look and its feedback modifier. The header, chips, trial label
 * and Continue button are staggered by one index scheme measured against totalAnimatables.
 * Continue logs the joined tag ids to analytics first and then passes the list on.
 */
package app.onboarding3

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.TagsManager
import com.velmerel.model.Tag
import app.onboarding.AnimatedOnboardingHeader
import app.onboarding.alignment
import app.onboarding.contentModifier
import app.onboarding.onboardingCascadeIn
import app.onboarding.onboardingCtaEntrance
import app.onboarding.onboardingMultiSelectFeedback
import app.onboarding.rememberOnboardingAppeared
import app.ui.tables.multipleSelectionChip
import app.ui.tables.PrimaryButton
import app.ui.tables.OnboardingFreeTrialLabel as freeTrialLabel
import app.res.StringIds
import app.common.util.joinTagIds

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun OnboardingCategorySelectionScreen(onContinue: (reasons: List<Tag>) -> Unit) {
    // The suffix is empty for "en"; any other value v becomes "-v", so for "fr" the discipline tag
    // id is "discipline-fr".
    val language = SettingsManager.getLanguage().takeIf { it != "en" }?.let { "-$it" } ?: ""
    // A snapshot list, so adding or removing a tag recomposes every chip that reads it; tags stay
    // in tap order, and the contains check in onClick keeps duplicates out.
    val reasons = remember { mutableStateListOf<Tag>() }
    // Remembered with no keys, so the ids use the language read on first composition and are not
    // rebuilt if the setting changes while this screen stays composed.
    val topicTags = remember {
        listOf(
            Tag("discipline$language", "onboarding_categories_discipline"),
            Tag("affirmations$language", "onboarding_categories_affirmations"),
            Tag("deep$language", "onboarding_categories_deep"),
            Tag("love$language", "onboarding_categories_love"),
            Tag("overthinking$language", "onboarding_categories_overthinking"),
            Tag("positivity$language", "onboarding_categories_positivity"),
            Tag("motivation$language", "onboarding_categories_motivation"),
            Tag("unfiltered-motivation_nsfw$language", "onboarding_categories_unfiltered"),
            Tag("success$language", "onboarding_categories_success"),
            Tag("mental-health$language", "onboarding_categories_mental_health"),
            Tag("selfesteem$language", "onboarding_categories_self_esteem"),
            Tag("heartbroken$language", "onboarding_categories_heartbroken"),
            Tag("life-lessons$language", "onboarding_categories_life_lessons"),
            Tag("faith$language", "onboarding_categories_faith"),
            Tag("mental-toughness$language", "onboarding_categories_mental_toughness"),
        )
    }

    val appeared = rememberOnboardingAppeared()
    // With the 15 topics this is 18; the chips take cascade indexes 2 through 16, and the trial
    // label and CTA share index 17.
    val totalAnimatables = 3 + topicTags.size  // heading(2) + tags + CTA(1)

    val topicRelatedNames = listOf("iam", "motivation")

    Column(
        contentModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = alignment
    ) {
        AnimatedOnboardingHeader(
            visible = appeared,
            title = stringResource(StringIds.onboardingCategoriesTitle),
            subtitle = stringResource(StringIds.onboardingCategoriesSubtitle),
            step = totalAnimatables
        )

        // weight(1f) gives only this scroll area the leftover height, so the header above and the
        // label and button below stay fixed while the chips scroll.
        Box(
            Modifier
                .weight(1f)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(bottom = 16.dp)
        ) {
            FlowRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                topicTags.forEachIndexed { index, topic ->
                    Box(
                        Modifier.onboardingCascadeIn(
                            visible = appeared,
                            index = 2 + index,
                            step = totalAnimatables
                        ).onboardingMultiSelectFeedback(
                            selected = reasons.contains(topic)
                        )
                    ) {
                        // The list is read during composition, so this chip recomposes whenever
                        // the selection changes.
                        val isSelected = reasons.contains(topic)

                        multipleSelectionChip(
                            title = TagsManager.getStringByName(topic.name ?: ""),
                            isSelected = isSelected,
                            onClick = {
                                reasons.let {
                                    // contains and remove match through Tag equality; the same
                                    // instances from topicTags are stored, so a second tap removes
                                    // the tag the first tap added.
                                    if (it.contains(topic)) {
                                        it.remove(topic)
                                    } else {
                                        it.add(topic)
                                    }
                                }
                            }
                        )
                    }
                }
            }
        }

        // Draws the trial label at the same cascade index as the CTA, so both animate in on the
        // last step.
        if (topicRelatedNames.contains("motivation")) {
            freeTrialLabel(
                modifier = Modifier.onboardingCascadeIn(
                    visible = appeared,
                    index = 2 + topicTags.size,
                    step = totalAnimatables
                )
            )
        }

        // Nothing disables the button when no topic is selected; onContinue then receives an empty
        // list.
        PrimaryButton(
            stringResource(StringIds.onboardingContinue),
            Modifier.fillMaxWidth().onboardingCtaEntrance(
                visible = appeared,
                index = 2 + topicTags.size,
                step = totalAnimatables
            )
        ) {
            // The event is tracked before the selection is handed off, with the topics flattened
            // by joinTagIds.
            AnalyticsManager.trackEvent(
                "Onboarding Topics Followed Screen - Continue Button Tapped",
                "Topics Followed" to reasons.joinTagIds()
            )
            // The remembered state list itself is passed, not a copy taken at tap time.
            onContinue(reasons)
        }
    }
}
