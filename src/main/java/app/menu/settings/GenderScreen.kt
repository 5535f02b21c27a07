/*
 * Shows a settings screen where the user picks one gender option from a list, and stores and
 * reports the choice. GenderScreen holds the selected value in Compose state and builds the option
 * list. It passes both, with a change callback, to GenderScreenContent, which only draws chips and
 * forwards taps back. Each tap flows from the chip to the callback, which updates the state, saves
 * the preference, sets a billing attribute and logs an analytics action.
 */
package app.menu.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.R
import app.content.Gender
import app.content.GenderUtils
import app.profile2.GenderPreferences
import app.theme.AppTheme
import com.velmerel.view.components.BackNavigationIcon
import app.view.components.ScreenAnalyticsEffect
import app.view.components.ScreenAnalyticsTracker
import app.ui.tables.menuSectionHeader
import com.velmerel.view.components.ScreenTopBar
import app.view.components.singleSelectionChip
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.BillingManager
import com.velmerel.managers.ProfileKey

/**
 * High-level entry point for Gender Identity.
 * Owns business logic (preferences, attributes, analytics).
 */
@Composable
fun GenderScreen(
    onBackClicked: () -> Unit,
) {
    // The stored value is read once, when the screen enters composition, and matched against each
    // entry's value. If nothing matches, the state is null and no chip shows as selected.
    val genderState: MutableState<Gender?> = remember {
        mutableStateOf(Gender.entries.firstOrNull { it.value == GenderPreferences.getGender() })
    }

    // Available options and their order depend on the app variant.
    val genders: List<Gender> = remember {
        // Branches are tested in order and the first true one supplies the list. Because remember
        // has no keys, the list is built once per composition.
        when {
            listOf("biblewidgets").contains("motivation") -> listOf(
                Gender.Female,
                Gender.Male,
                Gender.NotToSay,
            )

            listOf("lk", "motivation").contains("motivation") -> listOf(
                Gender.Female,
                Gender.Male,
                Gender.Other,
                Gender.NotToSay,
            )

            else -> listOf(
                Gender.Male,
                Gender.Female,
                Gender.Other,
                Gender.NotToSay,
            )
        }
    }

    // Keying on genderState keeps the same lambda instance across recompositions. The state is set
    // first so the chip highlight updates. Tapping the already selected option repeats every step,
    // with no check for an unchanged value.
    val onGenderChanged: (Gender) -> Unit = remember(genderState) {
        { gender ->
            genderState.value = gender
            GenderPreferences.setGender(gender.value)
            BillingManager.setSubscriberAttributes(ProfileKey.Gender to gender.value)
            AnalyticsManager.trackAction("Gender Touched", "Gender" to gender.value)
        }
    }

    // The content composable holds no state of its own and depends only on these four arguments.
    GenderScreenContent(
        gender = genderState.value,
        genders = genders,
        onGenderChanged = onGenderChanged,
        onBackClicked = onBackClicked,
    )
}

/**
 * List of gender options with selection.
 */
@Composable
fun GenderScreenContent(
    gender: Gender?,
    genders: List<Gender>,
    onGenderChanged: (Gender) -> Unit,
    onBackClicked: () -> Unit,
) {
    // The context is read here, in composable scope, so the item lambdas can use it to resolve
    // display names.
    val context = LocalContext.current

    ScreenAnalyticsEffect(eventBase = "Gender Identity View")
    ScreenAnalyticsEffect(eventBase = "Gender Identity Screen - Viewed")

    val colorScheme = AppTheme.colorScheme
    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(R.string.gender_title),
                navigation = {
                    BackNavigationIcon {
                        // The category event is logged before control passes to the caller's back
                        // handler.
                        AnalyticsManager.trackCategoryViewed("Gender Identity")
                        onBackClicked()
                    }
                },
            )
        },
        containerColor = colorScheme.background,
    ) { paddingValues: PaddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            menuSectionHeader(stringResource(R.string.gender_header))
            // weight(1f) gives the list the height left below the header, so it scrolls inside the
            // Column.
            LazyColumn(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // A chip is selected only when its entry equals the current value, so a null value
                // leaves every chip unselected.
                items(genders) { item ->
                    singleSelectionChip(
                        text = GenderUtils.toDisplayName(item, context),
                        selected = gender == item,
                        onClick = { onGenderChanged(item) },
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
            }
        }
    }

    // The tracker receives the same back callback that the top bar's icon calls.
    ScreenAnalyticsTracker(eventBase = "Gender Identity", onBackClicked = onBackClicked)
}
