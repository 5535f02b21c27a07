/*
 * Builds the profile editing screens for age range, beliefs, denomination, level and relationship,
 * each a single-choice list over one shared layout. Each screen reads the stored profile value
 * once into Compose state, maps its choices to LanguageOption value and label pairs, and passes
 * the current selection as a string to ProfileFieldScreenContent. A tap updates the local state,
 * writes the new value into UserProfileStore and logs an analytics event.
 * ProfileFieldScreenContent logs the view, draws a top bar with a tracked back button, and shows
 * either a toon-style row list or a titled lazy column.
 */
package app.settings

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.res.StringIds
import app.ui.tables.BackHandlerTracker
import app.ui.tables.ToonRowChipList
import app.ui.tables.ScreenViewedEffect
import com.velmerel.view.components.BackNavigationIcon
import app.ui.tables.introductionTitle
import com.velmerel.view.components.ScreenTopBar
import com.velmerel.managers.AgeGroupManager
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.TagsManager
import ui.theme.AppTheme
import ui.theme.DeviceTypes
import app.profile2.AgeRange
import app.profile2.Denomination
import app.profile2.ReligiousView
import app.profile2.UserProfileStore
import app.profile2.RelationshipStatus
import kotlinx.coroutines.CoroutineScope

@Composable
fun AgeRangeScreen(onBackClicked: () -> Unit) {
    val selectedAgeRange = rememberSelectedAgeRange()
    // Options are keyed by AgeRange.key, so the current selection is passed as its key and matched
    // against LanguageOption.value.
    ProfileFieldScreenContent(
        title = stringResource(StringIds.ageRangeTitle),
        question = stringResource(StringIds.ageRangeQuestion),
        options = AgeRange.entries.map { LanguageOption(it.key, stringResource(it.stringRes)) },
        selected = getSelectedAgeRange(selectedAgeRange)?.key,
        screenName = "Age Edit",
        viewedAction = "Age Edit Screen - Viewed",
        onOptionSelected = onAgeRangeSelected(
            context = LocalContext.current,
            selectedAgeRange = selectedAgeRange
        ),
        onBackClicked = onBackClicked
    )
}

/**
 * Reads the stored age once when the screen enters composition; later recompositions keep the same
 * state, so taps change it without reloading the profile.
 */
@Composable
private fun rememberSelectedAgeRange(): MutableState<AgeRange?> {
    return remember { mutableStateOf<AgeRange?>(UserProfileStore.loadProfile().age) }
}

/**
 * Builds the age tap handler. The option value is an AgeRange key, mapped back with first, which
 * throws if no entry has that key; here every option comes from AgeRange.entries, so a match
 * exists. Besides saving the profile, the new age group is applied through AgeGroupManager with
 * the given context.
 */
private fun onAgeRangeSelected(
    context: Context,
    selectedAgeRange: MutableState<AgeRange?>
): (LanguageOption) -> Unit = { option: LanguageOption ->
    val newAgeValue = AgeRange.entries.first { it.key == option.value }
    setSelectedAgeRange(selectedAgeRange, newAgeValue)
    UserProfileStore.update { it.copy(age = newAgeValue) }
    AgeGroupManager.applyAgeGroup(context, newAgeValue)
    AnalyticsManager.trackEventWithPair(
        "Age Edit Screen - Button Tapped",
        "Age" to newAgeValue.label
    )
}

/**
 * These get and set helpers, like the matching ones below, only read or write the state's value.
 */
private fun getSelectedAgeRange(state: MutableState<AgeRange?>) = state.value

private fun setSelectedAgeRange(
    state: MutableState<AgeRange?>,
    value: AgeRange
) {
    state.value = value
}

/**
 * Options come from ReligiousView.getDisplayed() keyed by entry name, so a stored value outside
 * that list leaves every chip unselected.
 */
@Composable
fun BeliefsScreen(onBackClicked: () -> Unit) {
    val selectedBeliefs = rememberSelectedBeliefs()
    ProfileFieldScreenContent(
        title = stringResource(StringIds.beliefsTitle),
        question = stringResource(StringIds.beliefsQuestion),
        options = ReligiousView.getDisplayed().map { LanguageOption(it.name, stringResource(it.labelRes)) },
        selected = getSelectedBeliefs(selectedBeliefs)?.name,
        screenName = "Beliefs Edit",
        viewedAction = "Beliefs Edit Screen - Viewed",
        onOptionSelected = { option ->
            val newReligion = ReligiousView.valueOf(option.value)
            setSelectedBeliefs(selectedBeliefs, newReligion)
            UserProfileStore.update { it.copy(religious = newReligion) }
            AnalyticsManager.trackEventWithPair(
                "Beliefs Edit Screen - Button Tapped",
                "Religious" to newReligion.label
            )
        },
        onBackClicked = onBackClicked
    )
}

