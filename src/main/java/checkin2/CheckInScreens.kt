/*
 * Renders a multi-step check-in questionnaire in Compose. CheckInFlowScreen animates between the
 * state's screens, draws a close/skip bar and shows an exit sheet, while CheckInScreenContent
 * picks a single-choice, multi-choice/chips, free-text or info screen from the answer type. Each
 * question screen starts from the draft held in state and falls back to answers stored by
 * CheckInManager, reporting edits upward through onDraftChange. On submit a screen writes its
 * answers to CheckInManager, logs them with CheckInAnalytics, then calls onNext or onAutoAdvance
 * with whether anything was answered. A remembered per-screen flag blocks a second submit from the
 * same screen id.
 */
package checkin2

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.onboarding.AnimatedOnboardingHeader as CheckInQuestionHeader
import onboarding2.OnboardingCommon.verticalSpacing as OptionsArrangement
import app.onboarding.onboardingCtaEntrance as animateButtonEntrance
import app.onboarding.onboardingCascadeIn as animateEntrance
import app.onboarding.onboardingIllustrationReveal as animateIllustrationEntrance
import app.onboarding.rememberOnboardingAppeared as rememberAnimateIn
import app.onboarding.onboardingMultiSelectFeedback as selectionBounce
import checkin.CheckInAnalytics
import checkin.CheckInBlock as CheckInCategory
import checkin.CheckInManager
import checkin.CheckInScreen
import checkin.AnswerType as CheckInScreenType
import com.velmerel.model.ScreenButton
import com.velmerel.model.ScreenContent
import com.velmerel.model.ScreenContentOption
import app.ui.tables.CheckInExitConfirmationBottomSheet
import com.velmerel.view.components.CloseNavigationIcon
import components.CodedIllustration
import app.ui.tables.IllustrationVariant
import components.LargeSelectionChip
import components.LargeSelectionChipNoCheckbox
import app.ui.tables.LargeCounterTextField
import app.ui.tables.multipleSelectionChip as MultipleSelectionChip
import app.ui.tables.OnboardingOpenTextField as OpenTextOption
import app.ui.tables.PrimaryButton
import components.parseIllustrationVariant
import onboarding2.resolveString
import app.res.StringIds
import ui.theme.AppTheme
import app.common.util.getDrawableIdByName

/**
 * Height of the top bar. Screen content is pushed down by the same amount only when that screen
 * shows the bar, so the content and the bar line up.
 */
private val ActiveSpacing = 64.dp

/**
 * Each callback is wrapped with the id of the screen that raised it (target.id), not the current
 * id. A screen still sliding out therefore reports edits against itself. When state has no current
 * screen, nothing is drawn.
 */
