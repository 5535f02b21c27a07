package app.ui.tables

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velmerel.managers.AiVoicesTracker
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.SettingsManager
import app.res.StringIds
import ui.theme.AppTheme
import app.onboarding.rememberReduceMotion
import app.premium.discountPercentage
import app.pricing.PriceTicker
import app.sale.SalePremiumPricing

@Composable
fun DailyRemindersBottomSheet(onDismissDailyRemindersBottomSheet: () -> Unit, onClickAction: () -> Unit) {
    val title = stringResource(StringIds.daily_reminders_sheet_title)
    val message = stringResource(StringIds.daily_reminders_sheet_message)
    val primaryButtonText = stringResource(StringIds.daily_reminders_sheet_button)
    CustomBottomSheet(
        illustration = { MascotIconIllustration() },
        title = title,
        message = message,
        primaryAction = primaryButtonText to { onDailyRemindersPrimaryTapped(onClickAction) },
        onSheetAppear = { trackDailyRemindersViewed() },
        onSheetDismiss = { trackDailyRemindersClosed(onDismissDailyRemindersBottomSheet) },
        mood = MascotMood.Cheerful,
    )
}

/**
 * The event is logged before the caller's action runs.
 */
private fun onDailyRemindersPrimaryTapped(onClickAction: () -> Unit) {
    AnalyticsManager.trackEvent(
        "Bottom Sheet - Primary Button Tapped",
        mapOf("type" to "Daily Reminders")
    )
    onClickAction()
}

@Composable
fun PracticeReminderBottomSheet(onDismissPracticeReminderBottomSheet: () -> Unit, onClickAction: () -> Unit) {
    val title = stringResource(StringIds.practice_reminder_sheet_title)
    val message = stringResource(StringIds.practice_reminder_sheet_message)
    val primaryButtonText = stringResource(StringIds.practice_reminder_sheet_button)
    CustomBottomSheet(
        illustration = { MascotIconIllustration() },
        title = title,
        message = message,
        primaryAction = primaryButtonText to { onPracticeInterruptionPrimaryTapped(onClickAction) },
        onSheetAppear = { trackPushPracticeViewed() },
        onSheetDismiss = { trackPushPracticeClosed(onDismissPracticeReminderBottomSheet) },
    )
}

private fun onPracticeInterruptionPrimaryTapped(onClickAction: () -> Unit) {
    AnalyticsManager.trackEvent(
        "Bottom Sheet - Primary Button Tapped",
        mapOf("type" to "Push Practice Interruption")
    )
    onClickAction()
}

@Composable
private fun SaleGiantPriceBottomSheet(
    onDismiss: () -> Unit,
    onPurchase: () -> Unit,
    onRestore: () -> Unit,
    onTermsClick: () -> Unit,
    onPrivacyClick: () -> Unit,
    pricing: SalePremiumPricing
) {
    val context = LocalContext.current
    // Screens shorter than 700dp are treated as small.
    val isSmallScreen = LocalConfiguration.current.screenHeightDp < 700
    // The price animation is off whenever the system asks for reduced motion.
    val isAnimationEnabled = !rememberReduceMotion()
    // Strips all whitespace so a formatted price such as "$ 9.99" is shown as "$9.99", both in the
    // countdown and as the fallback labels.
    val salePriceText = Regex("\\s+").replace(pricing.saleProduct.formattedPrice, "")
    val regularPriceText = Regex("\\s+").replace(pricing.regularProduct.formattedPrice, "")

    // Price values shown while counting down from the regular to the sale price
    val prices = remember(
        salePriceText,
        regularPriceText,
        pricing.saleProduct.priceMicros,
        pricing.regularProduct.priceMicros
    ) {
        // Without sale price text there is nothing to count down to, so the list stays empty.
        if (salePriceText.isEmpty()) {
            emptyList()
        } else {
            // A micros string that does not parse as a Long counts as 0, e.g. "9990000" gives
            // 9990000L but "abc" gives 0L.
            val steps = PriceTicker.priceSteps(
                pricing.regularProduct.priceMicros.toLongOrNull() ?: 0L,
                pricing.saleProduct.priceMicros.toLongOrNull() ?: 0L,
                salePriceText
            )
            // The regular price goes first so the countdown starts from it, but only when there
            // are at least two steps to animate through.
            if (steps.size > 1 && regularPriceText.isNotEmpty()) listOf(regularPriceText) + steps else steps
        }
    }

    // Recomputed only when either micros string changes.
    val title = remember(pricing.saleProduct.priceMicros, pricing.regularProduct.priceMicros) {
        val discount = pricing.discountPercentage()
        // With no discount the plain sale title is used instead.
        if (discount != null) {
            // The discount is formatted with a percent sign, e.g. a discount of 40 fills the title
            // with "40%".
            context.getString(StringIds.sale_discount_title, "$discount%")
        } else {
            context.getString(StringIds.sale_title)
        }
    }

    CustomBottomSheet(
        centerContent = {
            SaleGiantPriceCarouselContent(
                prices = prices,
                isSmallScreen = isSmallScreen,
                regularPriceText = regularPriceText,
                isAnimationEnabled = isAnimationEnabled,
                salePriceText = salePriceText,
                pricing = pricing,
                onPurchase = onPurchase,
                onRestore = onRestore,
                onPrivacyClick = onPrivacyClick,
                onTermsClick = onTermsClick,
                context = context
            )
        },
        title = title,
        primaryAction = null,
        onSheetDismiss = onDismiss,
        onCloseClick = onDismiss,
        centerHorizontalAlignment = Alignment.CenterHorizontally,
        showDragHandle = false
    )
}

