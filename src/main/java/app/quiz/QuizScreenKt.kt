/*
 * Builds the practice quiz screen and draws one question page. quizScreen wraps a Scaffold whose
 * top bar holds the progress bar and close button, and passes page drawing to
 * QuizVisibilityContent. It also owns the quit-confirmation flag, which both the close button and
 * the system back press set. quizPage draws a prompt card, one button per visible option and, once
 * page.answer is set, a result card and a next button. It vibrates on the answer's status and can
 * play the quote's voice. Two private helpers pick the prompt and option text for each GameType.
 */
package app.quiz

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.resources.ResourceIds
import app.theme.AppTheme
import app.view.components.loadingDialog
import app.view.components.quitPracticeDialog
import app.ui.tables.SecondaryButton
import app.lifecycle.deviceVolumeState
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.SynonymsManager
import com.velmerel.managers.VibrationHelper
import com.velmerel.managers.wordEntry
import com.velmerel.voices.VoiceDownloadWorker
import kotlinx.coroutines.launch
import quotetext.blankOutWord
import quotetext.meaningText
import app.quiz.toon.CardStack
import quiz.GameCatalog
import quiz.GameType
import quiz.QuizOption
import quiz.QuizOptionStatus
import quiz.QuizPage
import app.quiz.toon.QuizAnswerResult
import quiz.quizOption

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun quizScreen(
    state: QuizScreenState,
    gameType: GameType? = null,
    onAnswerClick: (Int) -> Unit,
    onNextQuestion: () -> Unit,
    onClose: () -> Unit,
    onBack: (() -> Unit)? = null,
    onDismiss: (() -> Unit)? = null,
) {
    // The result card gets the back and skip actions only when the caller passes both callbacks
    // and the quiz is not finishing.
    val hasDialogActions = onBack != null && onDismiss != null && !state.finishQuiz
    // The dialog flag is remembered across recompositions. The close button sets it, the system
    // back press sets it, and the dialog's own buttons clear it.
    val showDialog = remember { mutableStateOf(false) }

    // Confirming calls onClose before it clears the flag. Dismissing only clears the flag, so the
    // quiz stays where it was.
    if (showDialog.value) {
        quitPracticeDialog(
            onConfirm = {
                onClose()
                showDialog.value = false
            },
            onDismiss = { showDialog.value = false },
        )
    }

    // The progress bar and close button are rebuilt as new objects on each top-bar composition.
    // They read the same state and dialog flag, so they hold nothing of their own.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { ProgressBarContent(state).drawProgress() },
                navigationIcon = { CloseButtonContent(state, showDialog).drawCloseButton() },
                actions = {},
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = AppTheme.colorScheme.background
                ),
            )
        },
        containerColor = AppTheme.colorScheme.background,
    ) { paddingValues ->
        AnimatedVisibility(
            visible = state.current != -1,
            enter = fadeIn(),
        ) {
            // This content only fades in once state.current is not -1, so the screen stays blank
            // until a page has been selected.
            QuizVisibilityContent(
                state,
                paddingValues,
                gameType,
                onAnswerClick,
                onNextQuestion,
                onBack,
                onDismiss,
                hasDialogActions,
            ).drawQuizContent()
        }
    }

    // The system back press never leaves the screen directly. It only raises the quit dialog, the
    // same path the close button takes.
    BackHandler { showDialog.value = true }
}