@Composable
fun CheckInFlowScreen(
    state: CheckInUiState,
    onNext: (String, Boolean) -> Unit,
    onAutoAdvance: (String) -> Unit,
    onDraftChange: (String, CheckInDraft) -> Unit,
    onSkip: () -> Unit,
    onExit: () -> Unit,
    onLeave: () -> Unit,
    onKeepGoing: () -> Unit
) {
    // Captured once so that back, close and skip can all clear focus, dismissing any text-field
    // keyboard before navigation starts.
    val focusManager = LocalFocusManager.current
    // The early return also skips the back handler and the exit sheet, so neither exists while no
    // screen is current.
    val current = state.current ?: return

    // System back acts like the close icon: it clears focus and asks to exit rather than stepping
    // to the previous question.
    BackHandler {
        focusManager.clearFocus()
        onExit()
    }

    Box(modifier = Modifier.fillMaxSize().padding(0.dp)) {
        // Incoming screens slide in from the full width on the right and outgoing ones leave to
        // the left. Because contentKey is the id, an update to the same screen (for example a
        // draft change) swaps content without replaying the transition.
        AnimatedContent(
            targetState = current,
            modifier = Modifier.fillMaxSize(),
            transitionSpec = {
                (slideInHorizontally { it } + fadeIn()) togetherWith
                    (slideOutHorizontally { -it } + fadeOut())
            },
            label = "checkInScreen",
            contentKey = { it.id }
        ) { target ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .systemBarsPadding()
                    .padding(top = if (target.shouldShowNavBar) ActiveSpacing else 0.dp)
            ) {
                // The draft is looked up for each rendered target, so an exiting screen keeps
                // showing its own draft during the animation. A null draft lets the screen fall
                // back to stored answers.
                val saved = state.drafts[target.id]
                CheckInScreenContent(
                    screen = target,
                    draft = saved,
                    onDraftChange = { draft -> onDraftChange(target.id, draft) },
                    onNext = { answered -> onNext(target.id, answered) },
                    onAutoAdvance = { onAutoAdvance(target.id) }
                )
            }
        }

        // The bar follows current, the destination, not the animating target, so it appears or
        // disappears at once when navigation happens.
        if (current.shouldShowNavBar) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .height(ActiveSpacing)
                    .padding(horizontal = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                CloseNavigationIcon(Modifier.testTag("checkin.flow.exit")) {
                    focusManager.clearFocus()
                    onExit()
                }
                Spacer(modifier = Modifier.weight(1f))
                // When shouldShowSkip is false, the button stays in the layout but is fully
                // transparent and disabled, so it takes up space yet can't be tapped.
                TextButton(
                    onClick = {
                        focusManager.clearFocus()
                        onSkip()
                    },
                    modifier = Modifier
                        .alpha(if (current.shouldShowSkip) 1f else 0f)
                        .testTag("checkin.flow.skip"),
                    enabled = current.shouldShowSkip
                ) {
                    Text(text = stringResource(StringIds.skipLabel))
                }
            }
        }
    }

    // Drawn after the flow Box so it sits above it whenever state asks for it. Both outcomes go
    // straight to the caller.
    if (state.showExitConfirmation) {
        CheckInExitConfirmationBottomSheet(onLeave, onKeepGoing)
    }
}

/**
 * Multiple and Chips share one screen that differs only in layout. Only Single gets onAutoAdvance,
 * and Info gets neither a draft nor an edit callback.
 */
@Composable
private fun CheckInScreenContent(
    screen: CheckInScreen,
    draft: CheckInDraft?,
    onDraftChange: (CheckInDraft) -> Unit,
    onNext: (Boolean) -> Unit,
    onAutoAdvance: () -> Unit
) {
    when (screen.type) {
        CheckInScreenType.Single -> CheckInSingleScreen(
            screen = screen,
            draft = draft,
            onDraftChange = onDraftChange,
            onNext = onNext,
            onAutoAdvance = onAutoAdvance
        )
        CheckInScreenType.Multiple,
        CheckInScreenType.Chips -> CheckInMultipleScreen(
            screen = screen,
            draft = draft,
            onDraftChange = onDraftChange,
            onNext = onNext
        )
        CheckInScreenType.TextInput -> CheckInTextInputScreen(
            screen = screen,
            draft = draft,
            onDraftChange = onDraftChange,
            onNext = onNext
        )
        CheckInScreenType.Info -> CheckInInfoScreen(
            screen = screen,
            onContinue = onNext
        )
    }
}

/**
 * Resolves each option's text and placeholder against the current context. The result is cached by
 * screen id and recomputed only when that id changes.
 */
@Composable
private fun rememberResolvedOptions(screen: CheckInScreen): List<ResolvedCheckInOption> {
    val context = LocalContext.current
    return remember(screen.id) {
        screen.content.options.map { option ->
            ResolvedCheckInOption(
                option.id,
                resolveString(option.text, context),
                option.openText,
                resolveString(option.openTextPlaceholder, context)
            )
        }
    }
}

