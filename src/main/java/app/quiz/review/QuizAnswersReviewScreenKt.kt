/*
 * Shows the quiz's answer review as a scrolling list with a top bar that has close and finish
 * actions. Each answer is drawn as either a toon card or a plain card, depending on whether the
 * current theme style is a toon style. When a wrong pick differs from the right quote, a second
 * row with the correct quote is added below it. Favorite, collection and share taps go up with a
 * Boolean that is true only for that correct-answer row. Every sound tap goes through one shared
 * handler, which either opens the AI voices sheet once or plays the audio behind a loading dialog.
 */
package app.quiz.review

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import app.quiz.state.QuoteItem
import app.quiz.toon.MiniOptionStateIcon
import quiz.QuizOptionStatus
import app.quiz.toon.ReviewResult
import app.quiz.toon.ToonReviewHeader
import app.quiz.toon.ToonReviewWordCard
import app.quiz.toon.splitQuoteText
import app.quiz.toon.toonAnswerCard
import app.res.R
import app.ui.tables.AiVoicesBottomSheet
import app.view.components.MutableSnackbarHost as AppSnackbarHost
import com.velmerel.view.components.CloseNavigationIcon
import app.ui.tables.LoadingDialog
import app.ui.tables.QuoteActions
import com.velmerel.view.components.ScreenTopBar
import app.ui.tables.TopBarTextButton
import app.util.ConnectionUtils
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.Analytics
import com.velmerel.managers.GameSearchState
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.toQuote
import com.velmerel.model.UserQuote
import kotlinx.coroutines.launch
import lifecycle.rememberDeviceVolume
import ui.theme.AppTheme
import ui.theme.isToonStyle

@Composable
public fun QuizAnswersReviewScreen(
    state: QuitSheetMascotStyle,
    hostState: GameSearchState,
    onFavoriteClick: Function2<ReviewAnswer, Boolean, Unit>,
    onCollectionClick: Function2<ReviewAnswer, Boolean, Unit>,
    onShareClick: Function2<ReviewAnswer, Boolean, Unit>,
    onBackClicked: Function0<Unit>,
    onFinish: Function0<Unit>,
): Unit {
    val context = LocalContext.current;
    // Set only by the audio coroutine, so the loading dialog shows just while a quote is playing.
    var isLoading by remember { mutableStateOf(false) };
    var showAiVoicesSheet by remember { mutableStateOf(false) };
    val volume = rememberDeviceVolume();
    val scope = rememberCoroutineScope();
    // Keyed on isPreview, so the viewed event fires once when the screen enters composition and
    // not again on each recomposition; previews send nothing. For example, 3 right out of 5 gives
    // the ratio "3/5".
    LaunchedEffect(state.isPreview) {
        if (!state.isPreview) {
            AnalyticsManager.trackEvent(
                "Practice Screen Review - Viewed",
                mapOf("Correct Ratio" to "${state.correctCount}/${state.totalCount}"),
            );
        }
    }
    // Remembered on scope, volume and context so that every list item gets the same lambda across
    // recompositions. Writes to showAiVoicesSheet and isLoading inside it go through their
    // remembered state holders, so they still trigger recomposition.
    val onSoundClick: Function1<UserQuote, Unit> = remember(scope, volume, context) {
        { quote ->
            AnalyticsManager.trackEvent("Practice Screen Review - Sound Button Pressed", mapOf("Quote Id" to quote.id));
            // English users are offered the AI voices sheet once before the sound plays
            if (ConnectionUtils.isConnected() && SettingsManager.getLanguage() == "en" && !SettingsManager.isAiVoicesBottomSheetShowed()) {
                // The flag is stored before the sheet opens, so the sheet appears at most once;
                // the tap that opens it plays no audio.
                SettingsManager.setAiVoicesBottomSheetShowed(true)
                showAiVoicesSheet = true;
            } else {
                // Playback runs in the screen's coroutine scope, so it is tied to this screen's
                // composition.
                scope.launch {
                    isLoading = true;
                    playQuoteAudio(context, quote, volume);
                    isLoading = false;
                }
            }
        }
    };
    Scaffold(
        topBar = {
            ScreenTopBar(
                stringResource(R.string.quiz_review_title),
                {
                    // The close icon logs its own analytics event before handing off to the shared
                    // back callback.
                    CloseNavigationIcon(onClick = {
                        Analytics.logEvent("Practice Screen Review - Close Button Pressed");
                        onBackClicked();
                    });
                },
                {
                    TopBarTextButton(stringResource(R.string.finish), onFinish);
                },
            );
        },
        snackbarHost = {
            AppSnackbarHost(hostState);
        },
        containerColor = AppTheme.colorScheme.background,
    ) { padding ->
        val isToon = isToonStyle(AppTheme.style);
        LazyColumn(
            modifier = Modifier.padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(if (isToon) 16.dp else 12.dp),
        ) {
            // Only the toon style gets a summary header; both branches add exactly one leading
            // item, so answers start at the same list index in both styles.
            if (isToon) {
                item {
                    ToonReviewHeader(
                        stringResource(R.string.quiz_review_summary),
                        state.answers.count { it.status == QuizOptionStatus.Success },
                        state.answers.count { it.status != QuizOptionStatus.Success },
                    );
                }
            } else {
                // Empty placeholder that matches the header slot of the toon branch.
                item { }
            }
            items(state.answers) { answer ->
                val isCorrect = answer.status == QuizOptionStatus.Success;
                if (isToon) {
                    ToonAnswerItem(
                        answer.quoteState,
                        answer.quoteSuccessState,
                        isCorrect,
                        { onFavoriteClick(answer, it) },
                        { onCollectionClick(answer, it) },
                        onSoundClick,
                    );
                } else {
                    // Only the plain card has a share action. The shared sound handler reaches it
                    // through its onIgnoreClick parameter, which fires from the subtitle chip.
                    AnswerItem(
                        answer.quoteState,
                        answer.quoteSuccessState,
                        isCorrect,
                        { onFavoriteClick(answer, it) },
                        { onCollectionClick(answer, it) },
                        { onShareClick(answer, it) },
                        onSoundClick,
                    );
                }
            }
        }
    }
    if (isLoading) {
        // The dialog is given a no-op for its second callback, so it stays up until the playback
        // coroutine clears isLoading.
        LoadingDialog(stringResource(R.string.loading), {});
    }
    if (showAiVoicesSheet) {
        // Both callbacks only hide the sheet; the quote whose tap opened it is not played
        // afterwards.
        AiVoicesBottomSheet({ showAiVoicesSheet = false }, { showAiVoicesSheet = false });
    }
    // System back goes to the same callback as the close icon, but does not log the close event.
    BackHandler { onBackClicked(); }
}

