/*
 * Shows the onboarding gender question. showGenderScreen hands GenderScreenContent a check-row
 * builder, and GenderScreenContent draws a header above a scrolling list of
 * GenderPreferences.genders. A tap launches a coroutine that first stores the choice and sends
 * analytics through onGenderTouched, then passes the gender to setAndNotify with the caller's
 * callback.
 */
package app.onboarding2

import androidx.compose.foundation.layout.Arrangement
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
import app.profile2.Gender
import app.profile2.GenderPreferences
import app.resources.R
import app.ui.tables.onboardingCheck
import app.ui.tables.onboardingHeader
import com.velmerel.managers.AnalyticsManager2
import kotlinx.coroutines.launch
import onboarding2.OnboardingCommon
import onboarding2.OnboardingCommon.rememberBlockingDelayedSelection

@Composable
fun showGenderScreen(
    selectedGender: Gender? = null,
    backTrigger: String? = null,
    onGenderSelected: (Gender) -> Unit
) {
    val coroutineScope = rememberCoroutineScope()
    // Seeded from selectedGender; a row shows as checked only when its gender equals this state's
    // value.
    val delayedGender = rememberBlockingDelayedSelection(
        selectedId = selectedGender
    )

    GenderScreenContent(
        modifier = OnboardingCommon.columnPadding,
        resetKey = backTrigger,
        itemContent = { gender ->
            onboardingCheck(
                text = stringResource(gender.stringRes),
                selected = delayedGender.value == gender,
                onClick = {
                    coroutineScope.launch {
                        // Runs before setAndNotify, so the stored gender and its analytics are in
                        // place before onGenderSelected can receive the choice.
                        onGenderTouched(gender.label)
                        delayedGender.setAndNotify(gender, onGenderSelected)
                    }
                }
            )
        }
    )
}

@Composable
fun GenderScreenContent(
    modifier: Modifier = Modifier,
    itemContent: @Composable (Gender) -> Unit,
    resetKey: String? = null
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = OnboardingCommon.horizontalAlignment
    ) {
        onboardingHeader(
            title = stringResource(R.string.onboarding_section_gender_title),
            subtitle = stringResource(R.string.onboarding_section_gender_subtitle)
        )

        // The list is read once and kept for the life of this composable, so later changes to it
        // do not appear while the screen stays shown.
        val genderOptions = remember { GenderPreferences.genders }
        // Only this inner column scrolls, so the header stays fixed above a long option list.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(OnboardingCommon.itemPadding),
            verticalArrangement = OnboardingCommon.verticalSpacing,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            genderOptions.forEach {
                itemContent(it)
            }
        }
    }
}

/**
 * Receives the gender's label from the click handler. It stores the label, flags the gender as
 * updated, then reports it.
 */
fun onGenderTouched(genderKey: String) {
    GenderPreferences.setGender(genderKey)
    GenderPreferences.setGenderUpdated(true)

    // Analytics
    AnalyticsManager2.registerActionPair(
        "Gender Touched",
        "Gender" to genderKey
    )

    // Reads the gender back after setGender, so the broadcast carries whatever the store now holds
    // rather than the raw key.
    AnalyticsManager2.broadcastPairs(
        "Gender" to GenderPreferences.getGender().toString()
    )
}
