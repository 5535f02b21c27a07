package app.ui.tables

import android.graphics.Typeface
import android.media.MediaPlayer
import androidx.compose.foundation.layout.i
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.R
import app.onboarding.rememberReduceMotion
import app.scene.Clock
import app.scene.GestureTracker
import app.scene.MascotState2
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieAnimationState
import com.airbnb.lottie.compose.LottieCompositionResult
import com.airbnb.lottie.compose.LottieDynamicProperties
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.SettingsManager
import ir.WhatsNewScreen
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import java.util.Date

private val MascotSize = 88.dp
private val StackSpacingToActions = 12.dp

private val StackSpacingTitleToBody = 6.dp

private val PreviewFullWidth = 200.dp
private val PreviewFullHeight = 176.dp


private fun expiringSubscriptionViewed() {
    // Stamps the stored renewal info with the time the sheet was seen. If nothing is stored, it
    // stays null.
    SettingsManager.renewalDaysLeft = SettingsManager.renewalDaysLeft?.copy(Date())
    AnalyticsManager.trackEvent(
        "Bottom Sheet - Viewed",
        mapOf<String, Any>("type" to " Expiring Subscription")
    )
}

private fun expiringPrimaryButtonTapped(onClickAction: () -> Unit) {
    // The event is logged before the callback, so it is recorded even if the callback closes the
    // sheet or navigates away.
    AnalyticsManager.trackEvent(
        "Bottom Sheet - Primary Button Tapped",
        mapOf<String, Any>("type" to " Expiring Subscription")
    )
    onClickAction()
}

private fun expiringSubscriptionClosed(onDismissExpiringSubscriptionBottomSheet: () -> Unit) {
    // The close event is logged before the dismiss callback, so it is sent before the sheet is
    // removed.
    AnalyticsManager.trackEvent(
        "Bottom Sheet - Closed",
        mapOf<String, Any>("type" to " Expiring Subscription")
    )
    onDismissExpiringSubscriptionBottomSheet()
}

/**
 * The secondary button logs the same event name and runs the same action as the primary one, so
 * analytics cannot tell the two taps apart.
 */
private fun expiringPrimaryButtonTappedFallback(onClickAction: () -> Unit) {
    AnalyticsManager.trackEvent(
        "Bottom Sheet - Primary Button Tapped",
        mapOf<String, Any>("type" to " Expiring Subscription")
    )
    onClickAction()
}

@Composable
fun ExpiringSubscriptionBottomSheet(
    onDismissExpiringSubscriptionBottomSheet: () -> Unit,
    onClickAction: () -> Unit
) {
    val renewalDaysLeft = SettingsManager.renewalDaysLeft

    // With no stored renewal info, the title shows 0 days.
    val expireTitle = stringResource(R.string.expiring_subscription_title,  (renewalDaysLeft?.daysLeft ?: 0).toString())
    val expireBody = stringResource(R.string.expiring_subscription_description)
    val expireNew = stringResource(R.string.expiring_subscription_new)
    val expireRestorePayment = stringResource(R.string.expiring_subscription_restore_payment)

    val expiringPrimaryButton: Pair<String, () -> Unit> = Pair(
        expireNew,
        { expiringPrimaryButtonTapped(onClickAction) }
    )

    val expiringSecondButton: Pair<String, () -> Unit> = Pair(
        expireRestorePayment,
        { expiringPrimaryButtonTappedFallback(onClickAction) }
    )

    CustomBottomSheet(
        customSheetIcon = getPremiumBadge(),
        primaryButton = expiringPrimaryButton,
        secondaryButton = expiringSecondButton,
        title = expireTitle,
        body = expireBody,
        onSheetOpened = { expiringSubscriptionViewed() },
        onDismiss = { expiringSubscriptionClosed(onDismissExpiringSubscriptionBottomSheet) }
    )
}

private fun rateAppViewed() {
    AnalyticsManager.trackEvent(
        "Bottom Sheet - Viewed",
        mapOf<String, Any>("type" to "Rate App")
    )
}

private fun rateAppSecondaryTapped(onSecondaryTapped: () -> Unit) {
    AnalyticsManager.trackEvent(
        "Bottom Sheet - Secondary Button Tapped",
        mapOf<String, Any>("type" to "Rate App")
    )
    onSecondaryTapped()
}

private fun rateAppClosed(onClosed: () -> Unit) {
    AnalyticsManager.trackEvent(
        "Bottom Sheet - Closed",
        mapOf<String, Any>("type" to "Rate App")
    )
    onClosed()
}

private fun widgetFrequencyViewed() {
    AnalyticsManager.trackEvent(
        "Bottom Sheet - Viewed",
        mapOf<String, Any>("type" to "Widget Frequency")
    )
    // Marked as seen as soon as the sheet is shown, not when it is closed, so closing it early
    // still counts.
    SettingsManager.markWhatsNewSeen(WhatsNewScreen.WidgetFrequency)
}

private fun widgetFrequencyClosed(onDismissPresentation: () -> Unit) {
    AnalyticsManager.trackEvent(
        "Bottom Sheet - Closed",
        mapOf<String, Any>("type" to "Widget Frequency")
    )
    onDismissPresentation()
}

private fun setStringStateValue(
    reframeThoughtsState: MutableState<String>,
    reframeThoughts: String
) {
    reframeThoughtsState.value = reframeThoughts
}