@Composable
private fun rememberSelectedBeliefs(): MutableState<ReligiousView?> {
    return remember { mutableStateOf<ReligiousView?>(UserProfileStore.loadProfile().religious) }
}

private fun getSelectedBeliefs(state: MutableState<ReligiousView?>) = state.value

private fun setSelectedBeliefs(
    state: MutableState<ReligiousView?>,
    value: ReligiousView
) {
    state.value = value
}

@Composable
fun DenominationScreen(onBackClicked: () -> Unit) {
    val selectedDenomination = rememberSelectedDenomination()
    // Same pattern as the beliefs screen. Option values are Denomination entry names, so valueOf
    // always finds a match.
    ProfileFieldScreenContent(
        title = stringResource(StringIds.denominationTitle),
        question = stringResource(StringIds.denominationQuestion),
        options = Denomination.entries.map { LanguageOption(it.name, stringResource(it.stringRes)) },
        selected = getSelectedDenomination(selectedDenomination)?.name,
        screenName = "Denomination Edit",
        viewedAction = "Edit Denomination View",
        onOptionSelected = { option ->
            val newDenomination = Denomination.valueOf(option.value)
            setSelectedDenomination(selectedDenomination, newDenomination)
            UserProfileStore.update { it.copy(faithDenomination = newDenomination) }
            AnalyticsManager.trackEventWithPair(
                "Edited Denomination",
                "Denomination" to newDenomination.label
            )
        },
        onBackClicked = onBackClicked
    )
}

@Composable
private fun rememberSelectedDenomination(): MutableState<Denomination?> {
    return remember { mutableStateOf<Denomination?>(UserProfileStore.loadProfile().faithDenomination) }
}

private fun getSelectedDenomination(state: MutableState<Denomination?>) = state.value

private fun setSelectedDenomination(
    state: MutableState<Denomination?>,
    value: Denomination
) {
    state.value = value
}

/**
 * Unlike the enum-backed screens, the level is stored as the raw tag id string, so option values
 * and the selection compare directly with no mapping back.
 */
@Composable
fun LevelScreen(onBackClicked: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val selectedLevel = rememberSelectedLevel()

    // Tags and their labels are resolved once when the screen enters composition. A tag with no id
    // gets an empty value, and one with no name is looked up with an empty name.
    val vocabularyTags = remember {
        TagsManager.getVocabularyTags().map { tag ->
            LanguageOption(
                value = tag.id ?: "",
                label = TagsManager.getStringByName(tag.name ?: "", context)
            )
        }
    }

    ProfileFieldScreenContent(
        title = stringResource(StringIds.levelTitle),
        question = stringResource(StringIds.levelQuestion),
        options = vocabularyTags,
        selected = getSelectedLevel(selectedLevel),
        screenName = "Level Edit",
        viewedAction = "Level Edit Screen - Viewed",
        onOptionSelected = onLevelSelected(
            context = context,
            scope = scope,
            selectedLevel = selectedLevel
        ),
        onBackClicked = onBackClicked,
        spacing = 16.dp
    )
}

@Composable
private fun rememberSelectedLevel(): MutableState<String?> {
    return remember { mutableStateOf<String?>(UserProfileStore.loadProfile().level) }
}

/**
 * The scope parameter is taken along with the context and the state. The analytics value is the id
 * with its first character upper-cased, so an id such as "abc" is logged as "Abc" and an empty id
 * stays empty.
 */
private fun onLevelSelected(
    context: Context,
    scope: CoroutineScope,
    selectedLevel: MutableState<String?>
): (LanguageOption) -> Unit = { option: LanguageOption ->
    setSelectedLevel(selectedLevel, option.value)
    UserProfileStore.update { it.copy(level = option.value) }
    AnalyticsManager.trackEventWithPair(
        "Level Edit Screen - Button Tapped",
        "Vocabulary Level" to option.value.replaceFirstChar { it.uppercase() }
    )
}

private fun getSelectedLevel(state: MutableState<String?>) = state.value

private fun setSelectedLevel(
    state: MutableState<String?>,
    value: String
) {
    state.value = value
}

/**
 * Same flow as the beliefs screen, with RelationshipStatus entries from getDisplayed() keyed by
 * name.
 */