@Composable
private fun CheckInSingleScreen(
    screen: CheckInScreen,
    draft: CheckInDraft?,
    onDraftChange: (CheckInDraft) -> Unit,
    onNext: (Boolean) -> Unit,
    onAutoAdvance: () -> Unit
) {
    val context = LocalContext.current
    val resolvedOptions = rememberResolvedOptions(screen)
    // The full list of option ids, handed to CheckInManager.saveAnswers with every save on this
    // screen.
    val optionIds = remember(screen.id) { screen.content.options.map { it.id } }
    // Only a saved answer that matches a regular (non open-text) option restores the selection
    val savedSelection = remember(screen.id) {
        val answerTo = screen.key
        if (screen.isAnswered && answerTo != null) {
            CheckInManager.getAnswers(answerTo).firstOrNull { answer ->
                resolvedOptions.any { it.id == answer && !it.openText }
            }
        } else {
            null
        }
    }
    // When a stored answer exists, the screen works as a review: taps only change the draft, and
    // the Continue button submits.
    val hasSavedAnswer = savedSelection != null
    // A draft wins even when its selection is empty. After a tap clears the choice, nothing is
    // shown as selected instead of reverting to the saved answer.
    val selected = if (draft != null) draft.selection.firstOrNull() else savedSelection
    // Open text comes only from the draft; this screen does not load stored open text into the
    // field.
    val text = draft?.text ?: ""
    // Guard shared by selectOption and continueWithSelection. Once true, further taps and Continue
    // presses on this screen id do nothing.
    val continued = remember(screen.id) { mutableStateOf(false) }

    LaunchedEffect(screen.id) {
        CheckInAnalytics.trackScreenViewed(screen)
    }

    // A restored draft selection without an open text moves on by itself
    val shouldAutoAdvance = remember(screen.id) {
        selected != null && !isOpenTextOption(resolvedOptions, selected) && !hasSavedAnswer
    }
    // Sets continued before advancing so that taps during the outgoing animation can't submit
    // again. No answer is saved on this path; it relies on the draft already present.
    LaunchedEffect(screen.id) {
        if (shouldAutoAdvance) {
            continued.value = true
            onAutoAdvance()
        }
    }

    val visible = rememberAnimateIn()
    // Options take cascade slots from 2 onward and the button takes the last slot. Example: 4
    // options give itemCount 7, options in slots 2..5 and Continue in slot 6.
    val itemCount = resolvedOptions.size + 3
    // Continue is needed when taps don't submit (a stored answer exists) or when an open-text
    // option waits for typed text.
    val showContinue = hasSavedAnswer || isOpenTextOption(resolvedOptions, selected)

    CheckInQuestionLayout(screen, visible, itemCount) {
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(bottom = 16.dp),
            verticalArrangement = OptionsArrangement
        ) {
            resolvedOptions.forEachIndexed { index, option ->
                val modifier = Modifier
                    .animateEntrance(visible, index + 2, itemCount)
                    .testTag("checkin.single.option." + option.id)
                // The selected open-text option turns into a text field. Every keystroke writes a
                // draft that keeps this option selected, and the field's action runs the same
                // submit as Continue.
                if (option.openText && selected == option.id) {
                    OpenTextOption(
                        text,
                        { updated -> onDraftChange(CheckInDraft(listOf(option.id), updated)) },
                        option.placeholder,
                        {
                            continueWithSelection(
                                selected, onNext, continued, screen, optionIds, resolvedOptions, text
                            )
                        },
                        modifier
                    )
                } else {
                    LargeSelectionChipNoCheckbox(
                        option.text,
                        selected == option.id,
                        {
                            // Passes this composition's snapshot of selected and text; the tap
                            // handler works only from these values.
                            selectOption(
                                selected, onDraftChange, text, screen, hasSavedAnswer, onAutoAdvance,
                                continued, optionIds, resolvedOptions, option.id
                            )
                        },
                        modifier,
                        hasSelection = selected != null
                    )
                }
            }
        }

        if (showContinue) {
            // Enabled only while some option is selected; continueWithSelection also returns early
            // when nothing is selected.
            PrimaryButton(
                context.getString(StringIds.continueLabel),
                Modifier
                    .fillMaxWidth()
                    .testTag("checkin.single.continue")
                    .animateButtonEntrance(visible, itemCount - 1, itemCount, selected != null),
                selected != null
            ) {
                continueWithSelection(selected, onNext, continued, screen, optionIds, resolvedOptions, text)
            }
        }
    }
}

/**
 * Submits the single-choice answer at most once per screen. onNext gets true for a regular option,
 * or for an open-text option with non-blank text. Example: the open-text option with text "   "
 * saves an empty list and reports false.
 */
