/*
 * Collects a thought for the assistant to reframe: the user types it or picks a saved prompt, and
 * on continue the text is checked, counted against an attempt limit, saved and sent.
 * ReframeThoughtsPromptsScreen owns one MutableState of ReframeThoughtsPromptsState.
 * ReframeScreenContent turns each UI callback into a new copy of that state, while
 * ReframeThoughtsPromptContent only reads the state and reports events back. submitThoughts is the
 * only path to the assistant, and the loading, short-prompt, limit and error flags it sets decide
 * which dialog or bottom sheet is drawn. Saved prompts are read from ReframePromptStore when the
 * screen starts and read again after each delete.
 */
package app.reframe

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.ReframePromptStore
import com.velmerel.managers.assistant.AssistantManager
import app.ui.tables.CustomBottomSheet
import androidx.compose.material3.IconButton
import app.ui.tables.LargeCounterTextField
import com.velmerel.view.components.ScreenTopBar
import com.velmerel.view.components.CloseNavigationIcon
import app.ui.tables.LoadingDialog
import app.ui.tables.PrimaryButton
import app.ui.tables.ReframingThoughtsAlertBottomSheet
import app.ui.tables.ReframingThoughtsExceededBottomSheet
import app.ui.tables.BackHandlerTracker
import designsystem.TextLengthStatus
import app.ui.tables.ScreenViewedEffect
import app.ui.tables.bounceClickable
import app.view.components.showTableRow
import app.common.util.formatDate as format
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.content.Prompt
import reframe.ReframeThoughtsPromptsState
import resources.R
import ui.theme.AppTheme
import app.theme.chipColors

@Composable
fun ReframeThoughtsPromptsScreen(onBackClicked: () -> Unit, onContinueClicked: () -> Unit) {
    // This scope is tied to the composition, so leaving the screen cancels a pending reframe
    // request, and neither navigation nor the error sheet then follows.
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    // remember reads the store and maxPromptLength once, when the screen enters composition. Later
    // recompositions keep this same holder instead of reloading the prompts.
    val state = remember {
        mutableStateOf(
            ReframeThoughtsPromptsState(
                prompts = ReframePromptStore.getAllPrompts(context),
                maxLength = AssistantManager.maxPromptLength()
            )
        )
    }
    Scaffold {
        // The Scaffold's content padding arrives as it and is applied by the Box in
        // ReframeScreenContent.
        ReframeScreenContent(context, coroutineScope, onBackClicked, onContinueClicked, state, it)
    }
}

@Composable
private fun ReframeScreenContent(
    context: Context,
    coroutineScope: CoroutineScope,
    onBackClicked: () -> Unit,
    onContinueClicked: () -> Unit,
    state: MutableState<ReframeThoughtsPromptsState>,
    it: PaddingValues,
) {
    Box(modifier = Modifier.padding(it)) {
        // Every callback assigns a fresh copy to state.value instead of mutating it, so Compose
        // sees a new value and recomposes. Delete removes the prompt from the store by its id and
        // then reloads the whole list from the store, so the row vanishes only through that
        // reload.
        ReframeThoughtsPromptContent(
            state = state.value,
            onPromptClicked = { prompt -> state.value = state.value.copy(text = prompt.prompt) },
            onPromptWarningClosed = { state.value = state.value.copy(showShortPromptDialog = false) },
            onDeletePromptClicked = { prompt ->
                ReframePromptStore.removePrompt(prompt.id!!)
                state.value =
                    state.value.copy(prompts = ReframePromptStore.getAllPrompts(context))
            },
            onTextChanged = { input -> state.value = state.value.copy(text = input) },
            onContinueClicked = {
                submitThoughts(coroutineScope, state, onContinueClicked, false)
            },
            onBackClicked = {
                AnalyticsManager.trackBackButtonTapped("Reframe Thoughts Prompt Screen")
                onBackClicked()
            }
        )

        // Shown when the user has no reframes left
        if (state.value.showLimitReached) {
            // The dismiss and action callbacks both just clear showLimitReached. Nothing is
            // retried or navigated from here.
            ReframingThoughtsExceededBottomSheet(
                onDismissReframingThoughtsExceededBottomSheet = {
                    state.value = state.value.copy(showLimitReached = false)
                },
                onClickAction = {
                    state.value = state.value.copy(showLimitReached = false)
                },
            )
        }

        // Shown when the assistant could not reframe the thoughts
        if (state.value.showError) {
            // Retry goes back through the full submitThoughts checks. It skips the Done analytics
            // event, but it still records a new attempt, so it can itself end in the limit sheet.
            ReframingThoughtsAlertBottomSheet(
                onRetry = {
                    // Retry without saving the prompt a second time
                    state.value = state.value.copy(showError = false)
                    submitThoughts(coroutineScope, state, onContinueClicked, true)
                },
                onDismiss = { state.value = state.value.copy(showError = false) },
                onCancel = { state.value = state.value.copy(showError = false) },
            )
        }
    }
}