@Composable
fun quizPage(
    page: QuizPage,
    gameType: GameType,
    isCorrectFlag: Boolean,
    showReview: Boolean = false,
    selectedGameType: GameType? = null,
    onAnswerClick: (Int) -> Unit,
    onNext: (Boolean) -> Unit,
    onSoundButton: (() -> Unit)? = null,
    onOtherAction: (() -> Unit)? = null,
) {
    // The context is used for the voice download, vibration, the game title and sound playback
    // below.
    val context = LocalContext.current
    // This local copy is reset to page.answer whenever that answer changes. The result card's
    // buttons set it to null to hide the card without touching page.answer. For example, answering
    // sets it to the chosen option, and pressing close sets it back to null while the options stay
    // disabled.
    val feedback = remember(page.answer) { mutableStateOf(page.answer) }
    val scope = rememberCoroutineScope()
    // The volume is read here because SoundPlaybackCoroutine takes a plain value and shows a toast
    // instead of playing when it is 0.
    val volume = deviceVolumeState()
    // This flag is set from the sound coroutine's result collector and drives the loading dialog
    // at the end of this function.
    val showReviewState = remember { mutableStateOf(false) }
    // Keyed on the definition id, so the voice download starts once for each new question and not
    // on every recomposition.
    LaunchedEffect(page.definition.id) {
        VoiceDownloadWorker.start(context, listOf(page.definition))
    }
    // Outside Test mode the answer opens a result card. In Test mode only the vibration below
    // happens, with no card.
    if (selectedGameType != GameType.Test) {
        feedback.value?.let { feedbackOption ->
            LaunchedEffect(feedbackOption) {
                when (feedbackOption.status) {
                    QuizOptionStatus.Success -> VibrationHelper.vibrateSuccess(context)
                    QuizOptionStatus.Failure -> VibrationHelper.vibrateError(context)
                    QuizOptionStatus.Neutral -> Unit
                }
            }
            // The three lambdas given in place handle close, continue and sound. Close only hides
            // the card and logs. Continue hides it and calls onNext(true). Sound logs the quote id
            // and starts playback.
            QuizAnswerResult(
                feedbackOption.quote,
                page.definition,
                feedbackOption.status,
                isCorrectFlag,
                gameType,
                {
                    feedback.value = null
                    AnalyticsManager2.trackEvent("Practice Screen Result - Closed")
                },
                {
                    feedback.value = null
                    onNext(true)
                },
                {
                    AnalyticsManager2.trackEvent(
                        "Practice Screen Review - Sound Button Pressed",
                        mapOf("Quote Id" to page.definition.id)
                    )
                    // Playback runs in the composition's coroutine scope, so it is cancelled if
                    // this page leaves the composition.
                    scope.launch {
                        SoundPlaybackCoroutine(volume, context, page, showReviewState).run()
                    }
                },
                onSoundButton?.let { action ->
                    {
                        // The optional back and skip actions are wrapped so that the card is
                        // hidden first. A null action stays null and is passed to the card as
                        // null.
                        feedback.value = null
                        action()
                    }
                },
                onOtherAction?.let { action ->
                    {
                        feedback.value = null
                        action()
                    }
                },
            )
        }
    } else {
        // Keyed on page.answer, so Test mode vibrates once for each answer and draws no feedback.
        LaunchedEffect(page.answer) {
            page.answer?.let { feedbackOption ->
                when (feedbackOption.status) {
                    QuizOptionStatus.Success -> VibrationHelper.vibrateSuccess(context)
                    QuizOptionStatus.Failure -> VibrationHelper.vibrateError(context)
                    QuizOptionStatus.Neutral -> Unit
                }
            }
        }
    }
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // In keep-practicing mode a pill above the card names the page's game type, since that
        // mode can mix types.
        if (showReview) {
            Row(
                modifier = Modifier
                    .background(Color.White.copy(alpha = 0.5f), RoundedCornerShape(50))
                    .padding(horizontal = 12.dp, vertical = 6.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = GameCatalog.title(gameType, context),
                    color = AppTheme.colorScheme.textPrimary,
                    style = AppTheme.typography.body.copy(fontSize = 18.sp),
                )
            }
        }
        Column(
            modifier = Modifier.padding(vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(24.dp),
        ) {
            CardStack(
                Modifier
                    .fillMaxWidth()
                    .height(196.dp),
                3,
            ) {
                // The prompt text depends on the game type. For FillInTheGap, for example, it is
                // the entry with its own word blanked out.
                Text(
                    text = getPromptText(page, gameType),
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 24.dp)
                        .wrapContentHeight(Alignment.CenterVertically),
                    color = AppTheme.colorScheme.textPrimary,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.title,
                )
            }
            Column(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .weight(1f),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Only MatchSynonyms passes the prompt to the option filter, so that an option
                // whose synonym repeats the prompt word can be hidden.
                val excludedText =
                    if (gameType == GameType.MatchSynonyms) getPromptText(page, gameType) else null
                val answerId = page.definition.id
                // Each option keeps its index in page.options, so a click reports the right option
                // even when some are hidden. With options A, B, C and B hidden, tapping C still
                // sends 2.
                val visibleOptions = page.options.mapIndexedNotNull { optionIndex, option ->
                    val text = getOptionText(option, gameType, excludedText, answerId)
                    if (text == null) return@mapIndexedNotNull null
                    Triple(optionIndex, option, text)
                }
                // The options are enabled only until the page has an answer, which stops a second
                // answer on the same page.
                visibleOptions.forEach { (optionIndex, option, text) ->
                    quizOption(
                        text = text,
                        status = option.status,
                        enabled = page.answer == null,
                        gameType = gameType,
                        onClick = { onAnswerClick(optionIndex) }
                    )
                }
            }
            // The next button fades in one second after an answer appears, and only outside Test
            // mode.
            if (selectedGameType != GameType.Test) {
                AnimatedVisibility(
                    visible = page.answer != null,
                    modifier = Modifier.padding(horizontal = 16.dp),
                    enter = fadeIn(animationSpec = tween(delayMillis = 1000)),
                ) {
                    VisibilityText(isCorrectFlag, onNext)
                }
            }
        }
    }
    // The loading dialog shows while a voice is being fetched. Its dismiss callback is empty, so
    // only the sound coroutine's result can close it.
    if (showReviewState.value) {
        loadingDialog(
            stringResource(ResourceIds.loadingVoice),
            onDismiss = {},
        )
    }
}

