/*
 * Renders an onboarding step where the user enters up to three person names as editable chips and
 * then continues with the committed ones. The names live in a snapshot state list of
 * PeopleInputState built once from the incoming people. Each field's callbacks edit that list in
 * place, and derived states decide whether the add button and the continue button are shown or
 * enabled. A keyboard-visibility state from rememberKeyboardState triggers a cleanup pass that
 * commits or drops fields still being edited. Only entries in the Setted state reach onContinue.
 */
package app.onboarding2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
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
import app.resources.ResourceIds
import app.theme.AppTheme
import app.view.components.AddPeopleFieldButton
import app.view.components.EditState
import app.ui.tables.onboardingHeader
import app.view.components.PeopleInputField
import app.ui.tables.PrimaryButton
import onboarding2.OnboardingCommon.horizontalAlignment as onboardingContentAlignment
import onboarding2.OnboardingCommon.columnPadding as onboardingScreenModifier

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun OnboardingPeopleScreen(
    title: String,
    subtitle: String,
    example: String,
    cta: String,
    people: List<String>,
    onContinue: (List<String>) -> Unit,
) {
    Column(
        modifier = onboardingScreenModifier,
        horizontalAlignment = onboardingContentAlignment,
    ) {
        onboardingHeader(title, subtitle)
        Text(
            text = example,
            color = AppTheme.colors.textSecondary,
            style = AppTheme.typography.body,
        )
        Spacer(Modifier.size(16.dp))

        // Built only on first composition with no keys, so later changes to people are ignored;
        // ["A","B"] gives two Setted entries, and an empty list gives one default entry, so the
        // list never starts empty.
        val peopleState = remember {
            people.map { PeopleInputState(it, EditState.Setted) }
                .ifEmpty { listOf(PeopleInputState()) }
                .toMutableStateList()
        }

        val isKeyboardVisible by rememberKeyboardState()

        // Once the keyboard closes, the field being edited is either committed or dropped.
        LaunchedEffect(isKeyboardVisible) {
            if (!isKeyboardVisible) {
                // Iterates a snapshot copy from the last index down, so removeAt never shifts an
                // index that is still to be visited; the size check reads the live list. Example:
                // [Setted "A", Editable ""] drops index 1, while a lone blank Editable is reset
                // instead.
                peopleState.toList().withIndex().reversed().forEach { (index, person) ->
                    if (person.state == EditState.Editable && person.name.isBlank() && peopleState.size == 1) {
                        peopleState[index] = PeopleInputState()
                    } else if (person.state == EditState.Editable && person.name.isBlank()) {
                        peopleState.removeAt(index)
                    } else if (person.state == EditState.Editable && !person.name.isBlank()) {
                        peopleState[index] = person.copy(state = EditState.Setted)
                    }
                }
            }
        }

        val hasSetField by remember {
            // Drives the enabled flag of the continue button: at least one committed name is
            // needed.
            derivedStateOf { peopleState.count { it.state == EditState.Setted } >= 1 }
        }

        // At most three names, and only once the last one has been filled in.
        val canAddNewPeopleField by remember {
            derivedStateOf {
                // last() relies on the list never being empty, which the reset branches here and
                // in the delete callback keep true.
                val last = peopleState.last()
                peopleState.size < 3 && last.state != EditState.Add && !last.name.isBlank()
            }
        }

        FlowRow(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            peopleState.forEachIndexed { index, person ->
                Box(modifier = Modifier.padding(vertical = 6.dp)) {
                    // The three lambdas update the name, delete the field, and change its
                    // EditState, each addressing the entry by its position in the current list.
                    PeopleInputField(
                        person.name,
                        stringResource(ResourceIds.personNameHint),
                        person.state,
                        { peopleState[index] = peopleState[index].copy(name = it) },
                        {
                            // Deleting the only field replaces it with a fresh default entry
                            // rather than emptying the list.
                            if (peopleState.size > 1) {
                                peopleState.removeAt(index)
                            } else if (peopleState.size == 1) {
                                peopleState.clear()
                                peopleState.add(PeopleInputState())
                            }
                        },
                        { peopleState[index] = peopleState[index].copy(state = it) },
                    )
                }
            }
            if (canAddNewPeopleField) {
                Box(modifier = Modifier.padding(vertical = 6.dp)) {
                    AddPeopleFieldButton {
                        val last = peopleState.lastOrNull()
                        if (last != null) {
                            // The current last field is committed before a new Editable one is
                            // appended, so only the new field stays open for editing.
                            peopleState[peopleState.lastIndex] = last.copy(state = EditState.Setted)
                        }
                        peopleState.add(PeopleInputState(state = EditState.Editable))
                    }
                }
            }
        }

        PrimaryButton(cta, Modifier.fillMaxWidth(), hasSetField) {
            // Passes the committed names in on-screen order; blank or still-editing fields are
            // left out.
            onContinue(peopleState.filter { it.state == EditState.Setted }.map { it.name })
        }
    }
}

@Composable
fun rememberKeyboardState(): State<Boolean> {
    // Any nonzero bottom inset from the input-method window counts as the keyboard being open.
    val isKeyboardOpen = WindowInsets.ime.getBottom(LocalDensity.current) > 0
    // Returns a State refreshed on every recomposition, so keyed effects such as the cleanup
    // LaunchedEffect restart when the value flips.
    return rememberUpdatedState(isKeyboardOpen)
}
