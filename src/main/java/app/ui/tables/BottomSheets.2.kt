package app.ui.tables

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.core.content.res.ResourcesCompat
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.compose.rememberLottieDynamicProperties
import com.airbnb.lottie.compose.rememberLottieDynamicProperty
import com.velmerel.managers.AiVoicesTracker
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.ClickFeedbackManager
import com.velmerel.managers.SettingsManager
import offers.SaleOffer
import pricing.formatPriceString
import purchase.PremiumActions
import resources.R
import ui.theme.AppTheme
import voices.VoiceItem

private fun rateAppPrimaryTapped(onClickAction: () -> Unit) {
    // The tap is tracked before the caller's action runs.
    AnalyticsManager.trackEvent("Bottom Sheet - Primary Button Tapped", mapOf("type" to "Rate App"))
    onClickAction()
}

@Composable
private fun SalePremiumBottomSheetBody(
    sheet: SaleOffer,
    context: Context,
    onPrimaryButtonClick: () -> Unit,
    onSecondaryButtonClick: () -> Unit,
    onTertiaryButtonClick: () -> Unit,
    onQuaternaryButtonClick: () -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        val spacerModifier = Modifier.height(16.dp)
        Spacer(modifier = spacerModifier)
        ShowSheetWithLabel(stringResource(R.string.sale_offer_title))
        ShowSheetWithLabel(stringResource(R.string.sale_offer_subtitle))

        var priceString = sheet.discountedProduct.price
        // Every whitespace run is removed, so a price such as "US$ 4.99" becomes "US$4.99". This
        // stripped form decides whether the price row appears and is what gets displayed there.
        var cleanPrice = priceString.replace("\\s+".toRegex(), "")

        // The regular product's full price becomes the struck-through "before" price in
        // SalePremiumTitle. If it is blank after stripping, only the sale price is shown.
        var subtitle = sheet.regularProduct.fullPrice
        var cleanSubtitle = subtitle.replace("\\s+".toRegex(), "")

        // The formatted price label needs both the discounted price and its full price. It
        // receives the raw strings, not the whitespace-stripped ones.
        if (cleanPrice.isNotEmpty() && sheet.discountedProduct.fullPrice.isNotEmpty()) {
            ShowSheetWithLabel(
                formatPriceString(
                    context = context,
                    priceString = sheet.discountedProduct.price,
                    subtitle = sheet.discountedProduct.fullPrice,
                    resKey = R.string.sale_offer_price_format
                )
            )
        }

        val spacer16 = Modifier.height(16.dp)
        Spacer(modifier = spacer16)

        // The price row under the buttons exists only when the discounted price has a non-blank
        // value. A null here tells PremiumActions to draw no price content, rather than an empty
        // label.
        val priceContent: (@Composable () -> Unit)? = if (cleanPrice.isEmpty()) {
            null
        } else {
            { SalePremiumTitle(cleanSubtitle, context, cleanPrice) }
        }

        PremiumActions(
            priceContent = priceContent,
            onPrimaryButtonClick = onPrimaryButtonClick,
            onSecondaryButtonClick = onSecondaryButtonClick,
            onTertiaryButtonClick = onTertiaryButtonClick,
            onQuaternaryButtonClick = onQuaternaryButtonClick,
        )
    }
}

@Composable
private fun SalePremiumTitle(
    cleanSubtitle: String,
    context: android.content.Context,
    priceString: String
) {
    // The result has the form prefix, space, struck regular price, space, sale price, "/", period.
    // With "$9.99" and "$4.99" it reads like "prefix $9.99 $4.99/period", with $9.99 struck
    // through.
    val text = buildAnnotatedString {
        withStyle(SpanStyle(color = AppTheme.colors.textPrimary)) {
            append(context.getString(R.string.sale_offer_price_prefix))
            append(" ")
        }
        // The regular price is shown struck through before the sale price
        if (cleanSubtitle.isNotEmpty()) {
            withStyle(
                SpanStyle(
                    color = AppTheme.colors.textPrimary,
                    textDecoration = TextDecoration.LineThrough
                )
            ) {
                append(cleanSubtitle)
            }
            append(" ")
        }
        withStyle(SpanStyle(color = AppTheme.colors.textPrimary)) {
            append(priceString)
            // The period string follows the slash directly, so "$4.99" becomes "$4.99/" plus the
            // period text.
            append("/")
            append(context.getString(R.string.sale_offer_period))
        }
    }
    Text(
        text = text,
        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
        textAlign = TextAlign.Center,
        style = AppTheme.typography.body.copy(color = AppTheme.colors.textPrimary)
    )
}

@Composable
fun RateAppBottomSheet(onDismissRateAppBottomSheet: () -> Unit, onClickAction: () -> Unit) {
    // The title string takes the app name as its format argument.
    CustomBottomSheet(
        title = stringResource(R.string.rate_app_title, stringResource(R.string.app_name)),
        subtitle = stringResource(R.string.rate_app_message),
        primaryButton = Pair(stringResource(R.string.rate_app_rate_button), { rateAppPrimaryTapped(onClickAction) }),
        secondaryButton = Pair(stringResource(R.string.rate_app_not_now), { rateAppSecondaryTapped(onDismissRateAppBottomSheet) }),
        onViewed = { rateAppViewed() },
        onClosed = { rateAppClosed(onDismissRateAppBottomSheet) }
    )
}