@Composable
private fun QuoteContent(text: String, example: String, modifier: Modifier = Modifier): Unit {
    // Puts the text in bodyLarge and the example in bodySmall, separated by a newline, inside one
    // Text. An empty example still leaves the newline in place.
    val content = buildAnnotatedString {
        withStyle(AppTheme.typography.bodyLarge.toSpanStyle()) {
            append(text);
        }
        append('\n');
        withStyle(AppTheme.typography.bodySmall.toSpanStyle()) {
            append(example);
        }
    };
    Text(content, modifier, AppTheme.colorScheme.onBackground);
}

/**
 * Builds one header row: the status icon, then a wrapping group with the bold word and an optional
 * subtitle chip, then the quote actions. The chip shows only when the subtitle is non-null and
 * non-empty. Its colour comes from isFlagged and it is tappable only when the item has audio.
 * isCorrect is not used for styling; it is passed unchanged to the favorite, collection and share
 * callbacks.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun QuoteHeader(
    word: String,
    status: QuizOptionStatus,
    quoteItem: QuoteItem,
    onFavoriteClick: Function1<Boolean, Unit>,
    onCollectionClick: Function1<Boolean, Unit>,
    onShareClick: Function1<Boolean, Unit>,
    onIgnoreClick: Function0<Unit>,
    modifier: Modifier = Modifier,
    isFlagged: Boolean,
    isCorrect: Boolean,
): Unit {
    // This check is what makes the non-null assertion on the subtitle below hold.
    val hasSubtitle = !quoteItem.subtitle.isNullOrEmpty();
    // The chip's colour follows its row: primary for a right answer and for the correct answer
    // shown below a wrong one, secondary for a wrong pick.
    val baseColor = if (isFlagged) AppTheme.colorScheme.primary else AppTheme.colorScheme.secondary;
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        MiniOptionStateIcon(status);
        // Giving the word group weight 1 keeps the actions at the end at their own width, while
        // the word and chip wrap onto new lines when space runs out.
        FlowRow(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.Center,
        ) {
            Text(
                word,
                color = AppTheme.colorScheme.onBackground,
                fontWeight = FontWeight.Bold,
                style = AppTheme.typography.titleMedium,
            );
            if (hasSubtitle) {
                Row(
                    modifier = Modifier
                        .clip(CircleShape)
                        .background(baseColor)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = ripple(),
                            enabled = quoteItem.hasAudio,
                            onClick = onIgnoreClick,
                        )
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        quoteItem.subtitle!!,
                        color = AppTheme.colorScheme.onBackground,
                        style = AppTheme.typography.labelMedium,
                    );
                    if (quoteItem.hasAudio) {
                        Spacer(Modifier.width(6.dp));
                        Icon(
                            painterResource(R.drawable.ic_play),
                            "Play transcription",
                            Modifier.size(16.dp),
                            AppTheme.colorScheme.onBackground,
                        );
                    }
                }
            }
        }
        // Each action forwards the header's isCorrect, which tells the parent whether the tap was
        // on the picked row (false) or on the correct-answer row (true).
        QuoteActions(
            quoteItem,
            { onFavoriteClick(isCorrect) },
            { onCollectionClick(isCorrect) },
            { onShareClick(isCorrect) },
            false,
        );
    }
}

@Composable
public fun AnswerItem(
    quoteState: QuoteItem,
    quoteSuccessState: QuoteItem,
    isCorrect: Boolean,
    onFavoriteClick: Function1<Boolean, Unit>,
    onCollectionClick: Function1<Boolean, Unit>,
    onShareClick: Function1<Boolean, Unit>,
    onIgnoreClick: Function1<UserQuote, Unit> = {},
): Unit {
    // Both conversions are remembered without keys, so they run once and are reused on every
    // recomposition of this item.
    val quote = remember { quoteState.quote.toQuote() };
    val successQuote = remember { quoteSuccessState.quote.toQuote() };
    val status = remember(isCorrect) { if (isCorrect) QuizOptionStatus.Success else QuizOptionStatus.Failure };
    // The card background is green-like success for a right answer and error for a wrong one, and
    // the status icon follows the same choice.
    val baseColor = if (isCorrect) AppTheme.colorScheme.success else AppTheme.colorScheme.error;
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(baseColor)
            .border(1.dp, AppTheme.colorScheme.outline, RoundedCornerShape(10.dp)),
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The picked row always reports isCorrect = false to its callbacks. Its chip colour
            // (isFlagged) still reflects whether the pick was right.
            QuoteHeader(
                quote.word,
                status,
                quoteState,
                { onFavoriteClick(false) },
                { onCollectionClick(false) },
                { onShareClick(false) },
                { onIgnoreClick(quoteState.quote) },
                isFlagged = isCorrect,
                isCorrect = false,
            );
            QuoteContent(quote.text, quote.example);
        }
        // The correct quote is shown only for a wrong pick with a different quote id. For example,
        // a Failure where both ids are 12 shows just the single row.
        if (status == QuizOptionStatus.Failure && quoteSuccessState.quote.id != quoteState.quote.id) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(AppTheme.colorScheme.success),
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Rows built here always show Success and report true, so the parent can act
                    // on the correct quote instead of the picked one.
                    QuoteHeader(
                        successQuote.word,
                        QuizOptionStatus.Success,
                        quoteSuccessState,
                        { onFavoriteClick(true) },
                        { onCollectionClick(true) },
                        { onShareClick(true) },
                        { onIgnoreClick(quoteSuccessState.quote) },
                        isFlagged = true,
                        isCorrect = true,
                    );
                    QuoteContent(successQuote.text, successQuote.example);
                }
            }
        }
    }
}

/**
 * Toon version of AnswerItem. It has no share action and passes the shared sound handler straight
 * to each word.
 */
