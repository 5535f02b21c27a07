package app.ui.tables

import android.content.Context
import android.media.MediaPlayer
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import library.LibraryManager
import app.library.LibrarySection
import app.res.DrawableResources
import app.res.StringIds
import app.util.AppInstallChecker
import util.ProgressFormatter
import com.velmerel.managers.Analytics
import com.velmerel.managers.QuoteTranscriptions
import com.velmerel.managers.toQuote
import com.velmerel.managers.SettingsManager
import com.velmerel.model.Quote
import com.velmerel.model.UserQuote
import words.AuthorInfo
import words.VoiceItem
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ui.theme.AppStrings
import ui.theme.AppTheme
import ui.theme.LocalizedString

private val IconSize = 88.dp
private val MediumSpacing = 12.dp
private val SmallSpacing = 6.dp
private val LargeImageSize = 200.dp
private val HeaderHeight = 62.dp

// Space left for sheet content below the header within 86% of the screen height
private val MaxContentHeight = ScreenHeight * 0.86f - HeaderHeight - 20.dp - 24.dp

@Composable
fun GoalBottomSheet(onDismissGoalBottomSheet: () -> Unit, onClickAction: () -> Unit) {
    // The section is read at composition, so the title, texts, icon and analytics all refer to the
    // same section.
    val isFavorites = LibraryManager.currentSection() == LibrarySection.Favorites
    val progressIcon = if (isFavorites) DrawableResources.progressFavorites else DrawableResources.progressCollections
    val title = if (isFavorites) {
        stringResource(StringIds.goalTitleFavorites, stringResource(ProgressFormatter.goalLabel(includeUnit = true)))
    } else {
        stringResource(StringIds.goalTitleCollections)
    }
    val subtitle = if (isFavorites) {
        stringResource(StringIds.goalSubtitleFavorites, stringResource(ProgressFormatter.goalSubtitleLabel()))
    } else {
        stringResource(StringIds.goalSubtitleCollections)
    }
    val primaryTitle = if (isFavorites) {
        stringResource(StringIds.goalPrimaryFavorites)
    } else {
        stringResource(StringIds.goalPrimaryCollections)
    }
    // This value is also the "type" reported by every bottom-sheet analytics event below, and a
    // key for the remembered callbacks.
    val origin = if (isFavorites) "Add Favorites" else "Save"

    // Keyed on Unit, so the event is sent once each time the sheet enters composition, not on
    // recomposition.
    LaunchedEffect(Unit) {
        val data = LibraryManager.sectionData(if (isFavorites) LibrarySection.Favorites else LibrarySection.Collections)
        Analytics.trackEvent(
            Analytics.MainScreenEvents.goalProgressBarTapped,
            mapOf(
                "Progress" to data.progress,
                "Goal" to data.goal,
                "Origin" to origin,
            ),
        )
    }

    val mascotSpec = AppStrings.localize(AppTheme.styles, "progress/heart")
    val context = LocalContext.current
    // Keyed on context and icon, so the name lookup runs once rather than on every recomposition.
    val toonIconRes = remember(context, progressIcon) {
        val id = AppInstallChecker.findDrawableId(context, "ic_toon_heart_fill")
        // The lookup returns 0 when no drawable has that name, so the section's progress icon is
        // used instead.
        if (id != 0) id else progressIcon
    }

    // Remembering the wrapper keeps its identity stable across recompositions. It is rebuilt only
    // when origin or the caller's callback changes.
    val primaryAction = remember(origin, onClickAction) {
        { ->
            Analytics.trackEvent("Bottom Sheet - Primary Button Tapped", mapOf("type" to origin))
            onClickAction()
        }
    }
    val onViewed = remember(origin) {
        { ->
            Analytics.trackEvent("Bottom Sheet - Viewed", mapOf("type" to origin))
        }
    }
    val onClosed = remember(origin, onDismissGoalBottomSheet) {
        { ->
            Analytics.trackEvent("Bottom Sheet - Closed", mapOf("type" to origin))
            onDismissGoalBottomSheet()
        }
    }

    CustomBottomSheet(
        content = {
            GoalBottomSheetContent(mascotSpec, toonIconRes, progressIcon)
        },
        title = title,
        subtitle = subtitle,
        primary = primaryTitle to primaryAction,
        onViewed = onViewed,
        onClosed = onClosed,
    )
}

@Composable
private fun GoalBottomSheetContent(
    mascotSpec: LocalizedString?,
    toonIconRes: Int,
    @Suppress("UNUSED_PARAMETER") progressIcon: Int,
) {
    if (mascotSpec != null) {
        mascotImage(mascotSpec, Modifier.size(IconSize), painterResource(toonIconRes))
    } else {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(138.dp)
                .wrapContentSize(unbounded = true),
            contentAlignment = Alignment.Center,
        ) {
            favoriteHeartIllustration(Modifier.size(150.dp))
        }
    }
}

