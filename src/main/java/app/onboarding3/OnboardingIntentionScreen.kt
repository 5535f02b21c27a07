/*
 * Shows a multi-select list of every Intention, seeded from previously saved choices, under an
 * animated header, with a continue button at the bottom. Selection lives in a Compose snapshot
 * list that the list rows toggle and that the button hands on, after logging it to analytics, to
 * onContinue. Header, rows and button all take a stagger index from one shared numbering so their
 * entrance animations play in sequence.
 */
package app.onboarding3

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.model.Intention
import app.onboarding.onboardingMultiSelectFeedback
import app.onboarding.onboardingCascadeIn
import app.onboarding.onboardingCtaEntrance
import app.onboarding.AnimatedOnboardingHeader
import app.onboarding.rememberOnboardingAppeared
import app.onboarding.OnboardingLayout
import app.res.StringIds
import app.ui.tables.PrimaryButton
import app.ui.tables.onboardingCheck
import com.velmerel.managers.AnalyticsManager

@Composable
fun OnboardingIntentionScreen(
    savedReasons: List<Intention> = emptyList(),
    onContinue: (List<Intention>) -> Unit
) {
    val context = LocalContext.current
    // All enum entries, in declaration order; remembered so the list and the index math below stay
    // fixed across recompositions.
    val availableIntentions = remember { Intention.entries }
    // Seeded from savedReasons only on first composition (remember has no key), so later changes
    // to savedReasons do not reset the user's picks; as a snapshot list, every add or remove
    // recomposes the rows that read it.
    val selected = remember { savedReasons.toMutableStateList() }
    val enterAnimation = rememberOnboardingAppeared()
    // Stagger positions for the entrance animations; list items start at 2
    val intentionsBaseIndex = 2
    // Example: with 5 intentions the rows use indices 2 to 6, so checkboxBaseIndex is 7 and
    // titleIndex is 8.
    val checkboxBaseIndex = intentionsBaseIndex + availableIntentions.size
    val titleIndex = checkboxBaseIndex + 1

    Column(
        modifier = OnboardingLayout.contentModifier,
        horizontalAlignment = OnboardingLayout.contentAlignment,
        verticalArrangement = Arrangement.Top
    ) {
        val titleText = stringResource(StringIds.intentionTitle)
        val subtitleText = stringResource(StringIds.intentionSubtitle)
        AnimatedOnboardingHeader(
            isVisible = enterAnimation,
            title = titleText,
            subtitle = subtitleText,
            titleIndex = titleIndex
        )

        LazyColumn(
            modifier = Modifier.weight(1f),
            contentPadding = PaddingValues(vertical = 4.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // titleIndex is passed as the cascade's maxIndex; every row index (index + 2) stays
            // below it.
            populateIntentionList(
                intentions = availableIntentions,
                isVisible = enterAnimation,
                intentionCheckboxIndex = titleIndex,
                selected = selected
            )
        }

        val ctaText = stringResource(StringIds.intentionContinue)
        // Both CTA stagger indices come from the same numbering as the header and rows.
        val ctaModifier = Modifier.fillMaxWidth().onboardingCtaEntrance(
            isVisible = enterAnimation,
            checkNonEmptyIndex = checkboxBaseIndex,
            noNonEmptyIndex = titleIndex,
            requireSelection = true
        )
        // The button is always enabled, so an empty selection reaches onContinue as an empty list.
        PrimaryButton(
            textButton = ctaText,
            modifier = ctaModifier,
            enabled = true,
            onClick = { logAndContinue(selected, onContinue, context) }
        )
    }
}

private fun LazyListScope.populateIntentionList(
    intentions: List<Intention>,
    isVisible: Boolean,
    intentionCheckboxIndex: Int,
    selected: SnapshotStateList<Intention>
) {
    // Items are not keyed; rows are identified by position, which is stable because
    // availableIntentions never changes.
    itemsIndexed(intentions) { index, intention ->
        val isSelected = selected.contains(intention)
        Box(
            modifier = Modifier.onboardingCascadeIn(
                    isVisible = isVisible,
                    itemIndex = index + 2,
                    maxIndex = intentionCheckboxIndex
                ).onboardingMultiSelectFeedback(
                isSelected = isSelected
            )
        ) {
            val label = stringResource(intention.labelRes)
            onboardingCheck(
                text = label,
                selected = isSelected,
                onClick = {
                    if (selected.contains(intention)) selected.remove(intention) else selected.add(intention)
                },
                enabled = true
            )
        }
    }
}

private fun logAndContinue(
    selected: List<Intention>,
    onContinue: (List<Intention>) -> Unit,
    context: Context
) {
    // Labels are joined with "+" in selection order, for example two picks give "LabelA+LabelB".
    AnalyticsManager.trackEventWithPair(
        event = "Intention Touched",
        prop = "Intention" to selected.joinToString("+") { resolveIntentionLabel(context, it) }
    )
    // onContinue receives the same list instance that the screen keeps mutating.
    onContinue(selected)
}

/**
 * Uses Context.getString because this runs inside a click handler, outside composition, where the
 * composable stringResource cannot be called.
 */
private fun resolveIntentionLabel(context: Context, intention: Intention): CharSequence =
    context.getString(intention.labelRes)