@Composable
fun RelationshipScreen(onBackClicked: () -> Unit) {
    val selectedRelationship = rememberSelectedRelationship()
    ProfileFieldScreenContent(
        title = stringResource(StringIds.relationshipTitle),
        question = stringResource(StringIds.relationshipQuestion),
        options = RelationshipStatus.getDisplayed().map { LanguageOption(it.name, stringResource(it.labelRes)) },
        selected = getSelectedRelationship(selectedRelationship)?.name,
        screenName = "Relationship Edit",
        viewedAction = "Relationship Edit Screen - Viewed",
        onOptionSelected = { option ->
            val newRelationship = RelationshipStatus.valueOf(option.value)
            setSelectedRelationship(selectedRelationship, newRelationship)
            UserProfileStore.update { it.copy(relationship = newRelationship) }
            AnalyticsManager.trackEventWithPair(
                "Relationship Edit Screen - Button Tapped",
                "Relationship" to newRelationship.label
            )
        },
        onBackClicked = onBackClicked
    )
}

@Composable
private fun rememberSelectedRelationship(): MutableState<RelationshipStatus?> {
    return remember { mutableStateOf<RelationshipStatus?>(UserProfileStore.loadProfile().relationship) }
}

private fun getSelectedRelationship(state: MutableState<RelationshipStatus?>) = state.value

private fun setSelectedRelationship(
    state: MutableState<RelationshipStatus?>,
    value: RelationshipStatus
) {
    state.value = value
}

/**
 * Shared layout for all five screens. selected is compared with each option's value, so a null or
 * unmatched value leaves every chip unselected. screenName labels back-button and back-handler
 * tracking, while viewedAction is the event passed to ScreenViewedEffect.
 */
@Composable
fun ProfileFieldScreenContent(
    title: String,
    question: String,
    options: List<LanguageOption>,
    selected: String?,
    screenName: String,
    viewedAction: String,
    onOptionSelected: (LanguageOption) -> Unit,
    onBackClicked: () -> Unit,
    spacing: Dp = 20.dp,
) {
    ScreenViewedEffect(viewedAction)

    Scaffold(
        topBar = {
            TitleBarContent(title, screenName, onBackClicked)
        },
        containerColor = AppTheme.colorScheme.screenBackground
    ) { padding ->
        OptionsBody(
            options,
            selected,
            onOptionSelected,
            spacing,
            question,
            padding
        )
    }

    // Receives the same screenName and onBackClicked as the top-bar arrow.
    BackHandlerTracker(screenName, onBackClicked)
}

@Composable
private fun TitleBarContent(
    title: String,
    screenName: String,
    onBackClicked: () -> Unit
) {
    ScreenTopBar(
        title = title,
        navigationIcon = {
            BackButtonContent(screenName, onBackClicked)
        }
    )
}

@Composable
private fun BackButtonContent(
    screenName: String,
    onBackClicked: () -> Unit
) {
    // The tap is logged before onBackClicked runs, so the event is recorded before navigation
    // leaves this screen.
    BackNavigationIcon(
        onClick = {
            AnalyticsManager.trackBackButtonTapped(screenName)
            onBackClicked()
        }
    )
}

@Composable
private fun OptionsBody(
    list: List<LanguageOption>,
    selected: String?,
    onOptionSelected: (LanguageOption) -> Unit,
    spacing: Dp,
    question: String,
    padding: PaddingValues
) {
    // The toon style shows only the option chips and uses the spacing value between them; the
    // question text is not drawn in this branch. The other style puts the question above a
    // scrolling list.
    if (DeviceTypes.isToonStyle(AppTheme.styles)) {
        ToonRowChipList(
            items = list,
            itemLabel = { it.label },
            isSelected = { it.value == selected },
            onItemClick = onOptionSelected,
            modifier = Modifier.padding(padding),
            horizontalSpacing = spacing
        )
    } else {
        // Scaffold padding keeps content clear of the top bar; the extra 16 dp is the screen's own
        // margin inside it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(padding)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            introductionTitle(question)
            LazyColumn(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                addOptionItems(list, selected, onOptionSelected)
            }
        }
    }
}

private fun LazyListScope.addOptionItems(
    list: List<LanguageOption>,
    selected: String?,
    onOptionSelected: (LanguageOption) -> Unit
) {
    // Items are keyed by option value so Compose keeps each item's identity when the list changes;
    // keys must be unique within the list. A null contentType puts every item in one reuse group.
    items(
        count = list.size,
        key = { list[it].value },
        contentType = { null }
    ) { index ->
        OptionItemsContent(
            list = list,
            selected = selected,
            onOptionSelected = onOptionSelected
        ).renderItem(this, index)
    }
}