// Plays the voice at the given index, or stops playback when that voice is already playing
private fun playVoice(
    scope: CoroutineScope,
    voices: List<VoiceItem>,
    context: Context,
    playingVoice: MutableState<String?>,
    mediaPlayer: MutableState<MediaPlayer?>,
    index: Int,
) {
    scope.launch {
        // Voices are matched by name, so a tap on the voice that is playing stops it, and a tap on
        // any other voice replaces it. Two voices with the same name act as one.
        if (playingVoice.value != voices[index].name) {
            // The previous player is stopped and released before a new one is created, so only one
            // clip plays at a time.
            mediaPlayer.value?.let { player ->
                player.stop()
                player.release()
            }
            // Locale.ROOT keeps the resource name the same on every device locale. The raw lookup
            // key for a voice named "Anna" is "voice_anna".
            val voiceName = voices[index].name.lowercase(Locale.ROOT)
            val player = MediaPlayer.create(context, AppInstallChecker.findRawId(context, "voice_$voiceName"))
            // Clearing the label when playback finishes means the next tap on the same voice
            // starts it again instead of stopping it.
            player.setOnCompletionListener { playingVoice.value = null }
            player.start()
            playingVoice.value = voices[index].name
            mediaPlayer.value = player
        } else {
            mediaPlayer.value?.let { player ->
                player.stop()
                player.release()
            }
            mediaPlayer.value = null
            playingVoice.value = null
        }
    }
}

@Composable
fun SoftUpdateHeader() {
    SoftUpdateIllustration(Modifier.height(140.dp), AppTheme.colorScheme.accent)
}

@Composable
fun BillingRecoverySuccessBottomSheet(onDismiss: () -> Unit) {
    val title = stringResource(StringIds.billingRecoverySuccessTitle)
    val subtitle = stringResource(StringIds.billingRecoverySuccessSubtitle)
    val primaryTitle = stringResource(StringIds.billingRecoverySuccessButton)
    val primaryAction = remember(onDismiss) {
        { ->
            onDismiss()
        }
    }

    CustomBottomSheet(
        title = title,
        subtitle = subtitle,
        primary = Pair(primaryTitle, primaryAction),
        onClosed = onDismiss,
    )
}

@Composable
fun WordInformationBottomSheet(userQuote: UserQuote, information: AuthorInfo, onDismissWordInformationBottomSheet: () -> Unit, onUnlockClicked: () -> Unit) {
    val isPremiumState = SettingsManager.getPremiumStateFlow().collectAsState()
    val scope = rememberCoroutineScope()
    // The initial label matches no voice name, so the first tap on any voice starts playback.
    val labelState = remember { mutableStateOf<String?>("wordinfo.voice.none") }
    // Keyed on nothing, so the first AuthorInfo is kept and later values passed in are ignored
    // while this sheet stays composed.
    val info = remember { information }
    val quoteObj = remember(userQuote) { userQuote.toQuote() }
    val word = remember(userQuote) { QuoteTranscriptions.getQuoteDisplayText(userQuote, quoteObj.word) }
    val containerColor = AppTheme.colorScheme.onSurface
    val onViewed = remember {
        {
            Analytics.trackEvent("Bottom Sheet - Viewed", mapOf("type" to "Quote dictionary"))
        }
    }
    val onClosed = remember(onDismissWordInformationBottomSheet) {
        {
            Analytics.trackEvent("Bottom Sheet - Closed", mapOf("type" to "Quote dictionary"))
            onDismissWordInformationBottomSheet()
        }
    }

    CustomBottomSheet(
        body = {
            WordInformationBottomSheetContent(quoteObj, word, info, labelState, scope, userQuote, isPremiumState, onUnlockClicked)
        },
        primary = null,
        onViewed = onViewed,
        onClosed = onClosed,
        containerColor = containerColor,
    )
}

@Composable
private fun WordInformationBottomSheetContent(
    quoteObj: Quote,
    word: String,
    info: AuthorInfo,
    labelState: MutableState<String?>,
    scope: CoroutineScope,
    quote: UserQuote,
    isPremiumState: State<Boolean>,
    onUnlockClicked: () -> Unit,
) {
    val context = LocalContext.current
    val playerState = remember { mutableStateOf<MediaPlayer?>(null) }
    // With no current word the list is empty and no voice buttons are drawn.
    val voices = quote.currentWord?.voices.orEmpty()

    Column(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(text = word.uppercase())
            if (quoteObj.wordTranscription.isNotEmpty()) {
                Text(
                    text = quoteObj.wordTranscription,
                    color = AppTheme.colorScheme.onSurfaceVariant,
                )
            }
            voices.forEachIndexed { index, voice ->
                TextButton(onClick = { playVoice(scope, voices, context, labelState, playerState, index) }) {
                    Text(text = voice.name)
                }
            }
        }

        if (info.description.isNotEmpty()) {
            Text(
                text = stringResource(StringIds.wordInfoRelatedTermsTitle),
                modifier = Modifier.padding(horizontal = 16.dp),
            )
            // Long descriptions are cut to six lines with an ellipsis so the sheet keeps a bounded
            // height.
            Text(
                text = info.description,
                maxLines = 6,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(horizontal = 16.dp),
            )
        }

        // Reading the collected premium state here makes the unlock button disappear as soon as
        // the flow reports premium.
        if (!isPremiumState.value) {
            Button(
                onClick = onUnlockClicked,
                modifier = Modifier.fillMaxWidth().padding(16.dp),
            ) { }
        }
    }
}
