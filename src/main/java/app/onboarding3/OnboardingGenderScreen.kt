/*
 * Shows the onboarding step where the user picks a gender from the list in GenderPreferences, with
 * the header and each option animated in on first appearance. OnboardingGenderScreen holds the
 * coroutine scope and the delayed-selection state, and hands OnboardingGenderScreenContent a
 * lambda that draws each option through GenderOption. A tap saves the choice at once through
 * saveGender, and only then asks the selection state to call onGenderSelected after its delay.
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.res.StringIds
import app.onboarding.BlockingDelayedSelection
import app.onboarding.OnboardingOptionList
import app.onboarding.alignment
import app.onboarding.contentModifier
import app.onboarding.paddingValues
import app.onboarding.onboardingCascadeIn
import app.onboarding.rememberBlockingDelayedSelection
import app.onboarding.rememberOnboardingAppeared
import app.onboarding.AnimatedOnboardingHeader
import app.ui.tables.onboardingCheck
import app.profile2.Gender
import app.profile2.GenderPreferences
import com.velmerel.managers.AnalyticsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun OnboardingGenderScreen(
    gender: Gender? = null,
    tag: String? = null,
    onGenderSelected: (Gender) -> Unit
) {
    val scope: CoroutineScope = rememberCoroutineScope()
    // Seeded with the incoming gender, so a value chosen earlier shows as checked when the screen
    // opens.
    val selection = rememberBlockingDelayedSelection(gender)

    OnboardingGenderScreenContent(
        modifier = contentModifier,
        itemContent = { item ->
            GenderOption(
                gender = item,
                selection = selection,
                scope = scope,
                onGenderSelected = onGenderSelected
            )
        },
        tag = tag
    )
}

@Composable
private fun GenderOption(
    gender: Gender,
    selection: BlockingDelayedSelection,
    scope: CoroutineScope,
    onGenderSelected: (Gender) -> Unit,
) {
    val label = stringResource(gender.stringRes)
    // An option is checked only while the shared selection holds this exact gender, so checking
    // one unchecks the rest.
    val isSelected = selection.value == gender

    onboardingCheck(
        text = label,
        selected = isSelected,
        onClick = {
            scope.launch {
                // Saving runs before the delayed selection, so the preference and analytics are
                // written even if the delay never reaches the callback.
                saveGender(gender.label)
                selection.selectAfterDelay(gender) { onGenderSelected(gender) }
            }
        }
    )
}

@Composable
fun OnboardingGenderScreenContent(
    modifier: Modifier = Modifier,
    itemContent: @Composable (Gender) -> Unit,
    tag: String?
) {
    val genders = remember { GenderPreferences.genders }
    val appeared = rememberOnboardingAppeared()
    // The header and the options share one step count. With three genders it is 5, and the options
    // take cascade indexes 2, 3 and 4.
    val itemCount = genders.size + 2

    Column(
        modifier = modifier,
        horizontalAlignment = alignment
    ) {

        // The header is given the whole step count, so its timing matches the options' stagger.
        AnimatedOnboardingHeader(
            visible = appeared,
            title = stringResource(StringIds.onboardingGenderTitle),
            subtitle = stringResource(StringIds.onboardingGenderSubtitle),
            step = itemCount
        )

        this.OnboardingOptionList(
            screenId = "gender",
            plainModifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(paddingValues),
        ) {
            genders.forEachIndexed { index, item ->
                Box(
                    modifier = Modifier.onboardingCascadeIn(
                        visible = appeared,
                        index = index + 2,
                        step = itemCount
                    )
                ) { itemContent(item) }

            }
        }
    }
}

fun saveGender(genderKey: String) {
    // Marks the gender as updated as well as storing the key, so a stored value can be told apart
    // from one the user set here.
    GenderPreferences.setGender(genderKey)
    GenderPreferences.setGenderUpdated(true)
    AnalyticsManager.trackEventWithPair(
        "Gender Touched",
        "Gender" to genderKey
    )
    // The super property is read back from preferences after the write, so it reports the stored
    // value rather than the raw key.
    AnalyticsManager.setSuperProperties(
        "Gender" to GenderPreferences.getGender().toString()
    )
}
