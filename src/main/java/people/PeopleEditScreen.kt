/*
 * Renders a Compose screen for editing up to three names tied to one reaction type, held as a
 * snapshot state list of PeopleInputState entries. The list is seeded once from UsernameManager,
 * and each entry moves between edit states through the input buttons, the plus button and a
 * cleanup pass that runs when the software keyboard closes. Two derived states read the same list
 * to decide whether the plus button shows and whether saving is enabled. Saving writes only
 * committed names back to UsernameManager, reloads the feed and then passes those names to
 * onContinue.
 */
package people

import app.theme.AppTheme
import com.velmerel.view.components.BackNavigationIcon as BackButtonContent
import app.view.components.EditState
import app.view.components.InputButton as inputButton
import app.view.components.PlusButton as plusButton
import app.ui.tables.PrimaryButton
import com.velmerel.view.components.ScreenTopBar
import app.onboarding2.PeopleInputState
import resources.R
import app.content.ReactionType2 as ReactionType
import com.velmerel.managers.FeedManager
import com.velmerel.managers.UsernameManager
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun PeopleEditScreen(
    onBackClicked: () -> Unit,
    peopleType: ReactionType,
    onContinue: (List<String>) -> Unit,
) {
    // Loaded once per entry into composition; an empty stored list becomes one default entry, so
    // the screen always has at least one input to show.
    val people = remember {
        UsernameManager.getPeopleNames(peopleType)
            .map { PeopleInputState(name = it, state = EditState.Setted) }
            .ifEmpty { listOf(PeopleInputState()) }
            .toMutableStateList()
    }
    // Flips from true to false when the keyboard hides, which restarts the effect below with the
    // new key.
    val isKeyboardOpen by peopleKeyboardAsState()

    // When the keyboard closes, drop empty entries and commit the edited ones
    LaunchedEffect(isKeyboardOpen) {
        if (!isKeyboardOpen) {
            // Walks a snapshot copy from the last index down, so removeAt on a later index never
            // shifts an index still to be visited; the size check reads the live list, so removals
            // already done in this pass count.
            people.toList().withIndex().reversed().forEach { (index, peopleInputState) ->
                if (peopleInputState.state == EditState.Editable && peopleInputState.name.isBlank() && people.size == 1) {
                    // Resetting instead of removing keeps the list non-empty, which canAddPersons
                    // relies on because people.last() throws on an empty list.
                    people[index] = PeopleInputState()
                } else if (peopleInputState.state == EditState.Editable && peopleInputState.name.isBlank()) {
                    people.removeAt(index)
                } else if (peopleInputState.state == EditState.Editable && !peopleInputState.name.isBlank()) {
                    people[index] = peopleInputState.copy(state = EditState.Setted)
                }
            }
        }
    }

    // True only when there are fewer than three entries and the last entry is non-blank and not in
    // Add state; for example, two entries ending in an Editable "Ann" show the plus button, while
    // three entries never do.
    val canAddPersons by remember {
        derivedStateOf {
            val lastState = people.last()
            people.size < 3 &&
                    lastState.state != EditState.Add &&
                    !lastState.name.isBlank()
        }
    }

    // Text still in an Editable entry does not count; an entry enables saving only after it has
    // been committed to Setted.
    val haveSettedData by remember {
        derivedStateOf {
            people.count { it.state == EditState.Setted } >= 1
        }
    }

    Scaffold(
        topBar = {
            ScreenTopBar(
                title = getPeopleTypeTitle(peopleType),
                navigationIcon = {
                    BackButtonContent(
                        onClick = { onBackClicked() }
                    )
                },
            )
        },
        containerColor = AppTheme.colorScheme.background,
        content = {
            Box(modifier = Modifier
                .padding(it)
            ) {
                Column(
                    modifier = Modifier
                        .padding(
                            horizontal = 20.dp,
                            vertical = 8.dp
                        ),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    FlowRow(
                        modifier = Modifier.weight(1f),
                        horizontalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // Each callback writes back through the captured index, replacing the
                        // entry with a copy so the state list records the change.
                        people.forEachIndexed { index, peopleInputState ->
                            Box(modifier = Modifier.padding(vertical = 6.dp)) {
                                inputButton(
                                    value = peopleInputState.name,
                                    placeholder = stringResource(R.string.enter_name_hint),
                                    state = peopleInputState.state,
                                    onValueChange = { newValue ->
                                        people[index] = people[index].copy(name = newValue)
                                    },
                                    onRemoveClick = {
                                        if (people.size > 1) {
                                            // With more than one entry a plain removal still
                                            // leaves at least one behind.
                                            people.removeAt(index)
                                        } else if (people.size == 1) {
                                            // The last remaining entry is replaced by a fresh
                                            // default entry rather than deleted, keeping the list
                                            // non-empty for people.last().
                                            people.clear()
                                            people.add(PeopleInputState())
                                        }
                                    },
                                    onStateChange = { newState ->
                                        people[index] = people[index].copy(state = newState)
                                    },
                                )

                            }
                        }
                        if (canAddPersons) {
                            androidx.compose.foundation.layout.Box(
                                modifier = Modifier.padding(vertical = 6.dp)
                            ) {
                                // The current last entry is committed before a new Editable one is
                                // appended, so its name counts toward saving even if the keyboard
                                // never closes.
                                plusButton {
                                    people.lastOrNull()?.let {
                                        people[people.lastIndex] = it.copy(state = EditState.Setted)
                                    }
                                    people.add(
                                        PeopleInputState(
                                            state = EditState.Editable
                                        )
                                    )
                                }
                            }
                        }
                    }
                    val saveAction = stringResource(R.string.save_action)
                    PrimaryButton(
                        text = saveAction,
                        modifier = Modifier.fillMaxWidth(),
                        enabled = haveSettedData,
                    ) {
                        // Only Setted entries are saved; names still being edited are dropped.
                        val names = people.filter { it.state == EditState.Setted }.map { it.name }
                        // Names are persisted before the feed reload and before the caller is
                        // notified.
                        UsernameManager.addPeopleNames(peopleType, names)
                        FeedManager.reloadFeed()
                        onContinue(names)
                    }
                }
            }
        }
    )
}

@Composable
fun getPeopleTypeTitle(peopleType: ReactionType): String {
    // Love and Like get their own titles; every other reaction type falls through to the admire
    // title.
    return when (peopleType) {
        ReactionType.Love -> stringResource(R.string.loved_ones_title)
        ReactionType.Like -> stringResource(R.string.you_like_title)
        else -> stringResource(R.string.you_admire_title)
    }
}

@Composable
fun peopleKeyboardAsState(): State<Boolean> {
    val density = LocalDensity.current
    // The bottom IME inset is in pixels and is greater than zero only while the keyboard takes up
    // screen space.
    val imeHeight = WindowInsets.ime.getBottom(density)
    // The same State object is returned on each recomposition and only its value is refreshed, so
    // readers observe the new visibility.
    return rememberUpdatedState(newValue = imeHeight > 0)
}