@Composable
fun WidgetFrequencyWhatsNewBottomSheet(onCtaClicked: () -> Unit, onDismissRequest: () -> Unit) {

    val context = LocalContext.current
    val composition by rememberLottieComposition(
        LottieCompositionSpec.RawRes(R.raw.widgets_frequency)
    )
    // The animation loops with no end for as long as the sheet stays in composition.
    val progress = animateLottieCompositionAsState(
        composition,
        iterations = LottieConstants.IterateForever
    )

    // The fonts are looked up once per composition. The !! throws if either font resource cannot
    // be loaded. The keys are the font names the animation's text layers ask for.
    val fontMap = remember {
        mapOf(
            "Olyford-Bold" to ResourcesCompat.getFont(context, R.font.olyford_bold)!!,
            "Olyford-Medium" to ResourcesCompat.getFont(context, R.font.olyford_medium)!!
        )
    }

    // Fills the text layers of the animation with the localized frequency labels
    val dynamicProperties = rememberLottieDynamicProperties(
        rememberLottieDynamicProperty(
            LottieProperty.TEXT,
            stringResource(R.string.widgets_frequency_hourly),
            "**", "widgets_frequency_hourly"
        ),
        rememberLottieDynamicProperty(
            LottieProperty.TEXT,
            stringResource(R.string.widgets_frequency_hourly_body),
            "**", "widgets_frequency_hourly_body"
        ),
        rememberLottieDynamicProperty(
            LottieProperty.TEXT,
            stringResource(R.string.widgets_frequency_frequently),
            "**", "widgets_frequency_frequently"
        ),
        rememberLottieDynamicProperty(
            LottieProperty.TEXT,
            stringResource(R.string.widgets_frequency_frequently_body),
            "**", "widgets_frequency_frequently_body"
        ),
        rememberLottieDynamicProperty(
            LottieProperty.TEXT,
            stringResource(R.string.widgets_frequency_occasionally),
            "**", "widgets_frequency_occasionally"
        ),
        rememberLottieDynamicProperty(
            LottieProperty.TEXT,
            stringResource(R.string.widgets_frequency_occasionally_body),
            "**", "widgets_frequency_occasionally_body"
        ),
        rememberLottieDynamicProperty(
            LottieProperty.TEXT,
            stringResource(R.string.widgets_frequency_daily),
            "**", "widgets_frequency_daily"
        ),
        rememberLottieDynamicProperty(
            LottieProperty.TEXT,
            stringResource(R.string.widgets_frequency_daily_body),
            "**", "widgets_frequency_daily_body"
        )
    )

    val title = stringResource(R.string.widgets_frequency_whats_new_title)
    val subtitle = stringResource(R.string.widgets_frequency_whats_new_button)
    val primary = Pair(subtitle, { widgetFrequencyCtaTapped(onCtaClicked) })

    CustomBottomSheet(
        topContent = {
            LottieAnimation(
                composition = composition,
                progress = { progress.progress },
                dynamicProperties = dynamicProperties,
                fontMap = fontMap
            )
        },
        bodyContent = {},
        title = title,
        primaryButton = primary,
        onViewed = { widgetFrequencyViewed() },
        onClosed = { onWidgetFrequencyClosed(onDismissRequest) },
    )
}

private fun infoSheetViewed(sheet: SheetInfo) {
    AnalyticsManager.trackEvent("Bottom Sheet - Viewed", mapOf("type" to sheet.type.trackingName))
    // The sheet is recorded as shown each time it is viewed, after the view event is tracked.
    SettingsManager.markBottomSheetShown(sheet.type)
}

private fun infoSheetClosed(sheet: SheetInfo, onDismiss: () -> Unit) {
    // The close event is tracked before the dismiss callback, so it is sent even if the callback
    // tears down the sheet.
    AnalyticsManager.trackEvent("Bottom Sheet - Closed", mapOf("type" to sheet.type.trackingName))
    onDismiss()
}

/**
 * The index must lie within voices, or the lookup throws.
 */
private fun aiVoiceName(voices: List<VoiceItem>, index: Int, scope: f0.f_2): String {
    return voices[index].name
}

private fun onAiVoicePlaybackClick(
    voice: VoiceItem,
    voices: List<VoiceItem>,
    index: Int,
    playingVoiceId: MutableState<String?>,
    scope: ez.p0_2,
    context: Context,
    loadingVoiceId: MutableState<String?>
) {
    // The play or pause event is chosen from the playing state before the toggle runs. A tap on
    // the voice that is currently playing counts as a pause.
    if (voice.id == playingVoiceId.value) {
        AiVoicesTracker.trackVoiceEvent("Ai Voices Bottom Sheet - Pause Voice Button Tapped", voices[index])
    } else {
        AiVoicesTracker.trackVoiceEvent("Ai Voices Bottom Sheet - Play Voice Button Tapped", voices[index])
    }
    toggleVoicePlayback(scope, voices, context, playingVoiceId, loadingVoiceId, index)
}

private fun aiVoicesSheetViewed() {
    AnalyticsManager.trackEvent("Bottom Sheet - Viewed", mapOf("type" to "Ai Voices"))
}

private fun aiVoicesSheetClosed(onDismiss: () -> Unit) {
    // This uses the same event name as the info sheets, told apart only by the "Ai Voices" type.
    AnalyticsManager.trackEvent("Bottom Sheet - Closed", mapOf("type" to "Ai Voices"))
    onDismiss()
}

private fun handlePrimaryButtonClick(primaryButton: Pair<String, () -> Unit>) {
    // Click feedback fires before the button's own action runs.
    ClickFeedbackManager.onButtonClick()
    primaryButton.second()
}

private fun handleSecondaryButtonClick(secondaryButton: Pair<String, () -> Unit>) {
    ClickFeedbackManager.onButtonClick()
    secondaryButton.second()
}

@Composable
private fun SalePremiumBottomSheetHeader(sheet: SaleOffer) {
    AnimatedIllustration(SheetAnimation.SALE_OFFER_SHEET, Modifier.height(140.dp))
}
