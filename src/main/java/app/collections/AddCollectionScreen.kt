/*
 * Shows a form for naming a collection and, on save, either renames the collection passed in the
 * state or creates a new one from the typed name and an optional quote. The typed name lives in
 * remembered Compose state seeded from state.collection, and whether the screen edits or creates
 * is decided by whether that collection was present on first composition. Every save writes
 * through CollectionsManager, makes the saved name the default collection name, logs analytics
 * events and hands an Intent to onConfirm. Both the top bar back icon and the system back press
 * lead to onNavigationClick.
 */
package app.collections

import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import com.velmerel.managers.ActionItem
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.Analytics
import com.velmerel.managers.SnackbarController as MutableSnackbarHostState
import com.velmerel.model.Collection
import app.view.components.TextField as AddTextField
import app.ui.tables.BackHandlerTracker
import app.ui.tables.PrimaryButton
import app.ui.tables.ScreenViewedEffect
import com.velmerel.view.components.BackNavigationIcon
import app.ui.tables.introductionTitle
import com.velmerel.view.components.ScreenTopBar
import app.view.components.MutableSnackbarHost
import app.util.IntentExtras
import kotlinx.coroutines.launch
import app.res.StringIds
import ui.theme.AppTheme
import java.util.UUID

/**
 * Full screen to add a new collection or edit an existing one and save it.
 * */
@Composable
public fun AddCollectionScreen(
    state: AddCollectionState,
    onNavigationClick: () -> Unit,
    onConfirm: (Intent) -> Unit
) {
    val coroutineScope = rememberCoroutineScope()
    val snackbarState = MutableSnackbarHostState(SnackbarHostState())
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    val intent = Intent()

    // Remembered without a key, so the mode taken from the first composition is kept even if a
    // later state carries a different collection.
    val isEditing = remember { mutableStateOf(state.collection != null) }
    // Seeded with the existing name when editing, or an empty string when creating, which leaves
    // Save disabled until something is typed.
    val name = remember { mutableStateOf(state.collection?.name ?: "") }
    val title = if (isEditing.value) stringResource(StringIds.editCollectionTitle) else stringResource(StringIds.newCollectionTitle)
    val headerTitle =
        if (isEditing.value) stringResource(StringIds.editCollectionHeader) else stringResource(StringIds.newCollectionHeader)

    ScreenViewedEffect("Add Collection Screen - Viewed")
    ScreenViewedEffect("Add Collections Screen - Viewed")

    Scaffold(
        containerColor = AppTheme.colorScheme.screenBackground,
        topBar = {
            ScreenTopBar(
                title = title,
                navigationIcon = {
                    BackNavigationIcon(onClick = {
                        AnalyticsManager.trackBackButtonTapped("Add Collections Screen")
                        onNavigationClick()
                    })
                }
            )
        },
        snackbarHost = {
            MutableSnackbarHost(hostState = snackbarState)
        },
    ) {
        // padding(it) applies the Scaffold's inner padding so the content clears the top bar, then
        // adds a fixed 16dp margin.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(it)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {

            introductionTitle(text = headerTitle)

            // Each keystroke is written into name, which recomposes the button's enabled state;
            // the Done key only clears focus and does not save.
            AddTextField(
                value = name.value,
                onValueChange = { name.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = stringResource(StringIds.collectionNameHint),
                keyboardActions = KeyboardActions(
                    onDone = { focusManager.clearFocus() }
                ),
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Sentences,
                    imeAction = ImeAction.Done
                )
            )

            // The weighted spacer takes all leftover height, pushing the Save button to the bottom
            // of the column.
            Spacer(modifier = Modifier.weight(1f))

            // Enabled only when the name has a non-whitespace character, so "  " keeps the button
            // disabled.
            PrimaryButton(
                modifier = Modifier.fillMaxWidth(),
                text = stringResource(StringIds.save),
                enabled = name.value.isNotBlank()
            ) {
                if (isEditing.value) {
                    if (name.value.length > 0) {
                        // copy changes only the name and keeps the id and quotes; if
                        // state.collection is null nothing is saved, but the events below are
                        // still logged.
                        val collectionToUpdate = state.collection
                        val collectionUpdated = collectionToUpdate?.copy(name = name.value)
                        if (collectionUpdated != null) {
                            CollectionsManager.updateCollection(collectionUpdated)
                            CollectionsManager.setDefaultCollectionName(collectionUpdated.name)
                        }
                        Analytics.logEvent("Collection - Edit Name")
                        Analytics.logEvent("Add Collections Screen - Collection Edited")
                    } else {
                        coroutineScope.launch {
                            snackbarState.showMessage(context.getString(StringIds.collectionNameRequired))
                        }
                    }
                    // The edited collection's id goes back to the caller, or an empty string when
                    // there is none.
                    intent.putExtra(IntentExtras.COLLECTION_ID, state.collection?.id ?: "")
                } else {
                    val quotesToAdd = mutableListOf<String>()
                    // Only an empty name falls back to the hint text; a name of spaces is kept as
                    // typed.
                    val newCollectionName = name.value.ifEmpty { null } ?: context.getString(StringIds.collectionNameHint)
                    // A quote passed in the state becomes the single entry of the new collection's
                    // quote list and is tracked together with the collection name.
                    state.quote?.let { quoteAdded ->
                        quotesToAdd.add(quoteAdded)
                        AnalyticsManager.trackEvent(
                            "Add Collections Screen - Quote Added",
                            mapOf("Quote" to quoteAdded, "Collection" to newCollectionName)
                        )
                    }
                    // A random UUID string gives every created collection a distinct id.
                    val newCollection = Collection(id = UUID.randomUUID().toString(), name = newCollectionName, quotes = quotesToAdd)
                    Analytics.logEvent("Created Collection")
                    Analytics.logEvent("Add Collections Screen - Collection Created")
                    CollectionsManager.saveCollection(newCollection)
                    CollectionsManager.setDefaultCollectionName(newCollection.name)
                }
                // Called in both branches with the same Intent; after a create it carries no
                // extras.
                onConfirm(intent)
            }
        }
    }

    // System back presses go through the same navigation callback as the top bar icon.
    BackHandlerTracker("Add Collections Screen") { onNavigationClick() }
}