@Composable
fun WhatsNewBottomSheet(
    config: WhatsNewConfig,
    onCtaClicked: () -> Unit,
    onDismissRequest: () -> Unit
) {
    val title = stringResource(config.titleId)
    val message = stringResource(config.messageId)
    val primaryButton = stringResource(config.primaryButtonId)

    CustomBottomSheet(
        illustration = { WhatsNewIllustration(config) },
        title = title,
        message = message,
        primaryAction = primaryButton to { onWhatsNewClosed(config, onCtaClicked) },
        onSheetAppear = { trackSheetViewed(config) },
        onSheetDismiss = { onSheetClosed(config, onDismissRequest) },
        onCloseClick = null
    )
}

/**
 * The CTA tap is logged with the same "Bottom Sheet - Closed" event as a dismissal, tagged with
 * the feature's tracking name.
 */
private fun onWhatsNewClosed(config: WhatsNewConfig, onCtaClicked: () -> Unit) {
    AnalyticsManager.trackEvent(
        "Bottom Sheet - Closed",
        mapOf("type" to config.feature.trackingName)
    )
    onCtaClicked()
}

@Composable
fun AiVoicesBottomSheet(onDismissAiVoicesBottomSheetBottomSheet: () -> Unit, onUnlockVoicesAction: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val playingVoiceId = remember { mutableStateOf<String?>(null) }
    val selectedVoiceId = remember { mutableStateOf(SettingsManager.getSelectedAiVoice()) }
    // The voice list is fetched again each time the selected voice changes.
    val voices = remember(selectedVoiceId.value) { AiVoicesTracker.getVoices(context) }
    val lockedVoiceId = remember { mutableStateOf<String?>(null) }

    // Only non-premium users get the unlock button. Premium users get no primary action, and this
    // is checked on every composition.
    val primaryAction = if (!SettingsManager.isPremium()) {
        stringResource(StringIds.ai_voices_unlock_button) to { onUnlockVoicesTapped(onUnlockVoicesAction) }
    } else null

    CustomBottomSheet(
        centerContent = {
            AiVoicesBottomSheetContent(
                aiVoices = voices,
                scope = scope,
                context = context,
                onUnlockVoicesAction = onUnlockVoicesAction,
                playingVoiceId = playingVoiceId,
                selectedVoiceId = selectedVoiceId,
                lockedVoiceId = lockedVoiceId
            )
        },
        primaryAction = primaryAction,
        onSheetAppear = { trackAiVoicesViewed() },
        onSheetDismiss = { onAiVoicesDismissed(onDismissAiVoicesBottomSheetBottomSheet) }
    )
}

/**
 * Passes the fixed label "lock" to the callback.
 */
private fun onLockClicked(onLock: (String) -> Unit) {
    onLock("lock")
}

/**
 * Passes the fixed label "home and lock" to the callback.
 */
private fun onHomeAndLockClicked(onLock: (String) -> Unit) {
    onLock("home and lock")
}

@Composable
private fun RewardedOrPremiumIllustration(rewardType: AdRewardType) {
    Image(
        painter = painterResource(rewardType.imageRes),
        contentDescription = "",
        modifier = Modifier.size(140.dp)
    )
}

/**
 * Uses the reward type's id as the tracked sheet type.
 */
private fun trackRewardedOrPremiumViewed(rewardType: AdRewardType) {
    AnalyticsManager.trackEvent("Bottom Sheet - Viewed", mapOf("type" to rewardType.id))
}

/**
 * The close is logged before onDismiss runs, so it is recorded even if the caller removes the
 * sheet.
 */
private fun onRewardedOrPremiumClosed(rewardType: AdRewardType, onDismiss: () -> Unit) {
    AnalyticsManager.trackEvent("Bottom Sheet - Closed", mapOf("type" to rewardType.id))
    onDismiss()
}

private fun onNewCategoriesClosed(onClose: () -> Unit) {
    AnalyticsManager.trackEvent("Bottom Sheet - Closed", mapOf("type" to "New Categories"))
    onClose()
}

@Composable
fun CustomDragHandler() {
    // The clip comes before the background so the fill is drawn with rounded corners. The handle
    // is at least 36dp wide and 5dp tall.
    Box(
        modifier = Modifier
            .padding(top = 5.dp)
            .clip(RoundedCornerShape(18.dp))
            .heightIn(min = 5.dp)
            .widthIn(min = 36.dp)
            .background(AppTheme.colorScheme.dragHandle)
    )
}