private fun continueWithSelection(
    selected: String?,
    onNext: (Boolean) -> Unit,
    continued: MutableState<Boolean>,
    screen: CheckInScreen,
    optionIds: List<String>,
    resolvedOptions: List<ResolvedCheckInOption>,
    text: String
) {
    if (selected == null || continued.value) {
        return
    }
    continued.value = true
    saveAnswer(screen, optionIds, resolvedOptions, text, selected)
    trackSingleAnswer(screen, resolvedOptions, text, selected)
    onNext(!isOpenTextOption(resolvedOptions, selected) || trimToNull(text) != null)
}

/**
 * Handles a tap on a regular option. When continued is already set, the tap is ignored, so nothing
 * can change after the screen has submitted.
 */
private fun selectOption(
    selected: String?,
    onDraftChange: (CheckInDraft) -> Unit,
    text: String,
    screen: CheckInScreen,
    hasSavedAnswer: Boolean,
    onAutoAdvance: () -> Unit,
    continued: MutableState<Boolean>,
    optionIds: List<String>,
    resolvedOptions: List<ResolvedCheckInOption>,
    optionId: String
) {
    if (continued.value) {
        return
    }
    // Tapping the current option again clears the selection
    if (optionId == selected) {
        // The draft keeps the typed text but drops the selection, and an empty answer list is
        // stored. The check-in screen event is logged instead of an option event.
        onDraftChange(CheckInDraft(text = text))
        saveAnswer(screen, optionIds, resolvedOptions, text, null)
        CheckInAnalytics.trackCheckInScreen(screen)
        return
    }
    onDraftChange(CheckInDraft(listOf(optionId), text))
    // Open-text options only select and wait for text. On a screen with a stored answer the tap
    // only updates the draft, so the user must press Continue.
    if (!isOpenTextOption(resolvedOptions, optionId) && !hasSavedAnswer) {
        continued.value = true
        saveAnswer(screen, optionIds, resolvedOptions, text, optionId)
        trackSingleAnswer(screen, resolvedOptions, text, optionId)
        onAutoAdvance()
    }
}

/**
 * Maps the choice to the stored list: no choice gives an empty list, an open-text option gives its
 * trimmed text instead of its id (empty if blank), and a regular option gives its id.
 */
private fun saveAnswer(
    screen: CheckInScreen,
    optionIds: List<String>,
    resolvedOptions: List<ResolvedCheckInOption>,
    openText: String,
    selectedOptionId: String?
) {
    val answers = when {
        selectedOptionId == null -> emptyList()
        isOpenTextOption(resolvedOptions, selectedOptionId) -> listOfNotNull(trimToNull(openText))
        else -> listOf(selectedOptionId)
    }
    CheckInManager.saveAnswers(screen, answers, optionIds)
}

/**
 * Example: " hi " gives "hi", while "   " or "" gives null.
 */
private fun trimToNull(text: String): String? {
    val trimmed = text.trim().toString()
    return if (trimmed.isNotEmpty()) trimmed else null
}

/**
 * Logs the option id even for an open-text option with text, but never the typed text itself.
 */
private fun trackSingleAnswer(
    screen: CheckInScreen,
    resolvedOptions: List<ResolvedCheckInOption>,
    openText: String,
    selectedOptionId: String
) {
    // An open-text option without text is tracked without an answer
    val recorded = !(isOpenTextOption(resolvedOptions, selectedOptionId) && trimToNull(openText) == null)
    CheckInAnalytics.trackOptionSelected(screen, if (recorded) listOf(selectedOptionId) else emptyList())
}

/**
 * False for a null id or an id that matches no option.
 */
private fun isOpenTextOption(resolvedOptions: List<ResolvedCheckInOption>, optionId: String?): Boolean {
    val option = resolvedOptions.firstOrNull { it.id == optionId }
    return option != null && option.openText
}

