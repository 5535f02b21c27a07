/*
 * Shows the results of a finished quiz as a scrolling list in which each answer is tinted by
 * correctness, and every wrong answer is followed by a block holding the correct quote. Taps on
 * favorite, collection and share are logged to analytics and passed up with a Boolean that is true
 * only when the tap came from the correct-answer block. Sound taps first check the one-time
 * English voice intro, then the media volume, then premium status. Premium users get a streamed
 * voice flow and everyone else gets the local pronouncer. Two local flags, raised from inside
 * those callbacks, drive a loading dialog and an intro bottom sheet drawn after the Scaffold.
 */
package quiz.review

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
import androidx.compose.foundation.layout.height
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
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.toQuote
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.SnackbarController
import com.velmerel.managers.ToastManager
import com.velmerel.model.UserQuote
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.theme.AppTheme
import app.view.components.MutableSnackbarHost as AppSnackbarHost
import com.velmerel.view.components.CloseNavigationIcon
import app.ui.tables.LoadingDialog
import app.view.components.QuoteActionsRow
import com.velmerel.view.components.ScreenTopBar
import com.velmerel.view.components.ActionNavigationText as TopBarTextButton
import app.ui.tables.AiVoicesBottomSheet as VoiceIntroBottomSheet
import app.resources.R
import app.lifecycle.deviceVolumeState as rememberMediaVolume
import app.content.QuoteState
import quiz.QuizOptionStatus
import quiz.QuizOptionStatusIcon
import voice.QuotePronouncer
import voice.QuoteVoiceSource
import voice.VoiceState

/**
 * Screen entry point. It holds no quiz data of its own: the list comes from state.items and every
 * user action is logged and then forwarded through the callbacks.
 */
@Composable
fun QuizAnswersReviewScreen(
    state: QuizReviewState,
    hostState: SnackbarController,
    onFavoriteClick: (QuizAnswer, Boolean) -> Unit,
    onCollectionClick: (QuizAnswer, Boolean) -> Unit,
    onShareClick: (QuizAnswer, Boolean) -> Unit,
    onBackClicked: () -> Unit,
    onFinish: () -> Unit,
) {
    // The context is captured during composition so that toasts can resolve string resources
    // later, inside the launched coroutine.
    val context = LocalContext.current
    // This flag is raised while a premium voice is being fetched (VoiceState.Skipped) and cleared
    // by any later voice state.
    var notSavedDialog by remember { mutableStateOf(false) }
    // This flag is set only on the first English sound tap, and it shows the voice intro sheet in
    // place of playback.
    var starterBannerDialog by remember { mutableStateOf(false) }
    // The volume is read at composition, and the sound lambda sees the value current when it was
    // last recomposed.
    val mediaVolume = rememberMediaVolume()
    // Coroutines launched here are cancelled when the screen leaves composition, which also stops
    // a running voice collection.
    val scope = rememberCoroutineScope()
    // Because the effect is keyed on isLoading, the Viewed event is sent once loading ends, for
    // example as "7/10" for success 7 and total 10. It is sent again whenever isLoading becomes
    // false again.
    LaunchedEffect(state.isLoading) {
        if (!state.isLoading) {
            AnalyticsManager.trackEvent(
                "Practice Screen Review - Viewed",
                mapOf("Correct Ratio" to "${state.success}/${state.total}")
            )
        }
    }

    Scaffold(
        topBar = {
            ScreenTopBar(
                stringResource(R.string.quiz_review_title),
                {
                    // The close button logs its own event and then shares onBackClicked with the
                    // system back handler.
                    CloseNavigationIcon {
                        AnalyticsManager.trackEvent("Practice Screen Review - Close Button Pressed")
                        onBackClicked()
                    }
                },
                {
                    // Finish goes straight to onFinish, with no analytics event.
                    TopBarTextButton(stringResource(R.string.quiz_review_finish), onFinish)
                }
            )
        },
        snackbarHost = { AppSnackbarHost(hostState) },
        containerColor = AppTheme.colors.background,
    ) { paddingValues ->
        LazyColumn(
            modifier = Modifier.padding(paddingValues),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // This spacer stacks on the content padding and the item spacing, so the first answer
            // starts 16 + 16 + 12 = 44 dp below the top bar.
            item { Spacer(modifier = Modifier.height(16.dp)) }
            // No key is given, so each item's remembered state follows its position in the list
            // rather than its answer.
            items(state.items) { item ->
                AnswerItem(
                    quoteState = item.quoteState,
                    quoteSuccessState = item.quoteSuccessState,
                    isSuccess = item.result == QuizOptionStatus.Success,
                    onFavoriteClick = {
                        AnalyticsManager.trackEvent("Practice Screen Review - Favorite Touched")
                        onFavoriteClick(item, it)
                    },
                    onCollectionClick = {
                        AnalyticsManager.trackEvent("Practice Screen Review - Add To Collection")
                        onCollectionClick(item, it)
                    },
                    onShareClick = {
                        AnalyticsManager.trackEvent("Practice Screen Review - Share")
                        onShareClick(item, it)
                    },
                    onSoundClick = { quote ->
                        AnalyticsManager.trackEvent(
                            "Practice Screen Review - Sound Button Pressed",
                            mapOf("Quote Id" to quote.id)
                        )
                        // For English the voice intro is shown once instead of playing the first time
                        if (SettingsManager.getLanguage() == "en" && !SettingsManager.isAiVoicesBottomSheetShowed()) {
                            // The shown flag is saved before the sheet opens, so the intro appears
                            // at most once, and this first tap plays nothing.
                            SettingsManager.setAiVoicesBottomSheetShowed(true)
                            starterBannerDialog = true
                        } else {
                            // Playback runs in the screen scope, so the click handler returns
                            // right away while the voice flow may still be suspended.
                            scope.launch {
                                // With the volume at zero, the user only gets a toast and no
                                // playback or fetch is attempted.
                                if (mediaVolume == 0) {
                                    ToastManager.showMessage(context.getString(R.string.volume_off))
                                } else if (SettingsManager.isPremium()) {
                                    // collect() suspends until the voice flow ends. It runs in the
                                    // composition scope, so leaving the screen cancels playback.
                                    // Skipped (fetching) raises the loading dialog, Failed lowers it and shows
                                    // a toast, and every other state just lowers it.
                                    QuoteVoiceSource().quoteVoiceFlow(quote)
                                        .onEach { voiceState ->
                                            when (voiceState) {
                                                // Skipped marks the fetch phase, and the loading
                                                // dialog stays up until some other state arrives.
                                                VoiceState.Skipped -> notSavedDialog = true
                                                VoiceState.Failed -> {
                                                    notSavedDialog = false
                                                    ToastManager.showMessage(context.getString(R.string.voice_error))
                                                }
                                                else -> notSavedDialog = false
                                            }
                                        }
                                        .collect()
                                } else {
                                    // Non-premium users get the local pronouncer, with no loading
                                    // dialog or error toast.
                                    QuotePronouncer().pronounceQuote(quote)
                                }
                            }
                        }
                    }
                )
            }
        }
    }

    // The second argument is a no-op, so only a voice state other than Skipped clears this dialog.
    if (notSavedDialog) {
        LoadingDialog(stringResource(R.string.loading), {})
    }
    // Both sheet callbacks only close the sheet. The shown flag was already saved, so closing it
    // never brings back the first-tap behavior.
    if (starterBannerDialog) {
        VoiceIntroBottomSheet(
            { starterBannerDialog = false },
            { starterBannerDialog = false },
        )
    }
    // System back goes to onBackClicked without the close-button analytics event.
    BackHandler { onBackClicked() }
}