private fun setTextState(quote: MutableState<String>, quote1: String) {
    quote.value = quote1
}

private fun setMediaPlayerState(
    mediaPlayer: MutableState<MediaPlayer?>,
    instance: MediaPlayer
) {
    mediaPlayer.value = instance
}

private fun getStringStateValue(soundName: MutableState<String>): String {
    return soundName.value
}

@Composable
fun SoftUpdateBottomSheet(
    onUpdate: () -> Unit, onLater: () -> Unit, onDismiss: () -> Unit = {}
) {
    val softUpdateTitle:String       = stringResource(R.string.soft_update_title)
    val softUpdateBody:String        = stringResource(R.string.soft_update_description)
    val softUpdatePrimaryBtn:String  = stringResource(R.string.soft_update_positive_button)
    val softUpdateSecondaryBtn:String  = stringResource(R.string.soft_update_negative_button)

    // Dismissing the sheet runs the same callback as the "later" button.
    CustomBottomSheet(
        customSheetIcon = getSpacerSheet(),
        primaryButton = Pair(softUpdatePrimaryBtn, onUpdate),
        secondaryButton = Pair(softUpdateSecondaryBtn, onLater),
        title = softUpdateTitle,
        body  = softUpdateBody,
        onSheetOpened = onDismiss,
        onDismiss = onLater,
    )
}

private fun reframePracticeAgainTapped(onPracticeAgain: () -> Unit) {
    AnalyticsManager.trackEvent("Reframe Thoughts Quotes Pop Up - Practice again Tapped")
    onPracticeAgain()
}

private fun getMediaPlayerState(mediaPlayer: MutableState<MediaPlayer?>): MediaPlayer? {
    return mediaPlayer.value
}

private fun getFrequencyState(activeFrequency: LottieCompositionResult): LottieComposition? {
    return activeFrequency.value
}

private fun getSheetHeightValue(sheetHeight: LottieAnimationState): Float =
    sheetHeight.value

@Composable
private fun widgetFrequencySheetContent(
    sheetHeight: LottieAnimationState,
    onClickAction: LottieDynamicProperties,
    interactionCallbacks: Map<String, Typeface>,
    activeFrequency: LottieCompositionResult,
) {
    val frequency: LottieComposition? = getFrequencyState(activeFrequency)
    // Progress is passed as a lambda, so the animation value is read when it is drawn rather than
    // during composition. While the composition is still loading, it is null.
    LottieAnimation(
        modifier = androidx.compose.ui.Modifier.i(300.dp),
            composition = frequency,
            progress = { getSheetHeightValue(sheetHeight) },
            dynamicProperties = onClickAction,
            fontMap = interactionCallbacks,
        )
}

@Composable
fun ReframeThoughtsFeedEndBottomSheet(
    quoteCount: Int,
    onPracticeAgain: () -> Unit,
    onGenerateNew: () -> Unit,
    onDismiss: () -> Unit
) {
    // quoteCount is passed as a format argument to the title string.
    val reframeThoughts:String = stringResource(R.string.reframe_thoughts_quotes_title, quoteCount)
    val quote:String = stringResource(R.string.reframe_thoughts_quotes_description)

    val title:String = stringResource(R.string.reframe_thoughts_quotes_practice_again)

    val primaryButton: Pair<String, () -> Unit> = Pair(
        title,
        { reframePracticeAgainTapped(onPracticeAgain) }
    )

    val newQuote:String = stringResource(R.string.reframe_thoughts_quotes_new_affirmation)

    val  secondaryButton: Pair<String, () -> Unit> = Pair(newQuote, { onNewAffirmationsTapped(onGenerateNew) })

    CustomBottomSheet(
        customSheetIcon = getSecondaryImageSheet(),
        primaryButton = primaryButton,
        secondaryButton = secondaryButton,
        title = reframeThoughts,
        body = quote,
        onSheetOpened = { logFeedLimitPopupViewed() },
        onDismiss = { onQuotesCancelTapped(onDismiss) },
    )
}

private fun clearSemanticsAction(semantics: SemanticsPropertyReceiver) {
}

@Composable
fun SheetMascot(mood: MascotMood, size: Dp, modifier: Modifier = Modifier) {
    // Remembered so the same tracker survives recomposition; a new instance would also restart the
    // effect, since it is one of the keys.
    val mascotState = remember { GestureTracker() }
    val reduceMotion = rememberReduceMotion()
    // Keyed on mood and reduceMotion, so changing either cancels the running cycle and restarts it
    // from the first expression of the new mood.
    LaunchedEffect(mascotState, mood, reduceMotion) {
        // With reduced motion the mascot is never given an expression and stays in its initial
        // state.
        if (reduceMotion) return@LaunchedEffect
        // Cycles through the mood's expressions until the effect is cancelled.
        while (isActive) {
            for (expr in mood.sequence) {
                mascotState.begin(
                    MascotState2.Expressing(
                        expr,
                        Clock.nowSeconds()
                    )
                )
                // Waits for the expression plus a fixed 0.8 s pause before the next one. For
                // example, a duration of 1.2 gives (1.2 + 0.8) * 1000 = 2000 ms.
                delay(((expr.duration + 0.8) * 1000).toLong())
            }
        }
    }
    // Cleared semantics keep the mascot out of accessibility services, and it does not react to
    // touch.
    MascotView(
        state = mascotState,
        size = size,
        modifier = modifier.clearAndSetSemantics { },
        interactive = false
    )
}