/**
 * Serves both Multiple and Chips. The selection lives in the draft, and nothing is saved until the
 * button is pressed.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun CheckInMultipleScreen(
    screen: CheckInScreen,
    draft: CheckInDraft?,
    onDraftChange: (CheckInDraft) -> Unit,
    onNext: (Boolean) -> Unit
) {
    val context = LocalContext.current
    val resolvedOptions = rememberResolvedOptions(screen)
    // Both id lists come from the same options in the same order: answerOptions via the resolved
    // copies, selectionIds from the raw content.
    val answerOptions = remember(screen.id) { resolvedOptions.map { it.id } }
    val selectionIds = remember(screen.id) { screen.content.options.map { it.id } }
    // With "tags" persistence, the saved selection comes from CheckInManager.filterOptionIds
    // whether or not the screen is answered. Otherwise stored answers are kept only if they match
    // an option, in option order.
    val saved = remember(screen.id) {
        val answerTo = screen.key
        when {
            screen.content.persistence?.resolvedDestination() == "tags" -> {
                CheckInManager.filterOptionIds(screen, answerOptions)
            }
            screen.isAnswered && answerTo != null -> {
                val answers = CheckInManager.getAnswers(answerTo).toSet()
                answerOptions.filter { it in answers }
            }
            else -> emptyList()
        }
    }
    // A draft selection replaces the saved one completely. The first toggle copies the saved list
    // into the draft, because toggleOption starts from this value.
    val selection = draft?.selection ?: saved
    // Per-screen guard that lets submitMultipleAnswer run only once.
    val hasContinued = remember(screen.id) { mutableStateOf(false) }

    LaunchedEffect(screen.id) {
        CheckInAnalytics.trackScreenViewed(screen, answerOptions)
    }

    val visible = rememberAnimateIn()
    val itemCount = resolvedOptions.size + 3
    val button = screen.content.button

    CheckInQuestionLayout(screen, visible, itemCount) {
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(bottom = 16.dp)
        ) {
            // Chips wrap across rows with 10dp gaps between items and 16dp gaps between rows.
            // Other types stack full-width chips vertically.
            if (screen.type == CheckInScreenType.Chips) {
                FlowRow(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    resolvedOptions.forEachIndexed { index, option ->
                        val selected = option.id in selection
                        Box(
                            modifier = Modifier
                                .animateEntrance(visible, index + 2, itemCount)
                                .selectionBounce(selected)
                                .testTag("checkin.multiple.option." + option.id)
                        ) {
                            MultipleSelectionChip(
                                option.text,
                                selected,
                                { toggleOption(onDraftChange, selection, option.id) }
                            )
                        }
                    }
                }
            } else {
                Column(verticalArrangement = OptionsArrangement) {
                    resolvedOptions.forEachIndexed { index, option ->
                        val selected = option.id in selection
                        LargeSelectionChip(
                            option.text,
                            selected,
                            { toggleOption(onDraftChange, selection, option.id) },
                            Modifier
                                .animateEntrance(visible, index + 2, itemCount)
                                .selectionBounce(selected)
                                .testTag("checkin.multiple.option." + option.id)
                        )
                    }
                }
            }
        }

        // Without a configured button, this screen offers no way to submit.
        if (button != null) {
            // Only requiresSelection blocks an empty submit. Otherwise an empty list is saved and
            // reported as not answered.
            val isEnabled = !(button.requiresSelection && selection.isEmpty())
            PrimaryButton(
                resolveString(button.title, context),
                Modifier
                    .fillMaxWidth()
                    .testTag("checkin.multiple.continue")
                    .animateButtonEntrance(visible, itemCount - 1, itemCount, isEnabled),
                isEnabled
            ) {
                submitMultipleAnswer(selection, screen, selectionIds, answerOptions, onNext, hasContinued)
            }
        }
    }
}

/**
 * Removing drops the id and adding appends it, so the order follows taps. Example: ["a"], then
 * tapping "b" gives ["a","b"], then tapping "a" gives ["b"], which is the order that gets saved.
 */
private fun toggleOption(onDraftChange: (CheckInDraft) -> Unit, selection: List<String>, optionId: String) {
    onDraftChange(
        CheckInDraft(selection = if (optionId in selection) selection - optionId else selection + optionId)
    )
}

/**
 * Saves a copy of the selection at press time together with the full option id list, logs it with
 * the option list, and reports answered when at least one id was chosen.
 */