/**
 * The checks run in a fixed order and stop at the first failure. A request already loading ignores
 * the call. Text under 30 characters opens the short-prompt dialog. A refused attempt opens the
 * limit sheet. Only then is the attempt recorded, the prompt saved (unless skipSaveText) and the
 * request launched.
 */
private fun submitThoughts(
    coroutineScope: CoroutineScope,
    state: MutableState<ReframeThoughtsPromptsState>,
    onContinueClicked: () -> Unit,
    skipSaveText: Boolean,
) {
    // Means the user is currently waiting for the response from the assistant
    if (state.value.showReframeThoughtsLoading) return

    // Example: 29 characters opens the dialog and returns, while 30 goes on. The dialog's message
    // is built with the same 30.
    if (state.value.text.length < 30) {
        // Text is too short to be reframed
        state.value = state.value.copy(showShortPromptDialog = true)
        return
    }

    // The limit is checked before anything is recorded, so a refused tap uses no attempt and sends
    // nothing.
    if (!ReframePromptStore.isAttemptAllowed()) {
        state.value = state.value.copy(showLimitReached = true)
        return
    }

    // The attempt is counted before the request, so a failed reframe still uses one, and so does
    // each retry.
    ReframePromptStore.recordAttempt()

    // The text is captured here so the coroutine sends exactly what was submitted, whatever
    // happens to state.text while waiting.
    val thoughtsToReframe = state.value.text

    if (!skipSaveText) {
        AnalyticsManager.trackEvent("Reframe Thoughts Prompt Screen - Done Button Tapped")
        // Each save gets a new random id, which the delete callback later uses. The formatted date
        // becomes the chip's description, and that is what marks the row as user-written and gives
        // it a delete button.
        ReframePromptStore.addPrompt(
            Prompt(
                id = UUID.randomUUID().toString(),
                prompt = thoughtsToReframe,
                date = Date().format("d MMMM")
            )
        )
    }

    // Set before launching so a fast second call sees showReframeThoughtsLoading and returns early.
    state.value = state.value.copy(showReframeThoughtsLoading = true)
    // The loading flag is cleared before the result is checked, so the loading dialog closes on
    // both success and failure. Success calls onContinueClicked without clearing the text, and
    // failure raises showError for the alert sheet.
    coroutineScope.launch {
        val reframeResult = AssistantManager.reframe(thoughtsToReframe)
        state.value = state.value.copy(showReframeThoughtsLoading = false)
        if (reframeResult.isSuccess) {
            onContinueClicked()
        } else {
            state.value = state.value.copy(showError = true)
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReframeThoughtsPromptContent(
    state: ReframeThoughtsPromptsState,
    onPromptClicked: (Prompt) -> Unit,
    onPromptWarningClosed: () -> Unit,
    onDeletePromptClicked: (Prompt) -> Unit,
    onTextChanged: (String) -> Unit,
    onContinueClicked: () -> Unit,
    onBackClicked: () -> Unit
) {
    val focusManager = LocalFocusManager.current
    val focusRequester = remember { FocusRequester() }
    val status by remember(state.text) {
        derivedStateOf {
            when (state.text.length) {
                in 0..29 -> TextLengthStatus.TooShort(30)
                in 30..50 -> TextLengthStatus.Good
                else -> TextLengthStatus.Great
            }
        }
    }

    // Shown when the user tries to submit text that is too short
    if (state.showShortPromptDialog) {
        // Got it and the close button each log their own event, then call onPromptWarningClosed.
        // That callback, like onDismiss, only clears showShortPromptDialog.
        CustomBottomSheet(
            onDismiss = onPromptWarningClosed,
            title = stringResource(R.string.reframe_short_prompt_title),
            subtitle = stringResource(R.string.reframe_short_prompt_message, 30),
            primaryAction = stringResource(R.string.got_it) to {
                AnalyticsManager.trackEvent("Reframe Thoughts Error Short Prompt Dialog - Got It Button Tapped")
                onPromptWarningClosed()
            },
            onShown = {
                AnalyticsManager.trackEvent("Reframe Thoughts Error Short Prompt Dialog - Viewed")
            },
            onClose = {
                AnalyticsManager.trackEvent("Reframe Thoughts Error Short Prompt Dialog - Close Button Tapped")
                onPromptWarningClosed()
            }
        )
    }

    // Shows when the thoughts are being submitted to the assistant
    if (state.showReframeThoughtsLoading) {
        // The empty dismiss handler keeps the user from closing this dialog. It disappears only
        // when the coroutine in submitThoughts sets showReframeThoughtsLoading back to false.
        LoadingDialog(onDismissRequest = {})
    }

    // Keyed on Unit, so it runs once each time this content enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        ReframePromptStore.setInformationViewed(true)
    }

    ScreenViewedEffect("Reframe Thoughts Prompt Screen - Viewed")

    Scaffold(containerColor = AppTheme.colors.background) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
        ) {
            ScreenTopBar(
                title = "",
                navigationIcon = {
                    CloseNavigationIcon(onClick = { onBackClicked() })
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent)
            )

            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = Modifier.height(32.dp))

                Column(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(24.dp)
                ) {
                    Text(
                        text = stringResource(R.string.reframe_prompts_title),
                        modifier = Modifier.fillMaxWidth(),
                        color = AppTheme.colors.textPrimary,
                        textAlign = TextAlign.Center,
                        style = AppTheme.typography.headline
                    )

                    // The field is capped at state.maxLength, which comes from AssistantManager.
                    // Focus is requested again after each edit. The Send key clears focus first,
                    // to close the keyboard, and then runs the same continue path as the button.
                    LargeCounterTextField(
                        value = state.text,
                        onValueChange = { input ->
                            onTextChanged(input)
                            focusRequester.requestFocus()
                        },
                        placeholder = stringResource(R.string.reframe_prompts_placeholder),
                        keyboardActions = KeyboardActions(
                            onSend = {
                                focusManager.clearFocus()
                                onContinueClicked()
                            }
                        ),
                        keyboardOptions = KeyboardOptions(
                            capitalization = KeyboardCapitalization.Sentences,
                            imeAction = ImeAction.Send
                        ),
                        maxLength = state.maxLength,
                        focusRequester = focusRequester,
                        colors = AppTheme.colors.chipColors()
                    )
                }

                // Tapping a chip replaces the whole text with that prompt. Its close button
                // deletes it through the store.
                PromptList(prompts = state.prompts, onPromptClicked, onDeletePromptClicked)

                // The weighted spacer takes the remaining height, pushing the continue button to
                // the bottom.
                Spacer(modifier = Modifier.weight(1f))

                // The button is enabled for any non-empty text, so 1 to 29 characters still reach
                // submitThoughts and get the short-prompt dialog instead of a disabled button.
                PrimaryButton(
                    stringResource(R.string.action_continue),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    enabled = state.text.isNotEmpty(),
                    onClick = onContinueClicked
                )
            }
        }
    }

    // System back calls the same onBackClicked as the close icon. In ReframeScreenContent, that
    // callback logs trackBackButtonTapped before navigating.
    BackHandlerTracker("Reframe Thoughts Prompt Screen", onBackClicked)
}

