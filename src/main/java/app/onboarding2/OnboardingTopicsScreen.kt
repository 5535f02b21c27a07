/*
 * Shows the topic-interest step of onboarding as a multi-select checklist over five fixed topics,
 * with a Continue button. Tapping a row adds or removes its tag in a Compose state list, which
 * redraws the checkmarks. Continue logs the chosen tag ids and then passes that same state list to
 * onContinue.
 */
package app.onboarding2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.resources.ResourceIds
import app.ui.tables.onboardingCheck
import app.ui.tables.onboardingHeader
import app.ui.tables.PrimaryButton
import app.common.util.joinTagIds
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.TagsManager
import com.velmerel.model.Tag
import onboarding2.OnboardingCommon

@Composable
fun OnboardingTopicsScreen(
    onContinue: (MutableList<Tag>) -> Unit,
) {
    // This list is built once per composition. Each name is a lookup key that
    // TagsManager.getStringByName turns into the visible label.
    val tags = remember {
        listOf(
            Tag(id = "psychology",   name = "onboarding_topics_psychology"),
            Tag(id = "nature",       name = "onboarding_topics_nature"),
            Tag(id = "business",     name = "onboarding_topics_business"),
            Tag(id = "funny_facts",  name = "onboarding_topics_funny_facts"),
            Tag(id = "life_hacks",   name = "onboarding_topics_life_hacks"),
        )
    }
    // Holding the selection in a snapshot state list makes toggles recompose the checkmarks, and
    // tags stay in the order they were tapped.
    val selected = remember { mutableStateListOf<Tag>() }

    fun toggle(tag: Tag) {
        // Membership relies on Tag equality. Every tap passes one of the remembered instances, so
        // the same tag always toggles in and out.
        if (selected.contains(tag)) selected.remove(tag) else selected.add(tag)
    }
    fun continueTapped() {
        AnalyticsManager2.registerActionPair(
            "Onboarding Topics Screen - Continue Button Tapped",
            "Topics" to selected.joinTagIds(),
        )
        // The live state list is passed as is, so a later toggle on this screen changes what the
        // caller received. Continue has no check for an empty selection, so tapping it with
        // nothing chosen passes an empty list.
        onContinue(selected)
    }

    Column(
        modifier = OnboardingCommon.columnPadding,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = OnboardingCommon.horizontalAlignment,
    ) {
        onboardingHeader(
            title    = stringResource(ResourceIds.onboardingTopicsTitle),
            subtitle = stringResource(ResourceIds.onboardingTopicsSubtitle),
        )

        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(OnboardingCommon.itemPadding),
            verticalArrangement = OnboardingCommon.verticalSpacing,
            horizontalAlignment = Alignment.Start
        ) {
            // Chips
            for (tag in tags) {
                // A null tag name falls back to an empty key. multiSelect lets several rows be
                // checked at once.
                onboardingCheck(
                    text = TagsManager.getStringByName(tag.name ?: ""),
                    selected = selected.contains(tag),
                    onClick = { toggle(tag)
                    },
                    multiSelect = true)
            }
        }

        // The weighted spacer takes up the leftover height, which keeps the Continue button at the
        // bottom of the column.
        Spacer(modifier = Modifier.weight(1f))

        PrimaryButton(
            text = stringResource(ResourceIds.onboardingTopicsContinue),
            modifier = Modifier.fillMaxWidth(),
            onClick = { continueTapped() }
        )
    }
}
