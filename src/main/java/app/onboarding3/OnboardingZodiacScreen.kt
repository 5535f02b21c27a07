/*
 * Renders every zodiac sign as a selectable chip under an animated header, with the selection
 * logic kept apart from the layout. OnboardingZodiacScreen supplies each chip, and the chip's
 * highlight follows the value of a remembered delayed-selection holder.
 * OnboardingZodiacScreenContent only lays out the header and a scrolling column, and it calls the
 * supplied item content once per sign. A tap launches a coroutine that hands the sign and the
 * callback to the holder's selectAfterDelay.
 */
package app.onboarding3

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.util.fastForEachIndexed
import app.onboarding.AnimatedOnboardingHeader
import app.onboarding.alignment
import app.onboarding.arrangement
import app.onboarding.contentModifier
import app.onboarding.onboardingCascadeIn
import app.onboarding.paddingValues
import app.onboarding.rememberBlockingDelayedSelection
import app.onboarding.rememberOnboardingAppeared
import app.res.StringIds
import app.ui.tables.ChipLeadingIcon
import app.ui.tables.onboardingCheck
import com.velmerel.view.onboarding.screens.ZodiacSign
import kotlinx.coroutines.launch

@Composable
fun OnboardingZodiacScreen(
    selectedSign: ZodiacSign? = null,
    onZodiacSignSelected: (ZodiacSign) -> Unit,
) {
    // The scope is tied to the composition, so a pending selection coroutine is cancelled once the
    // screen leaves it.
    val scope = rememberCoroutineScope()
    // Receives selectedSign; the chip and its icon both compare each sign against this holder's
    // value to decide highlighting.
    val selection = rememberBlockingDelayedSelection(selectedSign)

    OnboardingZodiacScreenContent(
        modifier = contentModifier,
    ) { sign ->
        onboardingCheck(
            title = stringResource(sign.nameRes),
            isSelected = selection.value == sign,
            titleContent = {
                ChipLeadingIcon(
                    modifier = Modifier.size(28.dp),
                    iconRes = sign.iconRes,
                    isSelected = selection.value == sign,
                )
            },
            onClick = remember(scope, selection, sign, onZodiacSignSelected) {
                {
                    scope.launch {
                        // onZodiacSignSelected is passed through rather than called here, so the
                        // holder decides when the callback runs.
                        selection.selectAfterDelay(
                            value = sign,
                            onSelected = onZodiacSignSelected,
                        )
                    }
                }
            },
        )
    }
}

@Composable
fun OnboardingZodiacScreenContent(
    modifier: Modifier = Modifier,
    itemContent: @Composable (ZodiacSign) -> Unit,
) {
    val appeared = rememberOnboardingAppeared()
    // The sequence covers the header and one step per sign: with N signs, the signs take cascade
    // indices 2 to N+1 out of N+2 steps, so the last sign ends the sequence and no button step is
    // needed.
    val totalSteps = ZodiacSign.entries.size + 2

    Column(
        modifier = modifier,
        horizontalAlignment = alignment
    ) {
        AnimatedOnboardingHeader(
            appeared = appeared,
            titleLine1 = stringResource(StringIds.onboarding_zodiac_title_line1),
            titleLine2 = stringResource(StringIds.onboarding_zodiac_title_line2),
            totalSteps = totalSteps,
        )

        // entries is a fixed list, so remembering it only avoids re-reading it on recomposition.
        val zodiacSigns = remember { ZodiacSign.entries }

        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(paddingValues),
            verticalArrangement = arrangement,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            zodiacSigns.fastForEachIndexed { index, sign ->
                Box(
                    modifier = Modifier.onboardingCascadeIn(
                        appeared = appeared,
                        index = index + 2,
                        totalCount = totalSteps
                    ),
                    contentAlignment = Alignment.Center
                ) {
                    // Each sign's content sits in a centred Box that carries that sign's entrance
                    // animation, so the caller's content needs no animation of its own.
                    itemContent(sign)
                }
            }
        }
    }
}