/**
 * The flag is true on the last page and only changes the label. Both buttons call onNext(false),
 * so a tap here is logged as a numbered next tap, not as the result event.
 */
@Composable
private fun VisibilityText(
    parameter: Boolean,
    onNext: (Boolean) -> Unit,
) {
    if (parameter) SecondaryButton(
        text = stringResource(ResourceIds.quizSeeResults),
        modifier = Modifier.fillMaxWidth(),
        onClick = { onNext(false) }
    ) else SecondaryButton(
        text = stringResource(ResourceIds.quizNextQuestion),
        modifier = Modifier.fillMaxWidth(),
        onClick = { onNext(false) }
    )
}

/**
 * Picks what the card asks about. GuessTheWord shows the meaning and expects a word. MeaningMatch
 * and MatchSynonyms show the word. Every other type falls back to the word.
 */
private fun getPromptText(page: QuizPage, gameType: GameType): String =
    when (gameType) {
        GameType.GuessTheWord -> meaningText(wordEntry(page.definition))
        GameType.MeaningMatch -> wordEntry(page.definition).word
        GameType.FillInTheGap -> blankOutWord(
            wordEntry(page.definition),
            wordEntry(page.definition).word
        )
        GameType.MatchSynonyms -> wordEntry(page.definition).word
        else -> wordEntry(page.definition).word
    }

/**
 * Returns the text for one option button. Null means the option is hidden, which can only happen
 * for MatchSynonyms.
 */
private fun getOptionText(
    option: QuizOption,
    gameType: GameType,
    excludedText: String?,
    answerId: String?,
): String? =
    when (gameType) {
        // The option text is the other side of the prompt. Where the prompt is a meaning the
        // options are words, and for MeaningMatch the reverse.
        GameType.GuessTheWord -> wordEntry(option.quote).word
        GameType.MeaningMatch -> meaningText(wordEntry(option.quote))
        GameType.FillInTheGap -> wordEntry(option.quote).word
        GameType.MatchSynonyms -> {
            // The option uses the quote's first synonym, or its own word when the synonym list is
            // empty.
            val synonym = SynonymsManager.lookup(option.quote).synonyms.firstOrNull()
                ?: wordEntry(option.quote).word
            // A synonym equal to the prompt is hidden, unless it belongs to the page's own quote.
            if ((answerId != null && option.quote.id == answerId) ||
                excludedText == null ||
                !synonym.equals(excludedText, ignoreCase = true)
            ) synonym else null
        }
        else -> meaningText(wordEntry(option.quote))
    }