/**
 * Renders one answer card. The chosen quote sits on a success or error background, and for a wrong
 * answer the correct quote is added on a success background. The top block reports false and the
 * correct-answer block reports true to every action callback, whatever the header passes in.
 */
@Composable
fun AnswerItem(
    quoteState: QuoteState,
    quoteSuccessState: QuoteState,
    isSuccess: Boolean,
    onFavoriteClick: (Boolean) -> Unit,
    onCollectionClick: (Boolean) -> Unit,
    onShareClick: (Boolean) -> Unit,
    onSoundClick: (UserQuote) -> Unit = {},
) {
    // These remember calls have no keys, so each converted quote is fixed at first composition of
    // this slot, and later changes to quoteState.quote do not reach word, text or example.
    val quote = remember { quoteState.quote.toQuote() }
    val quoteSuccess = remember { quoteSuccessState.quote.toQuote() }
    // Keyed on isSuccess, so the status follows correctness, while the quotes above keep their
    // first values.
    val status = remember(isSuccess) { if (isSuccess) QuizOptionStatus.Success else QuizOptionStatus.Failure }
    val isAnswered = isSuccess
    // The card background and the extra block both depend only on isSuccess: true gives one
    // success block, false gives an error block plus the correct block.
    val backgroundColor = if (isAnswered) AppTheme.colors.successContainer else AppTheme.colors.errorContainer

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(backgroundColor)
            .border(1.dp, AppTheme.colors.border, RoundedCornerShape(10.dp))
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // For the chosen answer, isFavorite = isSuccess only picks the chip color (green when
            // correct). The lambdas drop the header's Boolean and always pass false.
            QuoteHeader(
                word = quote.word,
                status = status,
                quoteState = quoteState,
                onFavoriteClick = { onFavoriteClick(false) },
                onCollectionClick = { onCollectionClick(false) },
                onShareClick = { onShareClick(false) },
                onSoundClick = { onSoundClick(quoteState.quote) },
                isFavorite = isSuccess,
                isInCollection = false,
            )
            QuoteContent(quote.text, quote.example)
        }
        // Only a wrong answer gets the extra block, which repeats the header and content layout
        // for the correct quote.
        if (status == QuizOptionStatus.Failure) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(AppTheme.colors.successContainer)
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // The correct quote always uses the success status and success chip color, and
                    // its lambdas always pass true upward.
                    QuoteHeader(
                        word = quoteSuccess.word,
                        status = QuizOptionStatus.Success,
                        quoteState = quoteSuccessState,
                        onFavoriteClick = { onFavoriteClick(true) },
                        onCollectionClick = { onCollectionClick(true) },
                        onShareClick = { onShareClick(true) },
                        onSoundClick = { onSoundClick(quoteSuccessState.quote) },
                        isFavorite = true,
                        isInCollection = true,
                    )
                    QuoteContent(quoteSuccess.text, quoteSuccess.example)
                }
            }
        }
    }
}

