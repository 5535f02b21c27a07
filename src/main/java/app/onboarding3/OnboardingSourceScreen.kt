/*
 * Lists every Source as a selectable check row under an animated header. Each row fades in on a
 * cascade that is offset past the header. Selection state lives in a delayed-selection holder that
 * is seeded from the optional source argument. A tap launches a coroutine that hands the chosen
 * source to selectSourceCoroutine together with that holder and the caller's callback.
 */
package app.onboarding3

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.onboarding.AnimatedOnboardingHeader
import app.onboarding.OnboardingOptionBadge
import app.onboarding.OnboardingOptionList
import app.onboarding.alignment
import app.onboarding.contentModifier
import app.onboarding.onboardingCascadeIn
import app.onboarding.paddingValues
import app.onboarding.rememberBlockingDelayedSelection
import app.onboarding.rememberOnboardingAppeared
import app.res.StringIds
import app.ui.tables.onboardingCheck
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.MotivationSourcePrefs
import com.velmerel.managers.Source
import kotlinx.coroutines.launch

@Composable
fun OnboardingSourceScreen(
    source: Source? = null,
    onSourceSelected: (Source) -> Unit
) {
    // This scope belongs to the composition, so a selection coroutine still running when the
    // screen leaves composition is cancelled.
    val scope = rememberCoroutineScope()
    // The holder's selectedId decides which row shows as selected. When source is null, no row
    // starts highlighted.
    val delayedSelection = rememberBlockingDelayedSelection(initialSelectedId = source)

    OnboardingSourceScreenContent(
        modifier = contentModifier,
        itemContent = { s ->
            val isSelected = delayedSelection.selectedId == s
            onboardingCheck(
                text = stringResource(s.label),
                selected = isSelected,
                leadingContent = OnboardingOptionBadge(
                    icon = s.icon,
                    index = s.ordinal,
                    isSelected = delayedSelection.selectedId == s
                ),
                onClick = {
                    scope.launch {
                        // Selection runs inside a coroutine, so any waiting done by
                        // selectSourceCoroutine does not block the click handler.
                        selectSourceCoroutine(s, delayedSelection, onSourceSelected)
                    }
                }
            )
        }
    )
}

@Composable
fun OnboardingSourceScreenContent(
    modifier: Modifier = Modifier,
    itemContent: @Composable (Source) -> Unit
) {
    // Remembering the entries list means the same list is reused across recompositions. Its size
    // also feeds the cascade timing below.
    val sources = remember { Source.entries }
    val appeared = rememberOnboardingAppeared()
    // The header and every row share this delay start. For example, with 5 sources cascadeStart is
    // 7 and the rows take cascade indices 2 through 6.
    val cascadeStart = sources.size + 2
    Column(modifier = modifier, horizontalAlignment = alignment) {
        AnimatedOnboardingHeader(
            appeared = appeared,
            title = stringResource(StringIds.source_main_title),
            subtitle = stringResource(StringIds.source_main_subtitle),
            cascadeStart = cascadeStart
        )
        OnboardingOptionList(
            stepId = "source",
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(paddingValues),
        ) {
            // Rows are indexed from 2, following enum declaration order. The itemContent lambda
            // supplies each row's actual content.
            sources.forEachIndexed { index, s ->
                Box(
                    modifier = Modifier.onboardingCascadeIn(
                        appeared = appeared,
                        cascadeIndex = index + 2,
                        cascadeDelayStart = cascadeStart
                    ),
                    contentAlignment = Alignment.Center
                ) { itemContent(s) }
            }
        }
    }
}

/**
 * Stores the source key and sets the updated flag in MotivationSourcePrefs before sending the
 * "Source Touched" analytics event with that key.
 */
fun trackSourceTouched(sourceKey: String) {
    MotivationSourcePrefs.setMotivationSource(sourceKey)
    MotivationSourcePrefs.setMotivationUpdated(true)
    AnalyticsManager.trackEventWithProperty("Source Touched", "Source" to sourceKey)
}