@Composable
private fun PromptList(prompts: List<Prompt>, onPromptClicked: (Prompt) -> Unit, onDeletePromptClicked: (Prompt) -> Unit) {
    // The row height is fixed at 70dp. Items are not given keys, so they are identified by
    // position in the list.
    LazyRow(
        modifier = Modifier.height(70.dp),
        contentPadding = PaddingValues(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // The whole Prompt is captured in each callback so the delete path can read its id. Its
        // date is passed as the description.
        items(prompts) { prompt ->
            StaticTableRow(
                text = prompt.prompt,
                description = prompt.date,
                onPromptClicked = { onPromptClicked(prompt) },
                onDeletePromptClicked = { onDeletePromptClicked(prompt) }
            )
        }
    }
}

/**
 * The modifier parameter is applied to the inner Row in TableRowItems. The outer table row always
 * gets its own clip and click modifiers.
 */
@Composable
fun StaticTableRow(
    text: String,
    modifier: Modifier = Modifier,
    description: String? = null,
    onPromptClicked: () -> Unit,
    onDeletePromptClicked: () -> Unit
) {
    // The click handler is on the outer row, so a tap anywhere outside the delete button selects
    // the prompt.
    showTableRow(
        selectable = true,
        modifier = Modifier
            .clip(RoundedCornerShape(16.dp))
            .bounceClickable(onClick = onPromptClicked),
        contentPadding = PaddingValues(16.dp),
        shape = RoundedCornerShape(16.dp),
        elevation = 0.dp
    ) {
        TableRowItems(modifier, description = description, text = text, onDeletePromptClicked)
    }
}

@Composable
private fun TableRowItems(modifier: Modifier, description: String?, text: String, onDeletePromptClicked: () -> Unit) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Prompts written by the user carry a description and get their own icon
        val icon = if (description != null) {
            painterResource(R.drawable.ic_prompt_user)
        } else {
            painterResource(R.drawable.ic_prompt_suggestion)
        }
        Icon(
            painter = icon,
            contentDescription = "Icon",
            modifier = Modifier.size(24.dp),
            tint = AppTheme.colors.textPrimary
        )
        Column {
            if (description != null) {
                Text(
                    text = description,
                    color = AppTheme.colors.textSecondary,
                    style = AppTheme.typography.caption
                )
            }
            // maxLines = 1 keeps a long prompt on one line, so the chip fits the fixed 70dp list
            // height.
            Text(
                text = text,
                color = AppTheme.colors.textPrimary,
                maxLines = 1,
                style = AppTheme.typography.body
            )
        }
        // Only rows with a description get this button, so chips without a date cannot be deleted
        // here. Its click calls only onDeletePromptClicked, separately from the row's
        // onPromptClicked.
        if (description != null) {
            IconButton(
                content = { Icon(painterResource(R.drawable.ic_close), contentDescription = null) },
                modifier = Modifier
                    .size(24.dp)
                    .shadow(elevation = 2.dp, shape = CircleShape)
                    .background(AppTheme.colors.buttonBackground, CircleShape),
                onClick = { onDeletePromptClicked() }
            )
        }
    }
}