/**
 * Builds the header row: the status icon, a wrapping group of the word and an optional
 * transcription chip, and the quote's action buttons. The row takes its remaining width through
 * weight on the FlowRow.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun QuoteHeader(
    word: String,
    status: QuizOptionStatus,
    quoteState: QuoteState,
    onFavoriteClick: (Boolean) -> Unit,
    onCollectionClick: (Boolean) -> Unit,
    onShareClick: (Boolean) -> Unit,
    onSoundClick: () -> Unit,
    modifier: Modifier = Modifier,
    isFavorite: Boolean = false,
    isInCollection: Boolean = false,
) {

    // Both null and empty transcriptions hide the chip completely, including its play control.
    val isPlayerVisible = !quoteState.transcription.isNullOrEmpty()

    // The chip color follows isFavorite, which callers set from correctness, not from any favorite
    // state in quoteState.
    val chipColor =
        if (isFavorite) AppTheme.colors.successChip
        else AppTheme.colors.errorChip

    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        QuizOptionStatusIcon(status)
        // Weight gives the word group whatever space is left beside the icon and the actions, so a
        // long word pushes the chip onto a new line instead of squeezing the actions.
        FlowRow(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.Center
        ) {
            Text(
                text = word,
                color = AppTheme.colors.textPrimary,
                fontWeight = FontWeight.Black,
                style = AppTheme.typography.titleLarge
            )
            if (isPlayerVisible) {
                // When speakerAvailable is false the chip still shows the transcription, but
                // clicks are disabled and no ripple appears.
                Row(
                    modifier = Modifier
                        .clip(CircleShape)
                        .background(chipColor)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = ripple(),
                            enabled = quoteState.speakerAvailable,
                            onClick = onSoundClick
                        )
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The non-null assertion relies on the isPlayerVisible check above, which
                    // already excluded null.
                    Text(
                        text = quoteState.transcription!!,
                        color = AppTheme.colors.textPrimary,
                        style = AppTheme.typography.labelMedium
                    )
                    // The play icon appears only when tapping will actually trigger onSoundClick,
                    // so the chip's look matches its clickable state.
                    if (quoteState.speakerAvailable) {
                        Spacer(Modifier.width(6.dp))
                        Icon(
                            painter = painterResource(R.drawable.ic_play),
                            contentDescription = "Play transcription",
                            modifier = Modifier.size(16.dp),
                            tint = AppTheme.colors.textPrimary
                        )
                    }
                }
            }
        }
        // Every action sends isInCollection up, and AnswerItem's lambdas then ignore that value in
        // favor of their own fixed Boolean.
        QuoteActionsRow(
            quoteState,
            { onFavoriteClick(isInCollection) },
            { onCollectionClick(isInCollection) },
            { onShareClick(isInCollection) },
            false
        )
    }

}

/**
 * Draws the quote text and its example as one Text, with the text in the titleSmall span style, a
 * newline, and the example in the bodyMedium span style.
 */
@Composable
private fun QuoteContent(
    text: String,
    example: String,
    modifier: Modifier = Modifier,
) {
    val spanned = buildAnnotatedString {
        withStyle(AppTheme.typography.titleSmall.toSpanStyle()) {
            append(text)
        }
        // The newline is always appended, so an empty example still leaves an empty second line
        // under the text.
        append('\n')
        withStyle(AppTheme.typography.bodyMedium.toSpanStyle()) {
            append(example)
        }
    }

    Text(
        text = spanned,
        modifier = modifier,
        color = AppTheme.colors.textPrimary
    )
}
