/*
 * Shows a bottom sheet for moving or copying a list of quotes into an existing collection or a
 * newly named one. BatchCollectionPickerSheet loads the collections off the main thread, owns the
 * submitting flag and runs the batch through CollectionRepository.applyBatch. PickerContent only
 * renders the title, name field and collection rows, and reports the choice back through its two
 * callbacks. A tapped row is passed up by id, while a typed name is first checked against existing
 * names and then passed up as the name alone. Until the running batch returns, the sheet ignores
 * dismissal and any further choice.
 */
package app.contentlist

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.collections.CollectionRepository
import app.res.StringIds
import app.ui.tables.BaseTableAction
import app.ui.tables.CustomBottomSheet
import app.ui.tables.PrimaryButton
import app.ui.tables.TextField
import app.ui.tables.appSwitch
import app.view.components.rowPosition
import app.ui.tables.pressScaleClickable
import com.velmerel.model.Collection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.theme.AppTheme

@Composable
internal fun BatchCollectionPickerSheet(
    action: BatchAction,
    quotes: List<Quote>,
    sourceCollectionId: String?,
    onDismiss: () -> Unit,
    onCompleted: (Int) -> Unit,
    onFailed: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    var isSubmitting by remember { mutableStateOf(false) }
    // The list starts empty, so no rows show until loading finishes. With no keys, produceState
    // loads only once, even if sourceCollectionId later changes.
    val collections by produceState<List<Collection>>(initialValue = emptyList()) {
        value = withContext(Dispatchers.IO) { CollectionRepository.loadCollections(sourceCollectionId) }
    }

    // Ignores new requests while a batch operation is still running.
    fun submit(collectionId: String?, collectionName: String? = null) {
        // Blocks a second batch when the user taps twice or presses both Done and the button
        // before the first call returns.
        if (isSubmitting) return
        isSubmitting = true
        scope.launch {
            val saved = withContext(Dispatchers.IO) {
                CollectionRepository.applyBatch(action, quotes, sourceCollectionId, collectionId, collectionName)
            }
            // Cleared before the callbacks run, so the sheet can be dismissed from inside them.
            isSubmitting = false
            // Any shortfall counts as failure: with 5 quotes, 4 saved calls onFailed, while 5
            // saved calls onCompleted(5). A partial save is not reported on its own.
            if (saved.size < quotes.size) {
                onFailed()
            } else {
                onCompleted(saved.size)
            }
        }
    }

    // The id is null, so the target is given only by the typed name.
    fun submitTypedTarget(value: String) =
        submit(
            collectionId = null,
            collectionName = value,
        )

    CustomBottomSheet(
        onDismiss = {
            if (!isSubmitting) onDismiss()
        },
    ) {
        PickerContent(
            action = action,
            collections = collections,
            onCollectionClicked = { collection -> submit(collection.id) },
            onSubmitted = { value -> submitTypedTarget(value) },
        )
    }
}

@Composable
internal fun PickerContent(
    action: BatchAction,
    collections: List<Collection>,
    onCollectionClicked: (Collection) -> Unit,
    onSubmitted: (String) -> Unit,
) {
    val context = LocalContext.current
    var target by remember { mutableStateOf("") }
    var errorMessage by remember { mutableStateOf<String?>(null) }
    // Recomputed only when the collections list changes. It gives each row its position and finds
    // the last row so no separator follows it.
    val collectionIndices = remember(collections) { collections.indices }

    fun submit() {
        // Surrounding spaces are dropped, so "  Notes " is checked and submitted as "Notes".
        val value = target.trim()
        if (value.isEmpty()) {
            return
        }
        // nameExists runs here on the calling thread. A taken name shows an error instead of
        // creating a duplicate.
        if (CollectionRepository.nameExists(value)) {
            errorMessage = context.getString(StringIds.collectionExistsError, value)
            return
        }
        onSubmitted(value)
    }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(
            text =
                if (action == BatchAction.MoveTo) {
                    stringResource(StringIds.moveToTitle)
                } else {
                    stringResource(StringIds.copyToTitle)
                },
            modifier = Modifier.fillMaxWidth(),
            color = AppTheme.colorScheme.onSurface,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.titleMedium,
        )

        TextField(
            value = target,
            onValueChange = {
                target = it
                errorMessage = null
            },
            modifier = Modifier.fillMaxWidth(),
            label = null,
            placeholder = stringResource(StringIds.newCollectionPlaceholder),
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.Sentences,
                imeAction = ImeAction.Done,
            ),
            keyboardActions = KeyboardActions(onDone = { submit() }),
        )

        errorMessage?.let { message ->
            Text(
                text = message,
                color = AppTheme.colorScheme.error,
                style = AppTheme.typography.bodyMedium,
            )
        }

        // The button hides for blank text. Text that only has surrounding spaces still shows it
        // and is trimmed in submit.
        if (target.isNotBlank()) {
            PrimaryButton(
                text = stringResource(StringIds.createNewCollection),
                modifier = Modifier.fillMaxWidth(),
                onClick = { submit() },
            )
        }

        Column(modifier = Modifier) {
            collections.forEachIndexed { index, collection ->
                BaseTableAction(
                    title = collection.title(context),
                    modifier = Modifier.pressScaleClickable { onCollectionClicked(collection) },
                    itemState = collectionIndices.rowPosition(index),
                    trailing = CollectionPickerDefaults.trailing,
                )
                // appSwitch runs between rows only, so 3 collections get 2 calls.
                if (index != collectionIndices.last) appSwitch()
            }
        }
    }
}