private fun submitMultipleAnswer(
    selectionSnapshot: List<String>,
    screen: CheckInScreen,
    selectionIds: List<String>,
    answerOptions: List<String>,
    onContinue: (Boolean) -> Unit,
    hasContinued: MutableState<Boolean>
) {
    if (hasContinued.value) {
        return
    }
    hasContinued.value = true

    val answers = selectionSnapshot.toList()
    CheckInManager.saveAnswers(screen, answers, selectionIds)
    CheckInAnalytics.trackOptionSelected(screen, answers, answerOptions)
    onContinue(answers.isNotEmpty())
}

@Composable
private fun CheckInTextInputScreen(
    screen: CheckInScreen,
    draft: CheckInDraft?,
    onDraftChange: (CheckInDraft) -> Unit,
    onNext: (Boolean) -> Unit
) {
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    // Stored text is read only for an answered screen with a key; otherwise the field starts
    // empty.
    val savedText = remember(screen.id) {
        val answerTo = screen.key
        if (screen.isAnswered && answerTo != null) CheckInManager.getAnswerText(answerTo) else ""
    }
    // Draft text wins even when empty, so clearing the field doesn't restore the saved text.
    val text = draft?.text ?: savedText
    val hasContinued = remember(screen.id) { mutableStateOf(false) }

    LaunchedEffect(screen.id) {
        CheckInAnalytics.trackScreenViewed(screen)
    }

    val visible = rememberAnimateIn()
    val placeholder = remember(screen.id) {
        resolveString(screen.primaryOption?.openTextPlaceholder, context)
    }
    // A fixed layout: the header slots, the text field in slot 2 and the button in slot 3.
    val itemCount = 4

    CheckInQuestionLayout(screen, visible, itemCount) {
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(bottom = 16.dp)
        ) {
            Box(modifier = Modifier.animateEntrance(visible, 2, itemCount)) {
                // Each edit replaces the whole draft with text only; this screen keeps no
                // selection.
                LargeCounterTextField(
                    value = text,
                    onValueChange = { updated -> onDraftChange(CheckInDraft(text = updated)) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("checkin.textInput.field"),
                    placeholder = placeholder,
                    maxLength = 250
                )
            }
        }

        // Uses the configured button title if one exists, otherwise the generic continue label.
        val buttonText = screen.content.button?.title?.let { resolveString(it, context) }
            ?: context.getString(StringIds.continueLabel)

        // Always enabled; empty or blank text is submitted as no answer.
        PrimaryButton(
            buttonText,
            Modifier
                .fillMaxWidth()
                .testTag("checkin.textInput.continue")
                .animateButtonEntrance(visible, itemCount - 1, itemCount)
        ) {
            submitTextInput(focusManager, text, screen, onNext, hasContinued)
        }
    }
}

/**
 * Clears focus, then stores the trimmed text as a single answer (or an empty list when blank),
 * with no option ids. Analytics is logged only for non-blank text, and the text itself is not
 * sent. Example: "  ok " saves ["ok"] and reports true.
 */
private fun submitTextInput(
    focusManager: FocusManager,
    text: String,
    screen: CheckInScreen,
    onAnswer: (Boolean) -> Unit,
    hasContinued: MutableState<Boolean>
) {
    if (hasContinued.value) {
        return
    }
    hasContinued.value = true
    focusManager.clearFocus()

    val trimmed = text.trim().toString()
    CheckInManager.saveAnswers(
        screen,
        if (trimmed.isEmpty()) emptyList() else listOf(trimmed),
        emptyList()
    )
    if (trimmed.isNotEmpty()) {
        CheckInAnalytics.trackOptionSelected(screen, emptyList())
    }
    onAnswer(trimmed.isNotEmpty())
}

/**
 * Shows an illustration, image or spacer, then the title, optional subtitle and button. Continuing
 * always reports false, so an info screen never counts as answered.
 */
