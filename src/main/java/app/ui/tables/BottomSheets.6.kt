package app.ui.tables

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.unit.dp
import com.velmerel.managers.AiVoicesTracker
import com.velmerel.managers.AnalyticsManager
import com.velmerel.model.Quote
import com.velmerel.model.UserQuote
import com.velmerel.model.themes.ThemeStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.res.StringIds
import speech.QuoteSpeaker
import ui.theme.AppTheme
import themes.ThemeBackgroundPreview
import words.AuthorInfo

/**
 * Theme Long Press Sheet
 * @param themeId The theme identifier
 * @param cover The theme cover to preview
 * @param isSaved Whether the theme is saved; shows the remove action instead of the save action
 * @param onSave Called when the theme is saved
 * @param onRemove Called when the theme is removed
 * @param onEdit Called when the theme is edited
 * @param onDismissRequest Called when the sheet is dismissed
 * @param aspectRatio Aspect ratio of the cover preview (default: 0.65f)
 */
@Composable
fun ThemeLongPressSheet(
    themeId: String,
    cover: ThemeStyle,
    isSaved: Boolean,
    onSave: () -> Unit,
    onRemove: () -> Unit,
    onEdit: () -> Unit,
    onDismissRequest: () -> Unit,
    aspectRatio: Float = 0.65f
) {
    // Saved themes get the remove action as the main button and unsaved themes get save, so
    // exactly one of onSave or onRemove is reachable from this sheet.
    var primary: Pair<String, () -> Unit>
    if (isSaved) {
        primary = Pair(
            stringResource(StringIds.themeSheetRemove),
            onRemove
        )
    } else {
        primary = Pair(
            stringResource(StringIds.themeSheetSave),
            onSave
        )
    }

    // Edit is always the secondary button, whatever isSaved is.
    val text = Pair(
        stringResource(StringIds.themeSheetEdit),
        onEdit
    )

    CustomBottomSheet(
        content = {
            Box(
                modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
                contentAlignment = Alignment.Center
            ) {
                // The cover takes 62% of the width, and its height is width divided by
                // aspectRatio. On a 360.dp-wide sheet at 0.65 that is 223.2.dp by about 343.dp. On
                // wider sheets the 420.dp cap limits the height, and the width shrinks to about
                // 273.dp to keep the ratio.
                Box(
                    modifier = Modifier
                        .fillMaxWidth(0.62f)
                        .heightIn(max = 420.dp)
                        .aspectRatio(aspectRatio)
                        .clip(AppTheme.shapes.themeCover)
                ) {
                    // The preview is drawn inside the clipped box, so it takes the themeCover
                    // shape.
                    ThemeBackgroundPreview(cover, Modifier.fillMaxSize(), themeId = themeId)
                }
            }
        },
        mainButtonProperty = primary,
        secondaryButton = text,
        onClosePressed = onDismissRequest
    )
}

/**
 * Chat Error Bottom Sheet
 * @param origin Origin identifier for tracking
 * @param onDismiss Called when user dismisses the sheet
 */
@Composable
fun ChatErrorBottomSheet(
    origin: String,
    onDismiss: () -> Unit
) {
    // The same Origin map is sent with the shown event.
    val eventParams = mapOf("Origin" to origin)
    val title = stringResource(StringIds.chatErrorTitle)
    val subtitle = stringResource(StringIds.chatErrorDescription)
    val primaryAction = stringResource(StringIds.chatErrorButton) to onDismiss

    CustomBottomSheet(
        title = title,
        description = subtitle,
        mainButtonProperty = primaryAction,
        onShown = { AnalyticsManager.trackEvent("Chat Screen - Error Shown", eventParams) },
        onClosePressed = onDismiss
    )
}

/**
 * Leave Chat Bottom Sheet
 * @param origin Origin identifier for tracking
 * @param onConfirm Called when user confirms exit
 * @param onDismiss Called when user cancels exit
 */
@Composable
fun LeaveChatBottomSheet(
    origin: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    val eventParams = mapOf("Origin" to origin)
    val title = stringResource(StringIds.leaveChatTitle)
    val description = stringResource(StringIds.leaveChatDescription)
    val leaveButtonText = stringResource(StringIds.leaveChatLeave)
    // All three exits log the same event name, and only the "Button" value ("Leave", "Stay" or
    // "Close") tells them apart. Each logs before its callback runs.
    val mainButton = leaveButtonText to {
        AnalyticsManager.trackEvent(
            "Chat Screen - Exit Confirm Button Tapped",
            eventParams + ("Button" to "Leave")
        )
        onConfirm()
    }
    val closeButtonText = stringResource(StringIds.leaveChatCancel)
    val secondaryButton = closeButtonText to {
        AnalyticsManager.trackEvent(
            "Chat Screen - Exit Confirm Button Tapped",
            eventParams + ("Button" to "Stay")
        )
        onDismiss()
    }

    // Closing the sheet calls onDismiss just like Stay, but it is logged as "Close".
    CustomBottomSheet(
        title = title,
        description = description,
        mainButtonProperty = mainButton,
        secondaryButton = secondaryButton,
        onShown = { AnalyticsManager.trackEvent("Chat Screen - Exit Confirm Alert Shown", eventParams) },
        onClosePressed = {
            AnalyticsManager.trackEvent(
                "Chat Screen - Exit Confirm Button Tapped",
                eventParams + ("Button" to "Close")
            )
            onDismiss()
        }
    )
}

