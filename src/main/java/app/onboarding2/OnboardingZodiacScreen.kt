/*
 * Shows a header above a scrollable list of every ZodiacSign entry and leaves how each row is
 * drawn to the itemContent lambda. OnboardingZodiacScreen supplies that lambda: each row is a
 * check chip with a leading icon. A row counts as checked when its sign equals the value in a
 * remembered selection holder, which starts from selectedSign. A click launches setAndNotify with
 * that sign and onZodiacSignSelected.
 */
package app.onboarding2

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
import androidx.compose.ui.util.fastForEach
import app.R
import app.profile2.ZodiacSign
import app.ui.tables.onboardingCheck
import app.ui.tables.ChipLeadingIcon
import app.ui.tables.onboardingHeader
import kotlinx.coroutines.launch
import onboarding2.OnboardingCommon.columnPadding
import onboarding2.OnboardingCommon.itemPadding
import onboarding2.OnboardingCommon.rememberBlockingDelayedSelection
import onboarding2.OnboardingCommon.horizontalAlignment
import onboarding2.OnboardingCommon.verticalSpacing

@Composable
fun OnboardingZodiacScreen(selectedSign: ZodiacSign? = null, onZodiacSignSelected: (ZodiacSign) -> Unit) {
    val scope = rememberCoroutineScope()
    val delayedSelectZodiACSign = rememberBlockingDelayedSelection(selectedSign)
    OnboardingZodiacScreenContent(
        modifier = columnPadding) {
        val selected = stringResource(it.iconRes)
        // Checked state is read from the holder on each recomposition, and the entries are
        // distinct, so at most one row matches the held value.
        val checked = delayedSelectZodiACSign.value == it
        // The click runs setAndNotify in a coroutine because it is a suspend call. That coroutine
        // is cancelled when this screen leaves composition.
        onboardingCheck(text =  selected, selected = checked, icon = {
            ChipLeadingIcon(it.imageRes, delayedSelectZodiACSign.value == it, Modifier.size(28.dp))
        }, onClick = {  scope.launch {delayedSelectZodiACSign.setAndNotify(it, onZodiacSignSelected)} })
    }
}

@Composable
fun OnboardingZodiacScreenContent(modifier: Modifier = Modifier, itemContent: @Composable (ZodiacSign) -> Unit) {

    Column(modifier =  modifier,
        horizontalAlignment = horizontalAlignment) {
    onboardingHeader(stringResource(R.string.what_is_your_zodiac_sign),
        stringResource(R.string.zodiac_helps))
    // The entry list is remembered so it is not rebuilt on recomposition. Rows appear in the
    // enum's declaration order.
    val zodiacSigns = remember { ZodiacSign.entries }
    // Only this inner column scrolls, so the header above stays in place.
    Column(modifier = Modifier.verticalScroll(
        rememberScrollState()
    ).padding(itemPadding), verticalArrangement = verticalSpacing, horizontalAlignment = Alignment.Start) {
        zodiacSigns.fastForEach {
            itemContent(it)
        }
    }
}}