@Composable
private fun CheckInInfoScreen(
    screen: CheckInScreen,
    onContinue: (Boolean) -> Unit
) {
    val context = LocalContext.current
    val variant = remember(screen.id) {
        parseIllustrationVariant(screen.content.image)
    }
    // A parsed variant makes the drawable lookup unnecessary. Otherwise a non-blank image name has
    // '-' replaced with '_' (for example "sun-rise" becomes "sun_rise") and is looked up as a
    // drawable. A result of 0 falls through to the spacer.
    val imageRes = remember(screen.id) {
        if (variant != null) {
            0
        } else {
            val iconName = screen.content.image?.takeIf { !it.isBlank() }?.replace('-', '_')
            context.getDrawableIdByName(iconName)
        }
    }
    val hasContinued = remember(screen.id) { mutableStateOf(false) }
    val visible = rememberAnimateIn()

    val title = resolveString(screen.content.title, context)
    val subtitle = resolveString(screen.content.subtitle, context)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 24.dp, end = 24.dp, bottom = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            if (variant != null) {
                CodedIllustration(
                    variant,
                    Modifier
                        .padding(top = 40.dp)
                        .size(240.dp)
                        .scale(if (variant == IllustrationVariant.AIM) 0.82f else 1f)
                        .animateIllustrationEntrance(visible)
                )
            } else if (imageRes != 0) {
                Image(
                    painter = painterResource(imageRes),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(top = 40.dp)
                        .size(240.dp)
                        .animateIllustrationEntrance(visible),
                    contentScale = ContentScale.Fit
                )
            } else {
                // Keeps the title pushed down when no picture is shown.
                Spacer(modifier = Modifier.height(120.dp))
            }

            // Cascade slots are title 0, subtitle 1 and button 2 of 3.
            Box(
                modifier = Modifier
                    .animateEntrance(visible, 0, 3)
                    .testTag("checkin.screen." + screen.id)
            ) {
                Text(
                    text = title,
                    color = AppTheme.colors.textPrimary,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.title
                )
            }

            // An empty resolved subtitle is omitted, and the title keeps slot 0.
            if (subtitle.isNotEmpty()) {
                Box(modifier = Modifier.animateEntrance(visible, 1, 3)) {
                    Text(
                        text = subtitle,
                        color = AppTheme.colors.textSecondary,
                        textAlign = TextAlign.Center,
                        style = AppTheme.typography.body
                    )
                }
            }
        }

        screen.content.button?.let { button ->
            PrimaryButton(
                resolveString(button.title, context),
                Modifier
                    .fillMaxWidth()
                    .testTag("checkin.info.continue")
                    .animateButtonEntrance(visible, 2, 3)
            ) {
                // Guard against repeated presses: only the first press continues.
                if (!hasContinued.value) {
                    hasContinued.value = true
                    onContinue(false)
                }
            }
        }
    }
}

/**
 * Shared frame for question screens: the header (resolved title and subtitle, animated over
 * itemCount) sits above content. The content runs in the outer ColumnScope, so it can use
 * weight(1f) to fill the remaining height and push its button to the bottom.
 */
@Composable
private fun CheckInQuestionLayout(
    screen: CheckInScreen,
    visible: Boolean,
    itemCount: Int,
    content: @Composable ColumnScope.() -> Unit
) {
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 24.dp, top = 20.dp, end = 24.dp, bottom = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A column: the header lays out its title and subtitle one under the other.
        Column(modifier = Modifier.testTag("checkin.screen." + screen.id)) {
            CheckInQuestionHeader(
                visible,
                resolveString(screen.content.title, context),
                resolveString(screen.content.subtitle, context),
                itemCount
            )
        }
        content()
    }
}

/**
 * Builds a sample screen for previews. Single gets no button because it advances by tapping. The
 * first of the three trailing flags is false only for Info.
 */
internal fun previewCheckInScreen(
    type: CheckInScreenType,
    optionCount: Int = 4,
    image: String? = null
): CheckInScreen {
    val id = "preview_" + type.name
    val category = CheckInCategory.Situation
    // Option ids run option_1 through option_n, with plain "Option n" texts.
    val options = (1..optionCount).map { index ->
        ScreenContentOption("option_$index", "Option $index")
    }
    val button = if (type == CheckInScreenType.Single) null else ScreenButton("continue_")
    val content = ScreenContent(
        title = "checkin_q_vision_title",
        subtitle = "checkin_q_vision_subtitle",
        options = options,
        button = button,
        image = image
    )
    return CheckInScreen(id, type, category, content, type != CheckInScreenType.Info, true, false)
}