/**
 * Tired of Ads Bottom Sheet
 * @param onDismissTiredOfAdsBottomSheet Called when user dismisses the sheet
 * @param onClickAction Called when user taps the primary button
 */
@Composable
fun TiredOfAdsBottomSheet(
    onDismissTiredOfAdsBottomSheet: () -> Unit,
    onClickAction: () -> Unit
) {
    val title = stringResource(StringIds.tiredOfAdsTitle)
    val description = stringResource(StringIds.tiredOfAdsDescription)
    val gotItText = stringResource(StringIds.tiredOfAdsButton)
    // The "Tired of Ads" type value ties the viewed, tapped and closed events of this sheet
    // together.
    val mainButtonProperty = Pair(gotItText, {
        AnalyticsManager.trackEvent(
            "Bottom Sheet - Primary Button Tapped",
            mapOf("type" to "Tired of Ads")
        )
        onClickAction()
    })

    CustomBottomSheet(
        content = { SheetDetail() },
        title = title,
        description = description,
        mainButtonProperty = mainButtonProperty,
        onShown = {
            AnalyticsManager.trackEvent("Bottom Sheet - Viewed", mapOf("type" to "Tired of Ads"))
        },
        onClosePressed = {
            AnalyticsManager.trackEvent("Bottom Sheet - Closed", mapOf("type" to "Tired of Ads"))
            onDismissTiredOfAdsBottomSheet()
        }
    )
}

/**
 * Reframing Thoughts Exceeded Bottom Sheet
 * @param onDismissReframingThoughtsExceededBottomSheet Called when user dismisses the sheet
 * @param onClickAction Called when user taps the try again later button
 */
@Composable
fun ReframingThoughtsExceededBottomSheet(
    onDismissReframingThoughtsExceededBottomSheet: () -> Unit,
    onClickAction: () -> Unit
) {
    val dialogExceededTitle = stringResource(StringIds.reframeLimitTitle)
    val dialogExceededDescription = stringResource(StringIds.reframeLimitDescription)
    val dialogExceededButton = stringResource(StringIds.reframeLimitButton)

    // The reframe-limit events carry no parameters, so each action is identified only by its event
    // name.
    val endAction = Pair(dialogExceededButton, {
        AnalyticsManager.trackEventSimple("Reframe Thoughts Request Limit Dialog - Try Again Later Button Tapped")
        onClickAction()
    })

    CustomBottomSheet(
        content = { ReframingThoughtsExceededContent() },
        title = dialogExceededTitle,
        description = dialogExceededDescription,
        mainButtonProperty = endAction,
        onShown = {
            AnalyticsManager.trackEventSimple("Reframe Thoughts Request Limit Dialog - Viewed")
        },
        onClosePressed = {
            AnalyticsManager.trackEventSimple("Reframe Thoughts Request Limit Dialog - Close Button Tapped")
            onDismissReframingThoughtsExceededBottomSheet()
        }
    )
}

/**
 * Word Information Title Section
 */
@Composable
private fun WordTitleSection(
    authorInfo: AuthorInfo,
    quote: Quote
) {
    WordHeader(authorInfo.header, quote.word)
}

/**
 * Word Information Details Section
 */
@Composable
private fun WordDetailsSection(
    authorInfo: AuthorInfo
) {
    WordDetails(authorInfo.details)
}

/**
 * Pronounces the word with an AI voice when available, otherwise with text-to-speech.
 */
private fun onPronounceWordClicked(
    quote: Quote,
    scope: CoroutineScope,
    userQuote: UserQuote,
    speaker: MutableState<String>
) {
    // Only the AI-voice path logs "Pronounce Touched". It plays inside a launched coroutine, so
    // this function returns before playback ends.
    if (AiVoicesTracker.isEnabled()) {
        AnalyticsManager.trackEvent("Pronounce Touched", mapOf("Word" to quote.word))
        scope.launch { playAiVoice(userQuote, quote, speaker) }
    } else {
        // The text-to-speech path runs synchronously and sets speaker itself, with no analytics
        // event.
        QuoteSpeaker().speak(userQuote)
        speaker.value = "wordinfo.voice.tts"
    }
}

private fun SemanticsPropertyReceiver.markSemantics() {
    t2.y_2.a(this, true)
}

private fun logReframingThoughtsExceededViewed() {
    AnalyticsManager.trackEvent(
        "Bottom Sheet - Viewed",
        mapOf("type" to " Reframing Thoughts Exceeded")
    )
}

private fun logInstagramShareSheetViewed() {
    AnalyticsManager.trackEvent(
        "Bottom Sheet - Viewed",
        mapOf("type" to "Instagram Share")
    )
}

/**
 * The close event is logged before onClose runs.
 */
private fun logInstagramShareSheetClosed(onClose: () -> Unit) {
    AnalyticsManager.trackEvent(
        "Bottom Sheet - Closed",
        mapOf("type" to "Instagram Share")
    )
    onClose()
}

/**
 * The close event is logged before onDismiss runs.
 */
private fun logCancelSubscriptionSheetClosed(onDismiss: () -> Unit) {
    AnalyticsManager.trackEvent(
        "Bottom Sheet - Closed",
        mapOf("type" to " Cancellation Subscription")
    )
    onDismiss()
}

/**
 * The tap is logged before onClickAction runs.
 */
private fun logReframeErrorSheetCloseTapped(onClickAction: () -> Unit) {
    AnalyticsManager.trackEventSimple("Reframe Thoughts Error OpenAI Dialog - Close Button Tapped")
    onClickAction()
}
