/*
 * Shows a scrollable grid of topic chips the user can toggle on and off, then hands the chosen
 * tags onward. The tag ids are built from the current language setting. The selection lives in a
 * remembered snapshot state list, so chip taps recompose the chips straight away. The continue
 * button logs the joined ids to analytics first and only then calls onContinue.
 */
package app.onboarding2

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
import app.common.util.joinTagIds
import app.resources.ResourceIds
import app.ui.tables.onboardingHeader
import app.ui.tables.multipleSelectionChip
import app.ui.tables.PrimaryButton
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.TagsManager
import com.velmerel.model.Tag
import onboarding2.OnboardingCommon.columnPadding as screenModifier
import onboarding2.OnboardingCommon.horizontalAlignment

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun categorySelectionScreen(onContinue: (List<Tag>) -> Unit) {
    val lang = SettingsManager.getLanguage()
    // Tag ids carry a language suffix, except for English
    val suffix = lang.takeUnless { it == "en" }?.let { "-$it" } ?: ""
    // The list is built once, when the screen first composes, because remember has no key, so the
    // suffix comes from the language current at that moment. With language "de" the first id
    // becomes "discipline-de", while with "en" it stays "discipline".
    val tags = remember {
        listOf(
            Tag("discipline$suffix", "onboarding_categories_discipline"),
            Tag("affirmations$suffix", "onboarding_categories_affirmations"),
            Tag("deep$suffix", "onboarding_categories_deep"),
            Tag("love$suffix", "onboarding_categories_love"),
            Tag("overthinking$suffix", "onboarding_categories_overthinking"),
            Tag("positivity$suffix", "onboarding_categories_positivity"),
            Tag("motivation$suffix", "onboarding_categories_motivation"),
            Tag("unfiltered-motivation_nsfw$suffix", "onboarding_categories_unfiltered"),
            Tag("success$suffix", "onboarding_categories_success"),
            Tag("mental-health$suffix", "onboarding_categories_mental_health"),
            Tag("selfesteem$suffix", "onboarding_categories_self_esteem"),
            Tag("heartbroken$suffix", "onboarding_categories_heartbroken"),
            Tag("life-lessons$suffix", "onboarding_categories_life_lessons"),
            Tag("faith$suffix", "onboarding_categories_faith"),
            Tag("mental-toughness$suffix", "onboarding_categories_mental_toughness")
        )
    }
    // Holds the selected tags in tap order. The chips read this list during composition, so each
    // add or remove recomposes them; contains and remove rely on Tag's equality.
    val selected = remember { mutableStateListOf<Tag>() }
    Column(
        modifier = screenModifier,
        horizontalAlignment = horizontalAlignment
    ) {
        onboardingHeader(
            stringResource(ResourceIds.onboarding_categories_title),
            stringResource(ResourceIds.onboarding_categories_subtitle)
        )
        // weight(1f) gives the scrolling chip area whatever height the header and button leave,
        // which keeps the button on screen however many chip rows wrap.
        Box(
            modifier = Modifier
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
                // Each chip's label comes from TagsManager, looked up by the tag's name, and its
                // checked state is read from selected on every recomposition.
                tags.forEach { tag ->
                    multipleSelectionChip(
                        TagsManager.getStringByName(tag.name ?: ""),
                        selected.contains(tag),
                        onClick = {
                            if (selected.contains(tag)) {
                                // This is a toggle: a tag is added only when it is absent, so the
                                // list never holds the same tag twice.
                                selected.remove(tag)
                            } else {
                                selected.add(tag)
                            }
                        }
                    )
                }
            }
        }
        // Logging runs before onContinue. The callback receives the state list object itself
        // rather than a snapshot copy.
        PrimaryButton(
            text = stringResource(ResourceIds.onboarding_categories_button),
            modifier = Modifier.fillMaxWidth(),
            onClick = {
                AnalyticsManager2.logEvent(
                    "Onboarding Topics Followed Screen - Continue Button Tapped",
                    "Topics Followed" to selected.joinTagIds()
                )
                onContinue(selected)
            }
        )
    }
}
