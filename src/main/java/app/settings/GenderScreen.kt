/*
 * Shows a settings screen where the user picks one gender from a fixed list of options.
 * GenderScreen reads the stored gender once, keeps it as Compose state and passes it to
 * GenderScreenContent with a callback. GenderScreenContent draws the choices and reports taps back
 * through that callback. The callback updates the state, saves the choice, sends it to billing and
 * logs an analytics event.
 */
package app.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.res.StringIds
import app.ui.tables.BackHandlerTracker
import app.ui.tables.SingleSelectionChip
import app.ui.tables.ToonRowChipList
import app.ui.tables.ScreenViewedEffect
import com.velmerel.view.components.BackNavigationIcon
import app.ui.tables.introductionTitle
import com.velmerel.view.components.ScreenTopBar
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.BillingManager
import com.velmerel.managers.ProfileKey
import app.content.Gender
import app.content.toDisplayName
import app.profile2.GenderPreferences
import ui.theme.AppTheme
import ui.theme.isToonStyle

@Composable
fun GenderScreen(onBackClicked: () -> Unit) {
    // The stored value is read only on the first composition, so later changes made elsewhere are
    // not picked up while this screen stays in the composition.
    val gender = remember {
        mutableStateOf(
            Gender.values().find {
                // A stored "others" also selects Other. If no value matches, find gives null and
                // no option shows as selected.
                it.value == GenderPreferences.getGender() || (it == Gender.Other && GenderPreferences.getGender() == "others")
            }
        )
    }
    // Choose the offered gender options and their order
    val genders = remember {
        // Both conditions compare fixed strings: the first is false and the second is true. So the
        // four-option list that starts with Female and includes Other is the one used.
        if (listOf("biblewidgets").contains("motivation")) {
            listOf(Gender.Female, Gender.Male, Gender.NotToSay)
        } else if ("motivation" == "motivation") {
            listOf(Gender.Female, Gender.Male, Gender.Other, Gender.NotToSay)
        } else {
            listOf(Gender.Male, Gender.Female, Gender.Other, Gender.NotToSay)
        }
    }

    // A tap first updates the local state so the selected chip redraws, then saves the raw enum
    // value and reports the same value to billing and analytics.
    GenderScreenContent(gender.value, genders, { newGender ->
        gender.value = newGender
        GenderPreferences.setGender(newGender.value)
        BillingManager.setSubscriberAttributes(ProfileKey.Gender to newGender.value)
        AnalyticsManager.trackEventWithPair(
            "Gender Touched",
            "Gender" to newGender.value
        )
    }, onBackClicked)
}

@Composable
fun GenderScreenContent(
    gender: Gender?,
    genders: List<Gender>,
    onGenderChanged: (Gender) -> Unit,
    onBackClicked: () -> Unit
) {
    val context = LocalContext.current
    // Both calls get different event names, so each view of this screen passes two names to
    // ScreenViewedEffect.
    ScreenViewedEffect("Gender Identity View")
    ScreenViewedEffect("Gender Identity Screen - Viewed")

    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(StringIds.genderScreenTitle),
                navigationIcon = {
                    BackNavigationIcon {
                        AnalyticsManager.trackBackButtonTapped("Gender Identity")
                        onBackClicked()
                    }
                },
            )
        },
        containerColor = AppTheme.colorScheme.screenBackground
    ) { contentPadding ->
        if (isToonStyle(AppTheme.styles)) {
            // The toon style shows the options as a chip list, without the introduction title used
            // in the other branch.
            ToonRowChipList(
                items = genders,
                itemLabel = {
                    it.toDisplayName(context)
                },
                isSelected = {
                    it == gender
                },
                onItemClick = {
                    onGenderChanged(it)
                },
                modifier = Modifier
                    .padding(contentPadding)
            )
        } else {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(contentPadding)
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start
            ) {
                introductionTitle(stringResource(StringIds.genderIntroduction))
                // weight(1f) gives the list the height left below the title, so the options scroll
                // inside that space.
                LazyColumn(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Options are compared with the current enum value, so at most one chip is
                    // selected, and none when gender is null.
                    items(genders) { genderOption ->
                        SingleSelectionChip(
                            text = genderOption.toDisplayName(context),
                            selected = genderOption == gender,
                            onClick = { onGenderChanged(genderOption) },
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                }
            }
        }
    }
    // Gets the same screen name and callback as the top-bar back icon.
    BackHandlerTracker("Gender Identity", onBackClicked)
}