@Composable
private fun ToonAnswerItem(
    quoteState: QuoteItem,
    quoteSuccessState: QuoteItem,
    isCorrect: Boolean,
    onFavoriteClick: Function1<Boolean, Unit>,
    onCollectionClick: Function1<Boolean, Unit>,
    onSoundClick: Function1<UserQuote, Unit>,
): Unit {
    Column(modifier = Modifier.toonAnswerCard()) {
        // A null label leaves the picked row unlabelled; only the added correct row carries the
        // correct-answer caption.
        ToonReviewWord(
            quoteState,
            if (isCorrect) ReviewResult.Correct else ReviewResult.Wrong,
            null,
            { onFavoriteClick(false) },
            { onCollectionClick(false) },
            onSoundClick,
        );
        // Same rule as the plain card: a second word appears only for a wrong pick whose quote id
        // differs from the correct one.
        if (!isCorrect && quoteSuccessState.quote.id != quoteState.quote.id) {
            ToonReviewWord(
                quoteSuccessState,
                ReviewResult.Correct,
                stringResource(R.string.correct_answer),
                { onFavoriteClick(true) },
                { onCollectionClick(true) },
                onSoundClick,
            );
        }
    }
}

@Composable
private fun ToonReviewWord(
    quoteState: QuoteItem,
    result: ReviewResult,
    label: String?,
    onFavoriteClick: Function0<Unit>,
    onCollectionClick: Function0<Unit>,
    onSoundClick: Function1<UserQuote, Unit>,
): Unit {
    // Keyed on the quote object, so the conversion and the text split are redone only when the
    // quote or its text changes.
    val quote = remember(quoteState.quote) { quoteState.quote.toQuote() };
    val (textBefore, textAfter) = remember(quote.text) { splitQuoteText(quote.text) };
    // No play callback is passed when the quote has no audio, so the card gets null in place of a
    // handler.
    val onPlayClick: Function0<Unit>? = if (quoteState.hasAudio) ({ onSoundClick(quoteState.quote) }) else null;
    // Favorite and collection state come from the QuoteItem and not from the converted quote, so
    // toggles made by the parent show here once it passes in updated items.
    ToonReviewWordCard(
        result,
        quote.word,
        label,
        textBefore,
        textAfter,
        quoteState.isFavorite,
        quoteState.isInCollection,
        onPlayClick,
        onFavoriteClick,
        onCollectionClick,
    );
}
