/*
 * Builds the app's modal bottom sheets in Jetpack Compose, from rate-app, sale, reminder and
 * refund prompts to AI voice pickers and word details. Most public sheets hand strings,
 * label-and-callback pairs and analytics hooks to CustomBottomSheet, which wraps a Material3
 * ModalBottomSheet around the shared DefaultBottomSheetContent layout. Each sheet's onShown runs
 * once when it first composes, while button and dismiss callbacks usually send an AnalyticsManager
 * event before calling the caller's lambda. Voice samples are played through MediaPlayer, tracked
 * by Compose state holding the playing voice's id or name plus a file-level player that the voice
 * sheet releases on dispose. Toon-styled sheets use ToonModalBottomSheet and ToonSheetCard, which
 * can lift an animated mascot above the card.
 */
package app.ui.tables

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.velmerel.managers.AiVoicesTracker
import com.velmerel.managers.BottomSheetManager
import com.velmerel.managers.SettingsManager
import kotlinx.coroutines.Job
import app.logging.logDebug
import app.scene.MascotMood
import mascot.MascotPreset
import app.scene.MascotState2
import resources.R
import app.premium.discountPercent
import ui.theme.AppTheme
import components.VoiceComponents
import voices.VoiceItem
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.core.content.res.ResourcesCompat
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.compose.rememberLottieDynamicProperties
import com.airbnb.lottie.compose.rememberLottieDynamicProperty
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.ClickFeedbackManager
import app.onboarding.formatPriceString
import app.premium.options.premiumFooter
import android.graphics.Typeface
import android.media.MediaPlayer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.unit.Dp
import app.onboarding.rememberReduceMotion
import app.scene.Clock
import app.scene.GestureTracker
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.compose.LottieAnimationState
import com.airbnb.lottie.compose.LottieCompositionResult
import com.airbnb.lottie.compose.LottieDynamicProperties
import ir.WhatsNewScreen
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import java.util.Date
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Button
import androidx.compose.material3.TextButton
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.text.style.TextOverflow
import library.LibraryManager
import app.library.LibrarySection
import app.res.DrawableResources
import app.res.StringIds
import app.common.util.getDrawableIdByName
import app.common.util.getRawIdByName
import util.ProgressFormatter
import com.velmerel.managers.Analytics
import com.velmerel.managers.QuoteTranscriptions
import com.velmerel.managers.toQuote
import com.velmerel.model.Quote
import com.velmerel.model.UserQuote
import app.content.WordInformation as AuthorInfo
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import theme.toonAsset
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import data.WordDetails
import app.view.components.WordInformationDetail
import app.view.components.ExamplesWordRow
import app.view.components.WordInformationHeader
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.ui.draw.clip
import com.velmerel.model.themes.CoverPreview
import voice.QuotePronouncer as QuoteSpeaker
import app.themes.ThemeBackgroundPreview
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.rememberModalBottomSheetState
import ui.theme.ColorSchemeKind
import ui.theme.DeviceTypes
import ui.theme.QuitSheetMascotStyle
import androidx.compose.foundation.layout.offset
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.SheetState
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.translate
import com.velmerel.model.Popup
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.platform.LocalConfiguration
import app.pricing.PriceTicker
import app.sale.SalePremiumPricing
import premium.OnboardingMakeYoursHeroStyle
import pricing.PriceFormatter

/**
 * Height of every mascot drawn by MascotStill headers and of the side mascot in ToonSheetCard; the
 * derived content heights below start from it.
 */
private val SheetMascotHeight = 176.dp
private val MascotHeight = 177.dp
/**
 * Size of the small header art: the goal mascot image, MascotIconIllustration and the sad mascot
 * in the leave-game sheet.
 */
private val IconSize = 88.dp
/**
 * ToonSheetCard's horizontal and bottom margin around the card.
 */
private val SheetSpacingLarge = 12.dp
/**
 * Used twice in ToonSheetCard, as the card's bottom padding and as the shadow's downward shift, so
 * the shadow fills exactly the padded strip below the card.
 */
private val SheetSpacingSmall = 6.dp
/**
 * Width given to the side mascot in ToonSheetCard, with SheetMascotHeight as its height.
 */
private val SheetMascotWidth = 200.dp
/**
 * In ToonSheetCard this is both the extra top padding when a side mascot is shown and the mascot's
 * upward offset, so the mascot starts at the top of the padded area and overhangs the card by this
 * amount.
 */
private val buttonHeight = 62.dp
/**
 * Worked value: 176 × 0.86 − 62 − 20 − 24 = 151.36 − 106 = 45.36 dp, the space left for content
 * once the button and both gaps are taken from 86% of the sheet mascot height.
 */
// Space left in the card below the mascot when a side mascot is shown
private val contentHeight = SheetMascotHeight * 0.86f - buttonHeight - 20.dp - 24.dp

/**
 * A voice picker drawn straight on a ModalBottomSheet from the given list: tapping a row either
 * hands a locked premium voice to onPremiumRequested or selects it, stores it in settings and
 * toggles its sample. Playback goes through the toggleVoicePlayback overload that keeps a String
 * id and a Job, so each new tap cancels the sample before it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AiVoicesBottomSheet(
    metadata: List<VoiceItem>,
    onRequestClose: () -> Unit,
    onPremiumRequested: () -> Unit
) {
    // Context for MediaPlayer.create and resource lookup inside toggleVoicePlayback.
    val context = LocalContext.current
    // Playback jobs are launched in this scope, so they are cancelled when the sheet leaves
    // composition; playVoiceSample then stops and releases its player in its finally block.
    val scope = rememberCoroutineScope()
    // Seeded once from settings; remember has no key, so a change made elsewhere while the sheet
    // is shown is not picked up, and only row taps update it.
    var selectedVoice by remember { mutableStateOf(SettingsManager.getSelectedAiVoice()) }
    // Id of the voice whose sample is playing, or the empty string when none is;
    // toggleVoicePlayback compares it with a voice's id to decide between start and stop.
    val voiceBeingPlayed = remember { mutableStateOf("") }
    // Holds the running sample's job so the next tap can cancel it before starting another.
    val playbackJob = remember { mutableStateOf<Job?>(null) }

    ModalBottomSheet(onDismissRequest = onRequestClose) {
        // metadata[idx] inside the row is the same element as item; both are used interchangeably
        // below.
        metadata.forEachIndexed { idx, item ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        // Sent before the premium check, so every tap is counted, locked or not.
                        AiVoicesTracker.trackVoiceEvent("Ai Voices Bottom Sheet - Cell Voice Tapped", metadata[idx])
                        // A locked voice is never selected or played; the tap only opens the
                        // premium flow.
                        if (!SettingsManager.isPremium() && item.isPremium) {
                            AiVoicesTracker.trackVoiceEvent("Ai Voices Bottom Sheet- Premium Screen Launched", metadata[idx])
                            onPremiumRequested()
                        } else {
                            // Order matters: the local state and settings are updated before
                            // playback, so the check mark moves at once even if the sample fails
                            // to load.
                            selectedVoice = metadata[idx].id
                            SettingsManager.setSelectedAiVoice(selectedVoice)
                            logDebug("Voice") { metadata[idx].id }
                            // Tapping the voice that is already playing stops it instead of
                            // restarting it, because toggleVoicePlayback checks voiceBeingPlayed
                            // against this id.
                            toggleVoicePlayback(scope, metadata, context, voiceBeingPlayed, playbackJob, idx)
                        }
                    }
                    .padding(vertical = 15.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(text = item.id)
                // Locked voices show a lock unless already selected; otherwise the selection indicator
                if (!SettingsManager.isPremium() && item.isPremium && item.id != selectedVoice) {
                    // A lock for a premium voice a non-premium user has not selected; a selected
                    // locked voice falls through to the checkbox branch.
                    Icon(
                        painter = painterResource(R.drawable.ic_lock),
                        contentDescription = "Lock",
                        modifier = Modifier.size(26.dp),
                        tint = AppTheme.colors.iconTint
                    )
                } else {
                    // Checked only for the row whose id equals selectedVoice.
                    SelectionCheckbox(item.id == selectedVoice, Modifier.size(26.dp))
                }
            }
        }
    }
}

/**
 * The shared sheet layout: close button, header, title, text, custom content and up to two
 * full-width buttons, top to bottom, each slot drawn only when its argument is non-null and
 * followed by a fixed gap. For example, a sheet with only a title and a primary action renders
 * title, 10dp, button, then the 16dp closing spacer. The whole column scrolls, so tall content
 * stays reachable on short screens.
 */
@Composable
fun DefaultBottomSheetContent(
    header: (@Composable () -> Unit)? = null,
    content: (@Composable () -> Unit)? = null,
    title: String? = null,
    text: String? = null,
    primaryAction: Pair<String, () -> Unit>? = null,
    secondaryAction: Pair<String, () -> Unit>? = null,
    onClose: (() -> Unit)? = null,
    closeAlignment: Alignment.Horizontal = Alignment.End,
    backgroundColor: Color = AppTheme.colors.sheetBackground,
    addContentSpacing: Boolean = true
) {
    // Modifier order: background first so it fills behind the 24dp padding, and padding before
    // verticalScroll so the inset stays fixed while only the inner content scrolls.
    Column(
        modifier = Modifier
            .background(backgroundColor, AppTheme.shapes.bottomSheet)
            .padding(horizontal = 24.dp, vertical = 24.dp)
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // No close button at all when onClose is null; dismissal then relies on swiping or tapping
        // outside the sheet.
        if (onClose != null) {
            // BottomSheetManager is notified before the caller's onClose runs.
            IconButton(
                onClick = {
                    BottomSheetManager.onCloseClicked()
                    onClose()
                },
                modifier = Modifier.align(closeAlignment)
            ) {
                Icon(Icons.Default.Close, contentDescription = null)
            }
            // Gap between the close button and whatever follows.
            Spacer(modifier = Modifier.height(20.dp))
        }
        // The header is any composable, such as an image, animation or mascot.
        if (header != null) {
            header()
            Spacer(modifier = Modifier.height(8.dp))
        }
        if (title != null) {
            Text(
                text = title,
                color = AppTheme.colors.textPrimary,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.title
            )
            // Gap between the title and the text or next element.
            Spacer(modifier = Modifier.height(10.dp))
        }
        if (text != null) {
            Text(
                text = text,
                color = AppTheme.colors.textPrimary,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.body
            )
            // Larger gap after the body text, before content or buttons.
            Spacer(modifier = Modifier.height(24.dp))
        }
        if (content != null) {
            content()
            // Sheets whose content ends with its own footer pass false here to avoid doubled
            // space; an empty content lambda still gets the spacer because only null content skips
            // it.
            if (addContentSpacing) {
                Spacer(modifier = Modifier.height(24.dp))
            }
        }
        // Buttons sit in their own column spaced 8dp apart; the trailing spacer is also a child,
        // so with two buttons the last one is followed by 8dp plus 16dp, 24dp in all, and with
        // none only the 16dp remains.
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // first is the label, second the action; the action is wrapped in a new lambda so the
            // button always calls the Pair's current callback.
            if (primaryAction != null) {
                PrimaryButton(
                    primaryAction.first,
                    Modifier.fillMaxWidth(),
                    onClick = { primaryAction.second() }
                )
            }
            if (secondaryAction != null) {
                SecondaryButton(
                    secondaryAction.first,
                    Modifier.fillMaxWidth(),
                    onClick = { secondaryAction.second() }
                )
            }
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}

/**
 * The app's modal sheet: the default sheet layout (close button, header, title, subtitle, content,
 * actions) over a ModalBottomSheet. onShown runs once when the sheet enters composition; a mood
 * puts the sheet mascot above the header.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CustomBottomSheet(
    onDismiss: () -> Unit,
    header: (@Composable () -> Unit)? = null,
    title: String? = null,
    subtitle: String? = null,
    primaryAction: Pair<String, () -> Unit>? = null,
    secondaryAction: Pair<String, () -> Unit>? = null,
    onShown: () -> Unit = {},
    onClose: (() -> Unit)? = null,
    closeAlignment: Alignment.Horizontal = Alignment.End,
    containerColor: Color = AppTheme.colors.sheetBackground,
    addContentSpacing: Boolean = true,
    mood: MascotType? = null,
    mascotOverlay: (@Composable () -> Unit)? = null,
    sheetState: SheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
    showDragHandle: Boolean = true,
    content: (@Composable () -> Unit)? = null,
) {
    // Keyed on Unit, so onShown runs once when the sheet enters composition and not on
    // recomposition; the lambda captured at that first composition is the one called.
    LaunchedEffect(Unit) { onShown() }
    // With neither mood nor overlay the caller's header is passed through untouched; otherwise it
    // is wrapped so the animated mascot sits above the header and the overlay is centred on top of
    // both. CancelSubscriptionBottomSheet, for example, stacks the Sorry mascot, its still mascot
    // header and the heart overlay this way.
    val sheetHeader: (@Composable () -> Unit)? = if (mood == null && mascotOverlay == null) header else {
        {
            // The overlay is drawn over the mascot and header.
            Box(contentAlignment = Alignment.Center) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // The animated mascot uses MascotSize, 88dp.
                    if (mood != null) SheetMascot(mood, MascotSize)
                    header?.invoke()
                }
                mascotOverlay?.invoke()
            }
        }
    }
    // The drag handle is replaced by null when showDragHandle is false; the full-screen sale sheet
    // turns it off.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = containerColor,
        dragHandle = if (showDragHandle) { { BottomSheetDefaults.DragHandle() } } else null,
    ) {
        // Arguments are positional and must follow DefaultBottomSheetContent's parameter order;
        // title and subtitle are both String?, so swapping parameters there would silently move
        // text without a compile error. subtitle fills the text slot.
        DefaultBottomSheetContent(
            sheetHeader, content, title, subtitle, primaryAction, secondaryAction,
            onClose, closeAlignment, containerColor, addContentSpacing
        )
    }
}

/**
 * A 190dp mascot in the happy mood, or idle when the system asks for reduced motion, with its
 * semantics cleared so accessibility services skip it.
 */
@Composable
private fun PracticeSheetMascot() {
    val reduceMotion = rememberReduceMotion()
    val moodSince = remember { Clock.now() }
    // With reduced motion the mascot stays idle. moodSince is remembered so the happy mood keeps the
    // same start time across recompositions.
    val mood = if (reduceMotion) MascotState2.Idle else MascotState2.Feeling(MascotMood.Happy, moodSince)
    // Top padding of 10dp separates it from the sheet edge.
    MascotView(
        mood,
        190.dp,
        Modifier
            .padding(top = 10.dp)
            .clearAndSetSemantics { }
    )
}

/**
 * The sale offer sheet: with fullScreen it delegates to SaleGiantPriceBottomSheet, otherwise it
 * shows a compact sheet with the sale animation, a discount headline and the premium footer. The
 * headline reads "N%" via discountPercent when that returns a value, or the plain sale title when
 * it returns null.
 */
@Composable
fun SalePremiumBottomSheet(
    onDismissSalePremiumBottomSheet: () -> Unit,
    onPurchaseClicked: () -> Unit,
    onRestoreClicked: () -> Unit,
    onTermsClicked: () -> Unit,
    onOthersClicked: () -> Unit,
    state: SalePremiumPricing,
    fullScreen: Boolean = false
) {
    val context: Context = LocalContext.current
    // The early return keeps the compact layout from composing alongside the full-screen one.
    if (fullScreen) {
        SaleGiantPriceBottomSheet(
            onDismissSalePremiumBottomSheet,
            onPurchaseClicked,
            onRestoreClicked,
            onTermsClicked,
            onOthersClicked,
            state
        )
        return
    }
    // Keyed on both product ids, so the headline is rebuilt only when a product id changes; a new
    // price under the same id keeps the old text. If discountPercent gives 30, the title is
    // sale_discount_title formatted with "30%".
    val headlineState = remember(state.regularProduct.id, state.saleProduct.id) {
        val pct = discountPercent(state.regularProduct.priceMicros, state.saleProduct.priceMicros)
        if (pct != null) context.getString(R.string.sale_discount_title, "$pct%") else context.getString(R.string.sale_title)
    }
    // No primary action because the body's premiumFooter supplies the purchase button; the close
    // button sits at the start, and addContentSpacing is off because the footer ends the content.
    CustomBottomSheet(
        header = { SalePremiumBottomSheetHeader(state) },
        content = {
            SalePremiumBottomSheetBody(
                state,
                context,
                onPurchaseClicked,
                onRestoreClicked,
                onOthersClicked,
                onTermsClicked
            )
        },
        title = headlineState,
        primaryAction = null,
        onDismiss = onDismissSalePremiumBottomSheet,
        onClose = onDismissSalePremiumBottomSheet,
        closeAlignment = Alignment.Start,
        addContentSpacing = false
    )
}

/**
 * Logs the rate-app primary tap before running the caller's action.
 */
private fun rateAppPrimaryTapped(onClickAction: () -> Unit) {
    AnalyticsManager.trackEvent("Bottom Sheet - Primary Button Tapped", mapOf("type" to "Rate App"))
    onClickAction()
}

/**
 * Body of the compact sale sheet: a 16dp gap, the offer title and subtitle, an optional formatted
 * price line, another 16dp gap, then premiumFooter. The four callbacks are positional;
 * SalePremiumBottomSheet passes purchase, restore, others and terms in that order, and they reach
 * premiumFooter under the matching names.
 */
@Composable
private fun SalePremiumBottomSheetBody(
    sheet: SalePremiumPricing,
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

        var priceString = sheet.saleProduct.formattedPrice
        // All whitespace is removed, so a price such as "4,99 €" becomes "4,99€"; this stripped
        // form is what decides whether a price exists and what SalePremiumTitle shows.
        var cleanPrice = priceString.replace("\\s+".toRegex(), "")

        var subtitle = sheet.regularProduct.formattedPrice
        // The regular price, stripped the same way, is shown struck through in SalePremiumTitle.
        var cleanSubtitle = subtitle.replace("\\s+".toRegex(), "")

        // The formatted price label needs both the discounted price and its amount in micros. It
        // receives the raw price string, not the whitespace-stripped one.
        if (cleanPrice.isNotEmpty() && sheet.saleProduct.priceMicros.isNotEmpty()) {
            ShowSheetWithLabel(
                formatPriceString(
                    context = context,
                    totalPrice = sheet.saleProduct.formattedPrice,
                    microPrice = sheet.saleProduct.priceMicros,
                    resourceId = R.string.sale_offer_price_format
                )
            )
        }

        // Second 16dp gap, between the price line and the footer.
        val spacer16 = Modifier.height(16.dp)
        Spacer(modifier = spacer16)

        // The price row under the buttons exists only when the discounted price has a non-blank
        // value. A null here makes premiumFooter show its default caption instead, rather than an
        // empty label.
        val priceContent: (@Composable () -> Unit)? = if (cleanPrice.isEmpty()) {
            null
        } else {
            { SalePremiumTitle(cleanSubtitle, context, cleanPrice) }
        }

        // The footer's callbacks are forwarded one to one from this function's parameters.
        premiumFooter(
            content = priceContent,
            onPurchaseClicked = onPrimaryButtonClick,
            onRestoreClicked = onSecondaryButtonClick,
            onOthersClicked = onTertiaryButtonClick,
            onTermsClicked = onQuaternaryButtonClick,
        )
    }
}

/**
 * Builds one centred line: prefix, a space, the regular price struck through with its space when
 * it is non-empty, then the sale price, "/" and the period. With regular "9,99€" and sale "4,99€"
 * it reads prefix, struck "9,99€", then "4,99€/" followed by the period; with an empty regular
 * price the struck part and its space are left out.
 */
@Composable
private fun SalePremiumTitle(
    cleanSubtitle: String,
    context: android.content.Context,
    priceString: String
) {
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
            append("/")
            append(context.getString(R.string.sale_offer_period))
        }
    }
    // The span colours and the style colour are the same textPrimary, so every part of the line
    // shares one colour.
    Text(
        text = text,
        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
        textAlign = TextAlign.Center,
        style = AppTheme.typography.body.copy(color = AppTheme.colors.textPrimary)
    )
}

// A line of the sale sheet's text, centred.
@Composable
private fun ShowSheetWithLabel(text: String) {
    Text(
        text = text,
        modifier = Modifier.fillMaxWidth(),
        color = AppTheme.colors.textPrimary,
        textAlign = TextAlign.Center,
        style = AppTheme.typography.body
    )
}

/**
 * Asks for a rating, with the app name formatted into the title; the rate button, the not-now
 * button and a swipe-away each send their own event with type "Rate App". Not now and dismissal
 * both end in onDismissRateAppBottomSheet, so they differ only in the event sent.
 */
@Composable
fun RateAppBottomSheet(onDismissRateAppBottomSheet: () -> Unit, onClickAction: () -> Unit) {
    CustomBottomSheet(
        title = stringResource(R.string.rate_app_title, stringResource(R.string.app_name)),
        subtitle = stringResource(R.string.rate_app_message),
        primaryAction = Pair(stringResource(R.string.rate_app_rate_button), { rateAppPrimaryTapped(onClickAction) }),
        secondaryAction = Pair(stringResource(R.string.rate_app_not_now), { rateAppSecondaryTapped(onDismissRateAppBottomSheet) }),
        onShown = { rateAppViewed() },
        onDismiss = { rateAppClosed(onDismissRateAppBottomSheet) }
    )
}

/**
 * A what's-new sheet whose header is a looping Lottie animation with its text layers replaced by
 * localized frequency labels. Each dynamic property targets a layer by the key path "**" plus the
 * layer name, which matches that layer at any depth, so the layer names in the animation must
 * equal those strings.
 */
@Composable
fun WidgetFrequencyWhatsNewBottomSheet(onCtaClicked: () -> Unit, onDismissRequest: () -> Unit) {

    val context = LocalContext.current
    // Null until the raw resource is parsed; LottieAnimation draws nothing meanwhile.
    val composition by rememberLottieComposition(
        LottieCompositionSpec.RawRes(R.raw.widgets_frequency)
    )
    // Loops forever; the progress state is read inside the header's progress lambda.
    val progress = animateLottieCompositionAsState(
        composition,
        iterations = LottieConstants.IterateForever
    )

    // Loaded once per composition lifetime; the keys must match the font names the animation's
    // text layers ask for, and the !! throws if either font resource cannot be loaded.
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

    // subtitle actually holds the button label used in the primary pair; the sheet has no subtitle
    // text.
    val title = stringResource(R.string.widgets_frequency_whats_new_title)
    val subtitle = stringResource(R.string.widgets_frequency_whats_new_button)
    val primary = Pair(subtitle, { widgetFrequencyCtaTapped(onCtaClicked) })

    // content is an empty lambda rather than null, so DefaultBottomSheetContent still adds its
    // 24dp spacer between the title block and the button.
    CustomBottomSheet(
        header = {
            LottieAnimation(
                composition = composition,
                progress = { progress.progress },
                dynamicProperties = dynamicProperties,
                fontMap = fontMap
            )
        },
        content = {},
        title = title,
        primaryAction = primary,
        onShown = { widgetFrequencyViewed() },
        onDismiss = { widgetFrequencyClosed(onDismissRequest) },
    )
}

/**
 * Sends the viewed event for the sheet's type and records that type as seen in settings.
 */
private fun infoSheetViewed(sheet: SheetInfo) {
    AnalyticsManager.trackEvent("Bottom Sheet - Viewed", mapOf("type" to sheet.type.trackingName))
    SettingsManager.markWhatsNewSeen(sheet.type)
}

/**
 * Sends the closed event before calling the dismiss callback.
 */
private fun infoSheetClosed(sheet: SheetInfo, onDismiss: () -> Unit) {
    AnalyticsManager.trackEvent("Bottom Sheet - Closed", mapOf("type" to sheet.type.trackingName))
    onDismiss()
}

/**
 * Returns the name of the voice at index; an index outside the list throws
 * IndexOutOfBoundsException.
 */
private fun aiVoiceName(voices: List<VoiceItem>, index: Int, scope: ColumnScope): String {
    return voices[index].name
}

/**
 * Sends a pause event when the tapped voice is the one playing and a play event otherwise, then
 * toggles playback. Because the states are String?, the call resolves to the toggleVoiceSample
 * overload, which stops the shared player and starts this voice unless it was already playing.
 */
private fun onAiVoicePlaybackClick(
    voice: VoiceItem,
    voices: List<VoiceItem>,
    index: Int,
    playingVoiceId: MutableState<String?>,
    scope: CoroutineScope,
    context: Context,
    loadingVoiceId: MutableState<String?>
) {
    if (voice.id == playingVoiceId.value) {
        AiVoicesTracker.trackVoiceEvent("Ai Voices Bottom Sheet - Pause Voice Button Tapped", voices[index])
    } else {
        AiVoicesTracker.trackVoiceEvent("Ai Voices Bottom Sheet - Play Voice Button Tapped", voices[index])
    }
    toggleVoicePlayback(scope, voices, context, playingVoiceId, loadingVoiceId, index)
}

/**
 * Logs the AI voices unlock tap, then runs the unlock action.
 */
private fun onUnlockVoicesTapped(onUnlockVoicesAction: () -> Unit) {
    AnalyticsManager.trackEvent("Bottom Sheet - Primary Button Tapped", mapOf("type" to "Ai Voices"))
    onUnlockVoicesAction()
}

/**
 * Viewed event for the AI voices sheet.
 */
private fun aiVoicesSheetViewed() {
    AnalyticsManager.trackEvent("Bottom Sheet - Viewed", mapOf("type" to "Ai Voices"))
}

/**
 * Closed event for the AI voices sheet, then the dismiss callback.
 */
private fun aiVoicesSheetClosed(onDismiss: () -> Unit) {
    AnalyticsManager.trackEvent("Bottom Sheet - Closed", mapOf("type" to "Ai Voices"))
    onDismiss()
}

/**
 * Plays the click feedback before running the button's action.
 */
private fun handlePrimaryButtonClick(primaryButton: Pair<String, () -> Unit>) {
    ClickFeedbackManager.onButtonClick()
    primaryButton.second()
}

/**
 * Same as the primary handler, for the secondary button.
 */
private fun handleSecondaryButtonClick(secondaryButton: Pair<String, () -> Unit>) {
    ClickFeedbackManager.onButtonClick()
    secondaryButton.second()
}

// The sheets' header animations.
enum class SheetAnimation(val rawRes: Int) {
    /**
     * Lottie animation used by the compact sale sheet's header.
     */
    SALE_OFFER_SHEET(R.raw.crown_sale),
    DAILY_REMINDERS_SHEET(R.raw.daily_reminders),
}

// A sheet's header animation, looping.
@Composable
fun AnimatedIllustration(animation: SheetAnimation, modifier: Modifier) {
    // The composition is null until the raw resource is parsed, during which nothing is drawn.
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(animation.rawRes))
    LottieAnimation(
        composition = composition,
        iterations = LottieConstants.IterateForever,
        modifier = modifier
    )
}

/**
 * The compact sale sheet's header, the sale animation at 140dp; the pricing argument does not
 * change what is drawn.
 */
@Composable
private fun SalePremiumBottomSheetHeader(sheet: SalePremiumPricing) {
    AnimatedIllustration(SheetAnimation.SALE_OFFER_SHEET, Modifier.height(140.dp))
}

/**
 * Art used as the content slot of TiredOfAdsBottomSheet, so it appears between the text and the
 * button.
 */
val sheetDetail: @Composable () -> Unit = @Composable {
    Image(
        painter = painterResource(DrawableResources.sheetIllustration),
        contentDescription = "",
        modifier = Modifier.height(140.dp),
    )
}
/**
 * Art used as the header of ReframeThoughtsFeedEndBottomSheet.
 */
val secondaryImageSheet: @Composable () -> Unit = @Composable {
    Image(
        painter = painterResource(DrawableResources.promptIllustration),
        contentDescription = null,
        modifier = Modifier.height(140.dp),
    )
}

/**
 * Size passed to SheetMascot when CustomBottomSheet is given a mood.
 */
private val MascotSize = 88.dp
private val StackSpacingToActions = 12.dp

private val StackSpacingTitleToBody = 6.dp

private val PreviewFullWidth = 200.dp
private val PreviewFullHeight = 176.dp


/**
 * Stores the renewal record again with its copy's first argument set to now, then logs the view;
 * when settings hold no record, the copy is skipped and null is stored.
 */
private fun expiringSubscriptionViewed() {
    SettingsManager.setRenewalDaysLeft(SettingsManager.getRenewalDaysLeft()?.copy(Date()))
    AnalyticsManager.trackEvent(
        "Bottom Sheet - Viewed",
        mapOf<String, Any>("type" to " Expiring Subscription")
    )
}

/**
 * Logs the expiring-subscription primary tap, then runs the action.
 */
private fun expiringPrimaryButtonTapped(onClickAction: () -> Unit) {
    AnalyticsManager.trackEvent(
        "Bottom Sheet - Primary Button Tapped",
        mapOf<String, Any>("type" to " Expiring Subscription")
    )
    onClickAction()
}

/**
 * Logs the close, then calls the dismiss callback.
 */
private fun expiringSubscriptionClosed(onDismissExpiringSubscriptionBottomSheet: () -> Unit) {
    AnalyticsManager.trackEvent(
        "Bottom Sheet - Closed",
        mapOf<String, Any>("type" to " Expiring Subscription")
    )
    onDismissExpiringSubscriptionBottomSheet()
}

/**
 * Serves the restore-payment button; it sends the same event and runs the same action as
 * expiringPrimaryButtonTapped.
 */
private fun expiringPrimaryButtonTappedFallback(onClickAction: () -> Unit) {
    AnalyticsManager.trackEvent(
        "Bottom Sheet - Primary Button Tapped",
        mapOf<String, Any>("type" to " Expiring Subscription")
    )
    onClickAction()
}

/**
 * Warns that the subscription is about to end, with the remaining days in the title; a missing
 * renewal record shows 0. Both buttons end in onClickAction, and dismissal in the dismiss
 * callback.
 */
@Composable
fun ExpiringSubscriptionBottomSheet(
    onDismissExpiringSubscriptionBottomSheet: () -> Unit,
    onClickAction: () -> Unit
) {
    // Read on every composition, not observed, so the count refreshes only when the sheet
    // recomposes for another reason.
    val renewalDaysLeft = SettingsManager.getRenewalDaysLeft()

    // With daysLeft 3 the title receives "3"; with no record it receives "0".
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

    // getPremiumBadge builds a new header lambda on each composition.
    CustomBottomSheet(
        header = getPremiumBadge(),
        primaryAction = expiringPrimaryButton,
        secondaryAction = expiringSecondButton,
        title = expireTitle,
        subtitle = expireBody,
        onShown = { expiringSubscriptionViewed() },
        onDismiss = { expiringSubscriptionClosed(onDismissExpiringSubscriptionBottomSheet) }
    )
}

/**
 * Viewed event for the rate-app sheet.
 */
private fun rateAppViewed() {
    AnalyticsManager.trackEvent(
        "Bottom Sheet - Viewed",
        mapOf<String, Any>("type" to "Rate App")
    )
}

/**
 * Logs the not-now tap, then calls the given callback.
 */
private fun rateAppSecondaryTapped(onSecondaryTapped: () -> Unit) {
    AnalyticsManager.trackEvent(
        "Bottom Sheet - Secondary Button Tapped",
        mapOf<String, Any>("type" to "Rate App")
    )
    onSecondaryTapped()
}

/**
 * Logs the rate-app close, then calls the given callback.
 */
private fun rateAppClosed(onClosed: () -> Unit) {
    AnalyticsManager.trackEvent(
        "Bottom Sheet - Closed",
        mapOf<String, Any>("type" to "Rate App")
    )
    onClosed()
}

/**
 * Logs the widget frequency button tap, then runs the action.
 */
private fun widgetFrequencyCtaTapped(onCtaClicked: () -> Unit) {
    AnalyticsManager.trackEvent(
        "Bottom Sheet - Primary Button Tapped",
        mapOf<String, Any>("type" to "Widget Frequency")
    )
    onCtaClicked()
}

/**
 * Besides the event, marks the widget frequency what's-new screen as seen in settings.
 */
private fun widgetFrequencyViewed() {
    AnalyticsManager.trackEvent(
        "Bottom Sheet - Viewed",
        mapOf<String, Any>("type" to "Widget Frequency")
    )
    SettingsManager.markWhatsNewSeen(WhatsNewScreen.WidgetFrequency)
}

/**
 * Logs the close, then calls the dismiss callback.
 */
private fun widgetFrequencyClosed(onDismissPresentation: () -> Unit) {
    AnalyticsManager.trackEvent(
        "Bottom Sheet - Closed",
        mapOf<String, Any>("type" to "Widget Frequency")
    )
    onDismissPresentation()
}

/**
 * Writes the given text into the state.
 */
private fun setStringStateValue(
    reframeThoughtsState: MutableState<String>,
    reframeThoughts: String
) {
    reframeThoughtsState.value = reframeThoughts
}

/**
 * Writes the given quote text into the state.
 */
private fun setTextState(quoteState: MutableState<String>, quote: String) {
    quoteState.value = quote
}

/**
 * Stores the player in the state; it does not stop or release a player already stored there.
 */
private fun setMediaPlayerState(
    mediaPlayer: MutableState<MediaPlayer?>,
    instance: MediaPlayer
) {
    mediaPlayer.value = instance
}

private fun getStringStateValue(state: MutableState<String>): String {
    return state.value
}

/**
 * Offers an app update. onDismiss is passed as onShown, so it runs once when the sheet first
 * composes; swiping the sheet away calls onLater, the same callback as the second button.
 */
@Composable
fun SoftUpdateBottomSheet(
    onUpdate: () -> Unit, onLater: () -> Unit, onDismiss: () -> Unit = {}
) {
    val softUpdateTitle:String       = stringResource(R.string.soft_update_title)
    val softUpdateBody:String        = stringResource(R.string.soft_update_description)
    val softUpdatePrimaryBtn:String  = stringResource(R.string.soft_update_positive_button)
    val softUpdateSecondaryBtn:String  = stringResource(R.string.soft_update_negative_button)

    CustomBottomSheet(
        header = spacerSheet,
        primaryAction = Pair(softUpdatePrimaryBtn, onUpdate),
        secondaryAction = Pair(softUpdateSecondaryBtn, onLater),
        title = softUpdateTitle,
        subtitle  = softUpdateBody,
        onShown = onDismiss,
        onDismiss = onLater,
    )
}

/**
 * Logs the practice-again tap, then runs it.
 */
private fun reframePracticeAgainTapped(onPracticeAgain: () -> Unit) {
    AnalyticsManager.trackEvent("Reframe Thoughts Quotes Pop Up - Practice again Tapped")
    onPracticeAgain()
}

/**
 * Logs the new-affirmation tap, then runs it.
 */
private fun onNewAffirmationsTapped(onGenerateNew: () -> Unit) {
    AnalyticsManager.trackEvent("Reframe Thoughts Quotes Pop Up - New Affirmation Tapped")
    onGenerateNew()
}

/**
 * Viewed event for the end-of-feed sheet.
 */
private fun logFeedLimitPopupViewed() {
    AnalyticsManager.trackEvent("Reframe Thoughts Quotes Pop Up - Viewed")
}

/**
 * Logs the close, then calls the dismiss callback.
 */
private fun onQuotesCancelTapped(onDismiss: () -> Unit) {
    AnalyticsManager.trackEvent("Reframe Thoughts Quotes Pop Up - Close Button Tapped")
    onDismiss()
}

private fun getMediaPlayerState(mediaPlayer: MutableState<MediaPlayer?>): MediaPlayer? {
    return mediaPlayer.value
}

/**
 * The parsed composition, or null while it is still loading or if loading failed.
 */
private fun getComposition(compositionResult: LottieCompositionResult): LottieComposition? {
    return compositionResult.value
}

private fun getProgressValue(progress: LottieAnimationState): Float =
    progress.value

/**
 * A 300dp Lottie animation fed by an existing composition result, progress state, text properties
 * and fonts; progress is read inside the lambda, so each frame only redraws instead of
 * recomposing.
 */
@Composable
private fun widgetFrequencySheetContent(
    progress: LottieAnimationState,
    dynamicProperties: LottieDynamicProperties,
    fontMap: Map<String, Typeface>,
    compositionResult: LottieCompositionResult,
) {
    val composition: LottieComposition? = getComposition(compositionResult)
    LottieAnimation(
        modifier = androidx.compose.ui.Modifier.height(300.dp),
            composition = composition,
            progress = { getProgressValue(progress) },
            dynamicProperties = dynamicProperties,
            fontMap = fontMap,
        )
}

/**
 * Shown when the reframe quotes run out, with quoteCount formatted into the title; practice again
 * is the primary action and new affirmation the secondary, each logged before its callback.
 */
@Composable
fun ReframeThoughtsFeedEndBottomSheet(
    quoteCount: Int,
    onPracticeAgain: () -> Unit,
    onGenerateNew: () -> Unit,
    onDismiss: () -> Unit
) {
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
        header = secondaryImageSheet,
        primaryAction = primaryButton,
        secondaryAction = secondaryButton,
        title = reframeThoughts,
        subtitle = quote,
        onShown = { logFeedLimitPopupViewed() },
        onDismiss = { onQuotesCancelTapped(onDismiss) },
    )
}

private fun clearSemanticsAction(semantics: SemanticsPropertyReceiver) {
}

/**
 * An animated mascot for a sheet: while allowed it plays the mood's expressions in order and
 * starts over, holding each for its duration plus 0.8 seconds. An expression lasting 1.2 seconds
 * is held for (1.2 + 0.8) × 1000 = 2000 ms.
 */
@Composable
fun SheetMascot(mood: MascotType, size: Dp, modifier: Modifier = Modifier) {
    // The tracker is the performer MascotView watches; remembered so expressions persist across
    // recompositions.
    val mascotState = remember { GestureTracker() }
    val reduceMotion = rememberReduceMotion()
    // The effect restarts when the tracker, the mood or the motion setting changes, so a new mood
    // starts its sequence from the first expression.
    LaunchedEffect(mascotState, mood, reduceMotion) {
        // With reduced motion no expression is ever started and the mascot stays in its initial
        // state.
        if (reduceMotion) return@LaunchedEffect
        // Cycles through the mood's expressions until the effect is cancelled.
        while (isActive) {
            for (expr in mood.sequence) {
                mascotState.begin(
                    MascotState2.Expressing(
                        expr,
                        Clock.now()
                    )
                )
                delay(((expr.duration + 0.8) * 1000).toLong())
            }
        }
    }
    // Touch is off and semantics are cleared, so the mascot is neither interactive nor announced.
    MascotView(
        performer = mascotState,
        baseSize = size,
        modifier = modifier.clearAndSetSemantics { },
        touchEnabled = false
    )
}

private val MediumSpacing = 12.dp
private val SmallSpacing = 6.dp
private val LargeImageSize = 200.dp
/**
 * HeaderHeight equals buttonHeight, so MaxContentHeight below works out to the same 45.36dp as
 * contentHeight.
 */
private val HeaderHeight = 62.dp

// Space left for sheet content below the header within 86% of the screen height
private val MaxContentHeight = SheetMascotHeight * 0.86f - HeaderHeight - 20.dp - 24.dp

/**
 * Explains the progress goal for the current library section: Favorites gets its own title,
 * subtitle and button text, and every other section uses the Collections strings. origin ("Add
 * Favorites" or "Save") is both the analytics type and the Origin parameter of the goal event.
 */
@Composable
fun GoalBottomSheet(onDismissGoalBottomSheet: () -> Unit, onClickAction: () -> Unit) {
    // Read once per composition from LibraryManager; every section except Favorites takes the
    // Collections branch.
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
    val origin = if (isFavorites) "Add Favorites" else "Save"

    // Runs once when the sheet appears, reporting progress and total for the section chosen above
    // as they are at that moment.
    LaunchedEffect(Unit) {
        val data = LibraryManager.sectionData(if (isFavorites) LibrarySection.Favorites else LibrarySection.Collections)
        Analytics.trackEvent(
            Analytics.MainScreenEvents.goalProgressBarTapped,
            mapOf(
                "Progress" to data.progress,
                "Goal" to data.total,
                "Origin" to origin,
            ),
        )
    }

    // May be null, in which case GoalBottomSheetContent draws the heart illustration instead.
    val mascotSpec = AppTheme.styles.toonAsset("progress/heart")
    val context = LocalContext.current
    // A lookup result of 0 means no drawable of that name, and the section's progress icon is used
    // instead.
    val toonIconRes = remember(context, progressIcon) {
        val id = context.getDrawableIdByName("ic_toon_heart_fill")
        if (id != 0) id else progressIcon
    }

    // Remembered with its inputs as keys, so the same lambda instance is reused until origin or
    // the callback changes.
    val primaryAction = remember(origin, onClickAction) {
        { ->
            Analytics.trackEvent("Bottom Sheet - Primary Button Tapped", mapOf("type" to origin))
            onClickAction()
        }
    }
    // Viewed event; onShown fires it once.
    val onViewed = remember(origin) {
        { ->
            Analytics.trackEvent("Bottom Sheet - Viewed", mapOf("type" to origin))
        }
    }
    // Closed event, then the caller's dismiss callback.
    val onClosed = remember(origin, onDismissGoalBottomSheet) {
        { ->
            Analytics.trackEvent("Bottom Sheet - Closed", mapOf("type" to origin))
            onDismissGoalBottomSheet()
        }
    }

    // No header: the goal art is passed as content, so it appears between the text and the button.
    CustomBottomSheet(
        content = {
            GoalBottomSheetContent(mascotSpec, toonIconRes, progressIcon)
        },
        title = title,
        subtitle = subtitle,
        primaryAction = primaryTitle to primaryAction,
        onShown = onViewed,
        onDismiss = onClosed,
    )
}

/**
 * Shows the mascot image at IconSize when a spec exists, otherwise a 150dp heart centred in a
 * 138dp-tall box. wrapContentSize(unbounded = true) lets the heart keep its full size, so it
 * overflows the box by 6dp above and below.
 */
@Composable
private fun GoalBottomSheetContent(
    mascotSpec: Int?,
    @Suppress("UNUSED_PARAMETER") toonIconRes: Int,
    @Suppress("UNUSED_PARAMETER") progressIcon: Int,
) {
    if (mascotSpec != null) {
        Image(painterResource(mascotSpec), contentDescription = null, modifier = Modifier.size(IconSize))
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
    // Nothing in the block suspends; launching only moves the work onto the scope's dispatcher,
    // and the scope's cancellation ends it.
    scope.launch {
        // Voices are matched by name here, not by id; a different name starts that voice, the same
        // name stops it.
        if (playingVoice.value != voices[index].name) {
            // Any current player is stopped and released before a new one is made, so at most one
            // plays at a time.
            mediaPlayer.value?.let { player ->
                player.stop()
                player.release()
            }
            // Locale.ROOT keeps the lowercasing the same in every locale, so a voice named "Aria"
            // always looks for "voice_aria".
            val voiceName = voices[index].name.lowercase(Locale.ROOT)
            // MediaPlayer.create returns null when the player cannot be created; both states are
            // then cleared and the coroutine ends.
            val player = MediaPlayer.create(context, context.getRawIdByName("voice_$voiceName")) ?: run {
                mediaPlayer.value = null
                playingVoice.value = null
                return@launch
            }
            // On natural completion only the name is cleared; the finished player stays in the
            // state until the next tap or until the sheet's dispose effect releases it.
            player.setOnCompletionListener { playingVoice.value = null }
            player.start()
            // The playing name is set only after start, so the row reflects a player that is
            // actually running.
            playingVoice.value = voices[index].name
            mediaPlayer.value = player
        } else {
            // Stop branch: the player is released and both states are cleared.
            mediaPlayer.value?.let { player ->
                player.stop()
                player.release()
            }
            mediaPlayer.value = null
            playingVoice.value = null
        }
    }
}

// Plays the sample of the voice at the given index, or stops it when that voice is already
// playing. The running playback is the job; cancelling it stops the sample.
private fun toggleVoicePlayback(
    scope: CoroutineScope,
    voices: List<VoiceItem>,
    context: Context,
    voiceBeingPlayed: MutableState<String>,
    playbackJob: MutableState<Job?>,
    index: Int,
) {
    // wasPlaying is captured before the state is cleared, as the clearing below would hide it.
    val voice = voices[index]
    val wasPlaying = voiceBeingPlayed.value == voice.id
    // Cancelling the old job makes playVoiceSample's finally stop and release its player; this
    // happens for every tap, including a tap on another voice.
    playbackJob.value?.cancel()
    playbackJob.value = null
    voiceBeingPlayed.value = ""
    // A tap on the playing voice ends here, leaving nothing playing.
    if (wasPlaying) return
    voiceBeingPlayed.value = voice.id
    // For example, play A and then tap B: A's job is cancelled and its finally runs later, after
    // voiceBeingPlayed already holds B, so the guard in the finally leaves B untouched.
    playbackJob.value = scope.launch {
        try {
            playVoiceSample(context, voice)
        } finally {
            if (voiceBeingPlayed.value == voice.id) voiceBeingPlayed.value = ""
        }
    }
}

// The sheet's one sample player, so a new sample stops the one before it.
private var voiceSamplePlayer: MediaPlayer? = null

// Plays the sample of the voice at the given index, or stops it when that voice is already
// playing. The loading id is set while the sample is being prepared, the playing id while it
// plays; both are cleared when it ends.
@JvmName("toggleVoiceSample")
private fun toggleVoicePlayback(
    scope: CoroutineScope,
    voices: List<VoiceItem>,
    context: Context,
    playingVoiceId: MutableState<String?>,
    loadingVoiceId: MutableState<String?>,
    index: Int,
) {
    // Any sample already in the shared player is stopped and released first, whichever voice is
    // tapped.
    val voice = voices[index]
    voiceSamplePlayer?.let { player ->
        player.stop()
        player.release()
    }
    voiceSamplePlayer = null
    // Compared after the old player was stopped, so tapping the playing voice clears its id and
    // returns, which is the stop half of the toggle.
    if (playingVoiceId.value == voice.id) {
        playingVoiceId.value = null
        return
    }
    scope.launch {
        // The loading id is set for the duration of MediaPlayer.create and cleared right after it,
        // whether or not a player was made.
        loadingVoiceId.value = voice.id
        val player = MediaPlayer.create(context, context.getRawIdByName("voice_" + voice.id.lowercase(Locale.ROOT)))
        loadingVoiceId.value = null
        // When create fails, nothing is stored and the shared player stays null.
        if (player != null) {
            // The completion guard clears the playing id only if it still names this voice, so a
            // later selection is not wiped.
            player.setOnCompletionListener { if (playingVoiceId.value == voice.id) playingVoiceId.value = null }
            player.start()
            voiceSamplePlayer = player
            playingVoiceId.value = voice.id
        }
    }
}

// Plays the voice's sample (the raw resource "voice_" + its id in lower case) to its end;
// cancelling stops it.
private suspend fun playVoiceSample(context: Context, voice: VoiceItem) {
    // A failed create returns at once, which the caller's finally treats like a finished sample.
    val player = MediaPlayer.create(context, context.getRawIdByName("voice_" + voice.id.lowercase(Locale.ROOT))) ?: return
    try {
        // Suspends until playback completes; cancellation breaks the wait with a
        // CancellationException, which leaves through the finally.
        suspendCancellableCoroutine<Unit> { cont ->
            player.setOnCompletionListener { if (cont.isActive) cont.resume(Unit) }
            player.start()
        }
    } finally {
        // Runs on completion and on cancellation alike, so the player is always stopped and
        // released.
        player.stop()
        player.release()
    }
}

// The soft update sheet's art: the update sign in the given colour.
@Composable
private fun SoftUpdateIllustration(modifier: Modifier, color: Color) {
    // aspectRatio(1f) makes the icon square, so the 140dp height in SoftUpdateHeader gives a 140 ×
    // 140dp icon.
    Icon(
        imageVector = Icons.Filled.SystemUpdate,
        contentDescription = null,
        modifier = modifier.aspectRatio(1f),
        tint = color
    )
}

// The favourites goal's art: a full heart.
@Composable
private fun favoriteHeartIllustration(modifier: Modifier) {
    // Draws the active heart at whatever size the modifier gives, 150dp in GoalBottomSheetContent.
    Image(
        painter = painterResource(DrawableResources.heartActive),
        contentDescription = null,
        modifier = modifier
    )
}

/**
 * The update icon tinted with the theme's accent colour at 140dp.
 */
@Composable
fun SoftUpdateHeader() {
    SoftUpdateIllustration(Modifier.height(140.dp), AppTheme.colorScheme.accent)
}

/**
 * Confirms a billing recovery; the button and a swipe-away both call onDismiss, and no analytics
 * are sent.
 */
@Composable
fun BillingRecoverySuccessBottomSheet(onDismiss: () -> Unit) {
    val title = stringResource(StringIds.billingRecoverySuccessTitle)
    val subtitle = stringResource(StringIds.billingRecoverySuccessSubtitle)
    val primaryTitle = stringResource(StringIds.billingRecoverySuccessButton)
    // Remembered per onDismiss, so the button keeps one lambda while the callback is unchanged.
    val primaryAction = remember(onDismiss) {
        { ->
            onDismiss()
        }
    }

    CustomBottomSheet(
        title = title,
        subtitle = subtitle,
        primaryAction = Pair(primaryTitle, primaryAction),
        onDismiss = onDismiss,
    )
}

/**
 * Shows a quote's word with its transcription, playable voices and related terms, plus an unlock
 * button for non-premium users. The state built here is handed to
 * WordInformationBottomSheetContent, and the same onSurface colour serves as container and content
 * background.
 */
@Composable
fun WordInformationBottomSheet(userQuote: UserQuote, information: AuthorInfo, onDismissWordInformationBottomSheet: () -> Unit, onUnlockClicked: () -> Unit) {
    // Collected as state, so a change in premium status recomposes the content and the unlock
    // button appears or disappears.
    val isPremiumState = SettingsManager.getPremiumStateFlow().collectAsState()
    val scope = rememberCoroutineScope()
    // Starts as "wordinfo.voice.none"; playVoice then overwrites it with the playing voice's name
    // or null.
    val labelState = remember { mutableStateOf<String?>("wordinfo.voice.none") }
    // Remembered without a key, so the first information passed in stays shown even if a later
    // composition passes different information.
    val info = remember { information }
    val wordQuote = remember(userQuote) { userQuote.toQuote() }
    // Falls back to the quote's own word when no display text is found for it.
    val word = remember(userQuote) { QuoteTranscriptions.getQuoteDisplayText(userQuote, wordQuote.word) ?: wordQuote.word }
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

    // No title, subtitle or buttons: everything visible comes from the content slot.
    CustomBottomSheet(
        content = {
            WordInformationBottomSheetContent(wordQuote, word, info, labelState, scope, userQuote, isPremiumState, onUnlockClicked)
        },
        primaryAction = null,
        onShown = onViewed,
        onDismiss = onClosed,
        containerColor = containerColor,
    )
}

/**
 * Content of the word sheet: a row with the uppercased word, its transcription when present and
 * one button per voice, then the related terms and, for non-premium users, an unlock button. All
 * voice buttons share one MediaPlayer state, released when this content leaves composition.
 */
@Composable
private fun WordInformationBottomSheetContent(
    wordQuote: Quote,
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
    // The cleanup stops audio when the sheet closes, even mid-playback.
    DisposableEffect(Unit) {
        onDispose {
            playerState.value?.let { player ->
                player.stop()
                player.release()
            }
            playerState.value = null
        }
    }
    // An absent current word yields an empty list, so no voice buttons are drawn.
    val voices = quote.currentWord?.voices.orEmpty()

    Column(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Kotlin's uppercase() is locale-independent, so the word is uppercased the same way
            // everywhere.
            Text(text = word.uppercase())
            // The transcription is shown only when non-empty.
            if (wordQuote.wordTranscription.isNotEmpty()) {
                Text(
                    text = wordQuote.wordTranscription,
                    color = AppTheme.colorScheme.onSurfaceVariant,
                )
            }
            // Each button toggles its voice through playVoice: another voice starts, and the
            // playing one stops.
            voices.forEachIndexed { index, voice ->
                TextButton(onClick = { playVoice(scope, voices, context, labelState, playerState, index) }) {
                    Text(text = voice.name)
                }
            }
        }

        // The section, heading included, is left out when there are no related terms.
        if (info.synonyms.isNotEmpty()) {
            Text(
                text = stringResource(StringIds.wordInfoRelatedTermsTitle),
                modifier = Modifier.padding(horizontal = 16.dp),
            )
            // A long list of related terms is cut to six lines with an ellipsis so the sheet keeps a bounded
            // height.
            Text(
                text = info.synonyms.joinToString(", "),
                maxLines = 6,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(horizontal = 16.dp),
            )
        }

        // Read from the collected premium state, so buying premium hides the button without
        // reopening the sheet.
        if (!isPremiumState.value) {
            Button(
                onClick = onUnlockClicked,
                modifier = Modifier.fillMaxWidth().padding(16.dp),
            ) { }
        }
    }
}

// The sheets' mascot headers: the mascot, still, in the mood of its sheet.
private val MascotToggleSheet: @Composable () -> Unit = {
    MascotStill(MascotPreset(MascotMood.Happy), Modifier.height(SheetMascotHeight))
}
/**
 * The worried mascot, header of the reframing alert sheet.
 */
private val MascotPlainSheet: @Composable () -> Unit = {
    MascotStill(MascotPreset(MascotMood.Worried), Modifier.height(SheetMascotHeight))
}
/**
 * The sad mascot, header of the cancel-subscription sheet, where the heart overlay and the Sorry
 * mood are drawn with it.
 */
private val MascotCancelSubscriptionSheet: @Composable () -> Unit = {
    MascotStill(MascotPreset(MascotMood.Sad), Modifier.height(SheetMascotHeight))
}
// Drawn over the cancel-subscription mascot: a heart.
private val MascotCancelSubscriptionOverlay: @Composable () -> Unit = {
    Image(painter = painterResource(R.drawable.ic_heart), contentDescription = null, modifier = Modifier.size(32.dp))
}
/**
 * The in-love mascot, header of the share sheet.
 */
private val MascotInstagramSheet: @Composable () -> Unit = {
    MascotStill(MascotPreset(MascotMood.InLove), Modifier.height(SheetMascotHeight))
}

/**
 * Interrupts to offer the level test; the button reads continue once the test was started, and
 * each outcome sends an event with type "Test Level Interruption".
 */
@Composable
fun TestLevelBottomSheet(
    onDismissTestLevelBottomSheet: () -> Unit,
    onClickAction: () -> Unit
) {
    val title = stringResource(id = R.string.test_level_bottom_sheet_title)
    val subtitle = stringResource(id = R.string.test_level_bottom_sheet_subtitle)
    val startTestButtonText = stringResource(
        id = if (SettingsManager.isTestLevelStarted()) {
            R.string.test_level_button_continue
        } else {
            R.string.test_level_button
        }
    )

    CustomBottomSheet(
        header = MascotToggleSheet,
        title = title,
        subtitle = subtitle,
        primaryAction = startTestButtonText to {
            // The tap is logged before the caller's action runs.
            AnalyticsManager.trackEvent(
                "Bottom Sheet - Primary Button Tapped",
                mapOf("type" to "Test Level Interruption")
            )
            onClickAction()
        },
        onShown = {
            AnalyticsManager.trackEvent("Bottom Sheet - Viewed", mapOf("type" to "Test Level Interruption"))
            SettingsManager.setTestLevelBottomSheetShowedDate(System.currentTimeMillis())
        },
        onDismiss = {
            AnalyticsManager.trackEvent("Bottom Sheet - Closed", mapOf("type" to "Test Level Interruption"))
            onDismissTestLevelBottomSheet()
        }
    )
}

/**
 * Sends the closed event with the given type, then calls the dismiss callback.
 */
private fun logBottomSheetClosed(type: String, onDismiss: () -> Unit) {
    AnalyticsManager.trackEvent("Bottom Sheet - Closed", mapOf("type" to type))
    onDismiss()
}

/**
 * Reports a failed reframing request with retry as the primary action and cancel as the secondary;
 * these events go through Analytics.logEvent, not AnalyticsManager. A swipe-away goes through
 * logReframeErrorSheetCloseTapped.
 */
@Composable
fun ReframingThoughtsAlertBottomSheet(
    onRetry: () -> Unit,
    onCancel: () -> Unit,
    onDismiss: () -> Unit
) {

    CustomBottomSheet(
        header = MascotPlainSheet,
        title = stringResource(id = R.string.reframing_thoughts_alert_sheet_title),
        subtitle = stringResource(id = R.string.reframing_thoughts_alert_sheet_subtitle),
        primaryAction = stringResource(id = R.string.btn_retry) to {
            Analytics.logEvent("Reframe Thoughts Error OpenAI Dialog - Retry Button Tapped")
            onRetry()
        },
        secondaryAction = stringResource(id = R.string.btn_cancel) to {
            Analytics.logEvent("Reframe Thoughts Error OpenAI Dialog - Cancel Button Tapped")
            onCancel()
        },
        onShown = {
            Analytics.logEvent("Reframe Thoughts Error OpenAI Dialog - Viewed")
        },
        onDismiss = {
            logReframeErrorSheetCloseTapped(onDismiss)
        },
    )
}

/**
 * Shown before cancelling a subscription: going back is the primary action and continuing the
 * secondary, each logged first. Setting mood adds the animated Sorry mascot above the sad still
 * mascot, with the heart overlay centred over both.
 */
@Composable
fun CancelSubscriptionBottomSheet(
    onDismissCancelSubscriptionBottomSheet: () -> Unit,
    onClickBack: () -> Unit,
    onClickContinue: () -> Unit
) {
    val title = stringResource(id = R.string.cancel_subscription_sheet_title)
    val subtitle = stringResource(id = R.string.cancel_subscription_sheet_subtitle)
    val backButtonText = stringResource(id = R.string.cancel_subscription_sheet_back_button)
    val continueButtonText = stringResource(id = R.string.cancel_subscription_sheet_continue_button)

    CustomBottomSheet(
        header = MascotCancelSubscriptionSheet,
        mascotOverlay = MascotCancelSubscriptionOverlay,
        title = title,
        subtitle = subtitle,
        primaryAction = backButtonText to {
            AnalyticsManager.trackEvent(
                "Bottom Sheet - Primary Button Tapped",
                mapOf("type" to " Cancellation Subscription")
            )
            onClickBack()
        },
        secondaryAction = continueButtonText to {
            AnalyticsManager.trackEvent(
                "Bottom Sheet - Secondary Button Tapped",
                mapOf("type" to " Cancellation Subscription")
            )
            onClickContinue()
        },
        onShown = {
            logReframingThoughtsExceededViewed()
        },
        onDismiss = {
            logCancelSubscriptionSheetClosed(onDismissCancelSubscriptionBottomSheet)
        },
        mood = MascotType.Sorry
    )
}

/**
 * A share prompt with one confirm button; viewing, confirming and closing each send an event with
 * type "Instagram Share".
 */
@Composable
fun InstagramBottomSheet(
    onDismissRequest: () -> Unit,
    onConfirm: () -> Unit
) {
    val title = stringResource(id = R.string.instagram_sheet_title)
    val subtitle = stringResource(id = R.string.instagram_sheet_subtitle)
    val confirmButtonText = stringResource(id = R.string.instagram_sheet_button)

    CustomBottomSheet(
        header = MascotInstagramSheet,
        title = title,
        subtitle = subtitle,
        primaryAction = confirmButtonText to {
            AnalyticsManager.trackEvent(
                "Bottom Sheet - Primary Button Tapped",
                mapOf("type" to "Instagram Share")
            )
            onConfirm()
        },
        onShown = {
            logInstagramShareSheetViewed()
        },
        onDismiss = {
            logInstagramShareSheetClosed(onDismissRequest)
        }
    )
}

// Content of the word information sheet: word, optional pronunciation row, quote text and,
// when expanded, the detail sections; otherwise a short preview of the definitions.
@Composable
private fun WordInformationContent(
    quote: Quote,
    pronunciation: String?,
    wordDetails: WordDetails,
    onShowMore: () -> Unit,
    pronunciationTag: MutableState<String>,
    scope: CoroutineScope,
    userQuote: UserQuote,
    isExpanded: State<Boolean>
) {
    // markSemantics turns on testTagsAsResourceId, exposing this column's test tags as resource
    // ids to UI automation tests.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .semantics { markSemantics() },
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = quote.word,
            modifier = Modifier.fillMaxWidth(),
            color = AppTheme.colors.textPrimary,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.title
        )

        if (!pronunciation.isNullOrEmpty()) {
            // Tagged with the current speaker value, which onPronounceWordClicked changes, so the
            // row's tag shows which voice path ran.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag(pronunciationTag.value),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = pronunciation,
                    color = AppTheme.colors.textPrimary,
                    style = AppTheme.typography.caption
                )

                Spacer(modifier = Modifier.size(8.dp))

                // A 16dp button that pronounces the quote and updates the speaker state used as
                // the row's tag.
                IconButton(
                    onClick = { onPronounceWordClicked(quote, scope, userQuote, pronunciationTag) },
                    modifier = Modifier
                        .size(16.dp)
                        .testTag("wordinfo.action.sound"),
                    content = WordSoundIcon
                )
            }
        }

        Text(
            text = quote.text,
            modifier = Modifier.fillMaxWidth(),
            color = AppTheme.colors.textPrimary,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.body
        )

        // Expanded, each section appears only when its data exists: non-empty definitions or
        // examples, or a non-null etymology. Collapsed, only the first definition and the More
        // button appear.
        if (isExpanded.value) {
            if (wordDetails.definitions.isNotEmpty()) {
                WordInformationSection(title = stringResource(id = R.string.word_information_definitions)) {
                    DefinitionsSectionContent(wordDetails, quote)
                }
            }
            if (wordDetails.examples.isNotEmpty()) {
                WordInformationSection(title = stringResource(id = R.string.word_information_examples)) {
                    ExamplesSectionContent(wordDetails)
                }
            }
            if (wordDetails.etymology != null) {
                WordInformationSection(title = stringResource(id = R.string.word_information_etymology)) {
                    EtymologySectionContent(wordDetails)
                }
            }
        } else {
            WordDefinitionsPreview(wordDetails.definitions, quote.word, onShowMore)
        }
    }
}

// The sound button's icon of the word information sheet.
private val WordSoundIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.ic_speaker),
        contentDescription = null,
        tint = AppTheme.colors.textPrimary
    )
}

// A titled section of the word information sheet.
@Composable
private fun WordInformationSection(title: String, content: @Composable () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Section headings use the title style, the same as the sheet's word.
        Text(text = title, color = AppTheme.colors.textPrimary, style = AppTheme.typography.title)
        content()
    }
}

// The word's definitions, numbered.
@Composable
private fun DefinitionsSectionContent(wordDetails: WordDetails, quote: Quote) {
    // Numbered from one, so the first definition reads "1. " followed by its text.
    wordDetails.definitions.forEachIndexed { index, definition ->
        Text(
            text = "${index + 1}. $definition",
            color = AppTheme.colors.textPrimary,
            style = AppTheme.typography.body
        )
    }
}

// The word's example sentences.
@Composable
private fun ExamplesSectionContent(wordDetails: WordDetails) {
    ExamplesWordRow(wordDetails.examples, "")
}

// Where the word comes from.
@Composable
private fun EtymologySectionContent(wordDetails: WordDetails) {
    // Callers show this section only when etymology is non-null; orEmpty still avoids a null here.
    Text(
        text = wordDetails.etymology.orEmpty(),
        color = AppTheme.colors.textPrimary,
        style = AppTheme.typography.body
    )
}

// The collapsed sheet: the first definition, then "More" to open the full sections.
@Composable
private fun WordDefinitionsPreview(definitions: List<String>, word: String, onShowMore: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // With no definitions only the More button is shown; otherwise the first one is capped at
        // three lines with an ellipsis.
        definitions.firstOrNull()?.let { definition ->
            Text(
                text = definition,
                color = AppTheme.colors.textPrimary,
                textAlign = TextAlign.Center,
                maxLines = 3,
                overflow = TextOverflow.Ellipsis,
                style = AppTheme.typography.body
            )
        }
        // onShowMore is where the caller flips the expanded state.
        TextButton(onClick = onShowMore) {
            Text(text = stringResource(R.string.more))
        }
    }
}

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
    cover: CoverPreview,
    isSaved: Boolean,
    onSave: () -> Unit,
    onRemove: () -> Unit,
    onEdit: () -> Unit,
    onDismissRequest: () -> Unit,
    aspectRatio: Float = 0.65f
) {
    // Saved themes offer removal as the primary action, unsaved ones offer saving; edit is always
    // the secondary.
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

    val editAction = Pair(
        stringResource(StringIds.themeSheetEdit),
        onEdit
    )

    // The cover box is 62% of the content width, at most 420dp tall, shaped by aspectRatio (width
    // over height). With 312dp of content width it is about 193dp wide and, at 0.65, about 297dp
    // tall, within the cap.
    CustomBottomSheet(
        content = {
            Box(
                modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
                contentAlignment = Alignment.Center
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth(0.62f)
                        .heightIn(max = 420.dp)
                        .aspectRatio(aspectRatio)
                        .clip(AppTheme.shapes.themeCover)
                ) {
                    // The theme id is passed as the thumbnail name for the preview.
                    ThemeBackgroundPreview(cover, Modifier.fillMaxSize(), thumbnailName = themeId)
                }
            }
        },
        primaryAction = primary,
        secondaryAction = editAction,
        onDismiss = onDismissRequest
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
    // The same Origin map is sent with the error-shown event.
    val eventParams = mapOf("Origin" to origin)
    val title = stringResource(StringIds.chatErrorTitle)
    val subtitle = stringResource(StringIds.chatErrorDescription)
    // The button and a swipe-away both call onDismiss; only the shown event is logged.
    val primaryAction = stringResource(StringIds.chatErrorButton) to onDismiss

    CustomBottomSheet(
        title = title,
        subtitle = subtitle,
        primaryAction = primaryAction,
        onShown = { AnalyticsManager.trackEvent("Chat Screen - Error Shown", eventParams) },
        onDismiss = onDismiss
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
    // All three outcomes share one event name and differ only in the Button value: Leave, Stay or
    // Close.
    val eventParams = mapOf("Origin" to origin)
    val title = stringResource(StringIds.leaveChatTitle)
    val description = stringResource(StringIds.leaveChatDescription)
    val leaveButtonText = stringResource(StringIds.leaveChatLeave)
    // eventParams plus a pair builds a new map, so with some origin this sends Origin and Button =
    // "Leave" and eventParams itself stays unchanged.
    val mainButton = leaveButtonText to {
        AnalyticsManager.trackEvent(
            "Chat Screen - Exit Confirm Button Tapped",
            eventParams + ("Button" to "Leave")
        )
        onConfirm()
    }
    val closeButtonText = stringResource(StringIds.leaveChatCancel)
    // Staying is logged as Stay and calls onDismiss, the same callback as a swipe-away, which is
    // logged as Close.
    val secondaryButton = closeButtonText to {
        AnalyticsManager.trackEvent(
            "Chat Screen - Exit Confirm Button Tapped",
            eventParams + ("Button" to "Stay")
        )
        onDismiss()
    }

    CustomBottomSheet(
        title = title,
        subtitle = description,
        primaryAction = mainButton,
        secondaryAction = secondaryButton,
        onShown = { AnalyticsManager.trackEvent("Chat Screen - Exit Confirm Alert Shown", eventParams) },
        onDismiss = {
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
    // Explains the ads; the image comes in through the content slot, so it sits between the text
    // and the button.
    val title = stringResource(StringIds.tiredOfAdsTitle)
    val description = stringResource(StringIds.tiredOfAdsDescription)
    val gotItText = stringResource(StringIds.tiredOfAdsButton)
    // Logs the button tap with type "Tired of Ads", then runs the action.
    val mainButtonProperty = Pair(gotItText, {
        AnalyticsManager.trackEvent(
            "Bottom Sheet - Primary Button Tapped",
            mapOf("type" to "Tired of Ads")
        )
        onClickAction()
    })

    CustomBottomSheet(
        content = sheetDetail,
        title = title,
        subtitle = description,
        primaryAction = mainButtonProperty,
        onShown = {
            AnalyticsManager.trackEvent("Bottom Sheet - Viewed", mapOf("type" to "Tired of Ads"))
        },
        onDismiss = {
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
// The reframe-limit sheet's art: the mascot, worried.
@Composable
private fun ReframingThoughtsExceededContent() {
    MascotStill(MascotPreset(MascotMood.Worried), Modifier.height(SheetMascotHeight))
}

/**
 * Shown when the reframing request limit is hit, with the worried mascot as content; its one
 * button and a swipe-away each log their own event.
 */
@Composable
fun ReframingThoughtsExceededBottomSheet(
    onDismissReframingThoughtsExceededBottomSheet: () -> Unit,
    onClickAction: () -> Unit
) {
    val dialogExceededTitle = stringResource(StringIds.reframeLimitTitle)
    val dialogExceededDescription = stringResource(StringIds.reframeLimitDescription)
    val dialogExceededButton = stringResource(StringIds.reframeLimitButton)

    // Logged under the limit dialog's event names, not the generic bottom sheet ones.
    val endAction = Pair(dialogExceededButton, {
        AnalyticsManager.trackEvent("Reframe Thoughts Request Limit Dialog - Try Again Later Button Tapped")
        onClickAction()
    })

    CustomBottomSheet(
        content = { ReframingThoughtsExceededContent() },
        title = dialogExceededTitle,
        subtitle = dialogExceededDescription,
        primaryAction = endAction,
        onShown = {
            AnalyticsManager.trackEvent("Reframe Thoughts Request Limit Dialog - Viewed")
        },
        onDismiss = {
            AnalyticsManager.trackEvent("Reframe Thoughts Request Limit Dialog - Close Button Tapped")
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
    // Renders the header object built from the author information and the quote.
    WordInformationHeader(authorInfo, quote).render()
}

/**
 * Word Information Details Section
 */
@Composable
private fun WordDetailsSection(
    authorInfo: AuthorInfo
) {
    // Renders the detail object built from the author information.
    WordInformationDetail(authorInfo).render()
}

/**
 * Pronounces the word with an AI voice when available, otherwise with text-to-speech.
 */
// Says the quote with the user's AI voice; speaker names the voice that speaks.
private suspend fun playAiVoice(userQuote: UserQuote, quote: Quote, speaker: MutableState<String>) {
    // The speaker state is set to the default voice id before pronouncing, so the pronunciation
    // row's tag reflects the AI path while it speaks.
    speaker.value = AiVoicesTracker.getDefaultVoiceId()
    QuoteSpeaker().pronounceQuote(userQuote)
}

/**
 * Chooses the AI voice when text-to-speech reports ready and the text-to-speech path otherwise;
 * both pronounce the same user quote, and speaker ends up naming the path taken.
 */
private fun onPronounceWordClicked(
    quote: Quote,
    scope: CoroutineScope,
    userQuote: UserQuote,
    speaker: MutableState<String>
) {
    // Only the AI path sends "Pronounce Touched" from here, with the word as a parameter.
    if (AiVoicesTracker.isTtsReady()) {
        AnalyticsManager.trackEvent("Pronounce Touched", mapOf("Word" to quote.word))
        // Launched in the caller's scope, so closing the sheet cancels it.
        scope.launch { playAiVoice(userQuote, quote, speaker) }
    } else {
        // The text-to-speech path runs synchronously and sets speaker itself; the pronouncer logs
        // its own "Share - Pronounce Touched" event.
        QuoteSpeaker().pronounceQuote(userQuote)
        // Set after the synchronous call returns.
        speaker.value = "wordinfo.voice.tts"
    }
}

// The sheet mascot is decoration: hidden from accessibility services.
private fun Modifier.mascotStyle(): Modifier = clearAndSetSemantics { }

/**
 * Sets testTagsAsResourceId on the receiver, used inside WordInformationContent's semantics block.
 */
private fun SemanticsPropertyReceiver.markSemantics() {
    testTagsAsResourceId = true
}

/**
 * Logs a viewed event with type " Reframing Thoughts Exceeded"; CancelSubscriptionBottomSheet
 * calls it from onShown.
 */
private fun logReframingThoughtsExceededViewed() {
    AnalyticsManager.trackEvent(
        "Bottom Sheet - Viewed",
        mapOf("type" to " Reframing Thoughts Exceeded")
    )
}

/**
 * Viewed event for the share sheet.
 */
private fun logInstagramShareSheetViewed() {
    AnalyticsManager.trackEvent(
        "Bottom Sheet - Viewed",
        mapOf("type" to "Instagram Share")
    )
}

/**
 * Closed event for the share sheet, then the close callback.
 */
private fun logInstagramShareSheetClosed(onClose: () -> Unit) {
    AnalyticsManager.trackEvent(
        "Bottom Sheet - Closed",
        mapOf("type" to "Instagram Share")
    )
    onClose()
}

/**
 * Closed event for the cancel-subscription sheet, then the dismiss callback.
 */
private fun logCancelSubscriptionSheetClosed(onDismiss: () -> Unit) {
    AnalyticsManager.trackEvent(
        "Bottom Sheet - Closed",
        mapOf("type" to " Cancellation Subscription")
    )
    onDismiss()
}

/**
 * Logs the error dialog's close, then runs the callback.
 */
private fun logReframeErrorSheetCloseTapped(onClickAction: () -> Unit) {
    AnalyticsManager.trackEvent("Reframe Thoughts Error OpenAI Dialog - Close Button Tapped")
    onClickAction()
}

// Bottom sheets for the check-in announcement, refunds, leaving a game and word information,
// together with the analytics events they send.

private fun logWordInformationViewed() {
    AnalyticsManager.trackEvent("Bottom Sheet - Viewed", mapOf("type" to "Word Information"))
}

/**
 * Closed event with type "Word Information", then the close callback.
 */
private fun logWordInformationClosed(onClose: () -> Unit) {
    AnalyticsManager.trackEvent("Bottom Sheet - Closed", mapOf("type" to "Word Information"))
    onClose()
}

/**
 * The word's title in the word title style.
 */
@Composable
private fun WordInformationTitle(info: AuthorInfo) {
    Text(
        text = info.title,
        style = AppTheme.typography.wordTitle,
        color = AppTheme.colorScheme.text,
    )
}

/**
 * Viewed event with type "Tired of Ads".
 */
private fun logTiredOfAdsViewed() {
    AnalyticsManager.trackEvent("Bottom Sheet - Viewed", mapOf("type" to "Tired of Ads"))
}

/**
 * Closed event with type "Tired of Ads", then the close callback.
 */
private fun logTiredOfAdsClosed(onClose: () -> Unit) {
    AnalyticsManager.trackEvent("Bottom Sheet - Closed", mapOf("type" to "Tired of Ads"))
    onClose()
}

/**
 * Declared on ColumnScope because it is called inside ModalBottomSheet's content; onShow runs once
 * when it enters composition, and the check-in strings are resolved here.
 */
@Composable
private fun ColumnScope.CheckInAnnouncementSheetContent(
    onShow: () -> Unit,
    onContinue: () -> Unit,
    onMaybeLater: () -> Unit,
) {
    LaunchedEffect(Unit) {
        onShow()
    }
    // The illustration is passed as a lambda, so it composes inside the header slot.
    CheckInAnnouncementContent(
        title = stringResource(StringIds.checkInAnnouncementTitle),
        body = stringResource(StringIds.checkInAnnouncementMessage),
        continueLabel = stringResource(StringIds.checkInAnnouncementContinue),
        maybeLaterLabel = stringResource(StringIds.checkInAnnouncementMaybeLater),
        onContinue = onContinue,
        onMaybeLater = onMaybeLater,
        illustration = { CheckInAnnouncementIllustration() },
    )
}

@Composable
private fun CheckInAnnouncementIllustration() {
    // The box is 250 × 198dp, and the 250dp animation inside overflows it by 26dp above and below,
    // centred; the 32dp bottom padding separates it from the title.
    Box(
        modifier = Modifier
            .padding(bottom = 32.dp)
            .size(250.dp, 198.dp),
        contentAlignment = Alignment.Center,
    ) {
        showCodedAnimation(
            variant = IllustrationVariant.TUNE,
            // The animation is taller than the box, so its height is not bounded by it.
            modifier = Modifier
                .wrapContentHeight(unbounded = true)
                .height(250.dp),
        )
    }
}

// The check-in announcement: its art, title and text, then continue or maybe later.
@Composable
private fun CheckInAnnouncementContent(
    title: String,
    body: String,
    continueLabel: String,
    maybeLaterLabel: String,
    onContinue: () -> Unit,
    onMaybeLater: () -> Unit,
    illustration: @Composable () -> Unit,
) {
    // The body text goes into the text slot; continue is primary and maybe later secondary.
    DefaultBottomSheetContent(
        header = illustration,
        title = title,
        text = body,
        primaryAction = continueLabel to onContinue,
        secondaryAction = maybeLaterLabel to onMaybeLater,
    )
}

// The check-in exit sheet: its title and text, then keep going (the main choice) or leave.
@Composable
private fun checkInSheetContent(
    title: String,
    subtitle: String,
    leaveLabel: String,
    keepGoingLabel: String,
    onLeave: () -> Unit,
    onKeepGoing: () -> Unit,
) {
    // The parameters list leave before keep going, but keep going becomes the primary button and
    // leave the secondary.
    DefaultBottomSheetContent(
        title = title,
        text = subtitle,
        primaryAction = keepGoingLabel to onKeepGoing,
        secondaryAction = leaveLabel to onLeave,
    )
}

// The sheet's header art: the mascot, still, at icon size.
@Composable
fun MascotIconIllustration() {
    // The mascot still at IconSize, 88dp, with its default preset.
    MascotStill(modifier = Modifier.size(IconSize))
}

/**
 * The check-in announcement on its own ModalBottomSheet, fully expanded and with ToonDragHandle;
 * it has no close button, and onDismissRequest is its only way out besides the two buttons.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CheckInAnnouncementBottomSheet(
    onShow: () -> Unit,
    onContinue: () -> Unit,
    onMaybeLater: () -> Unit,
    onDismissRequest: () -> Unit,
) {
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = AppTheme.colorScheme.sheetBackground,
        dragHandle = { ToonDragHandle() },
    ) {
        CheckInAnnouncementSheetContent(onShow, onContinue, onMaybeLater)
    }
}

/**
 * Logs the exit-confirm view with the given parameters.
 */
private fun logExitConfirmViewed(state: MutableMap<String, Any>) {
    AnalyticsManager.trackEvent(
        "Chat Screen - Exit Confirm Viewed",
        state,
    )
}

/**
 * Logs the dismissal, then calls the dismiss callback.
 */
private fun logExitConfirmDismissed(state: MutableMap<String, Any>, onDismiss: () -> Unit) {
    AnalyticsManager.trackEvent(
        "Chat Screen - Exit Confirm Dismissed",
        state,
    )
    onDismiss()
}

/**
 * Adding the Button pair makes a new map, so the caller's map is left without the Button key.
 */
private fun logExitConfirmTapped(state: MutableMap<String, Any>, onStay: () -> Unit) {
    AnalyticsManager.trackEvent(
        "Chat Screen - Exit Confirm Button Tapped",
        state + ("Button" to "Stay"),
    )
    onStay()
}

/**
 * Logs the limit dialog's close through Analytics, then calls the callback.
 */
private fun logReframeLimitCloseTapped(onClose: () -> Unit) {
    Analytics.logEvent("Reframe Thoughts Request Limit Dialog - Close Button Tapped")
    onClose()
}

/**
 * Reports a failed refund with a message chosen by HTTP status: 400, 404 and 409 have their own
 * texts, while any other code, null included, shows the generic error. A 500 therefore shows the
 * generic message.
 */
@Composable
fun RefundErrorBottomSheet(
    code: Int?,
    onDismiss: () -> Unit,
) {
    val message = when (code) {
        400 -> stringResource(StringIds.refundErrorBadRequest)
        404 -> stringResource(StringIds.refundErrorNotFound)
        409 -> stringResource(StringIds.refundErrorConflict)
        else -> stringResource(StringIds.genericError)
    }
    val title = stringResource(StringIds.refundErrorTitle)
    // The button and a swipe-away both call onDismiss, and no events are sent.
    CustomBottomSheet(
        title = title,
        subtitle = message,
        primaryAction = stringResource(StringIds.refundSheetButton) to { onDismiss() },
        onDismiss = onDismiss,
    )
}

/**
 * Confirms a refund; the button and a swipe-away both call onDismiss.
 */
@Composable
fun RefundSuccessBottomSheet(
    onDismiss: () -> Unit,
) {
    CustomBottomSheet(
        title = stringResource(StringIds.refundSuccessTitle),
        subtitle = stringResource(StringIds.refundSuccessMessage),
        primaryAction = stringResource(StringIds.refundSheetButton) to { onDismiss() },
        onDismiss = onDismiss,
    )
}

/**
 * Asks whether to leave a game. The toon style uses the card sheet, with the farewell mascot on
 * top only when the quit-sheet style is Fade; other styles use a standard sheet with
 * CustomDragHandler. Both branches share one sheet state and the same content.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LeaveGameBottomSheet(
    onClickAction: () -> Unit,
    onDismissAction: () -> Unit,
    withMascot: Boolean = false,
) {
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // The toon branch returns after drawing so the standard sheet is not composed as well.
    if (DeviceTypes.isToon(AppTheme.styles)) {
        val mascotType = if (AppTheme.styles.quitSheetMascot == QuitSheetMascotStyle.Fade) {
            MascotType.Farewell
        } else {
            null
        }
        ToonModalBottomSheet(
            onDismissRequest = onDismissAction,
            sheetState = sheetState,
            backgroundColor = AppTheme.colorScheme.palette(ColorSchemeKind.Paper).fill,
            side = mascotType,
        ) {
            // The content's own background is transparent, so the card's paper colour shows
            // through.
            LeaveGameSheetContent(onClickAction, onDismissAction, withMascot, Color.Transparent)
        }
        return
    }
    // Dismissing counts as staying, the same callback as the primary button.
    ModalBottomSheet(
        onDismissRequest = { onDismissAction() },
        sheetState = sheetState,
        containerColor = AppTheme.colorScheme.sheetBackground,
        dragHandle = { CustomDragHandler() },
    ) {
        LeaveGameSheetContent(onClickAction, onDismissAction, withMascot, Color.Transparent)
    }
}

// The leave-game sheet: (the mascot, sad,) its title and text, then stay (the main choice) or leave.
@Composable
private fun LeaveGameSheetContent(
    onClickAction: () -> Unit,
    onDismissAction: () -> Unit,
    withMascot: Boolean,
    backgroundColor: Color,
) {
    // Stay is the primary button and calls onDismissAction; leave is the secondary and calls
    // onClickAction. With withMascot the sad mascot is shown at 88dp.
    DefaultBottomSheetContent(
        header = if (withMascot) {
            { MascotStill(MascotPreset(MascotMood.Sad), Modifier.height(IconSize)) }
        } else {
            null
        },
        title = stringResource(R.string.leave_game_title),
        text = stringResource(R.string.leave_game_message),
        primaryAction = stringResource(R.string.leave_game_stay) to onDismissAction,
        secondaryAction = stringResource(R.string.leave_game_leave) to onClickAction,
        backgroundColor = backgroundColor,
    )
}

/**
 * A 44 × 6dp pill in the paper palette's stroke colour, used by toon sheets in place of Material's
 * handle.
 */
@Composable
private fun ToonDragHandle(
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .size(width = 44.dp, height = 6.dp)
            .background(
                color = AppTheme.colorScheme.palette(ColorSchemeKind.Paper).stroke,
                shape = CircleShape,
            ),
    )
}

/**
 * A sheet built from a remote popup's title, subtitle, button text and art; it sends no analytics,
 * and its onShown does nothing.
 */
@Composable
fun RemoteBottomSheet(
    popup: Popup,
    onDismissRemoteBottomSheet: () -> Unit,
    onClickAction: () -> Unit
) {
    val title = popup.title
    val subtitle = popup.subtitle
    val ctaText = popup.ctaText

    val onCtaClick = {
        onClickAction()
    }

    val onShown = {
    }

    val onDismiss = {
        onDismissRemoteBottomSheet()
    }
    CustomBottomSheet(
        header = { RemotePopupIcon(popup) },
        title = title,
        subtitle = subtitle,
        primaryAction = Pair(ctaText, onCtaClick),
        onShown = onShown,
        onDismiss = onDismiss
    )
}

// The remote popup's art, from its address: its animation, looping, or its image.
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
private fun RemotePopupIcon(popup: Popup) {
    // isLottie picks between a looping animation fetched from the URL and a static image loaded by
    // Glide, both 140dp tall.
    if (popup.isLottie) {
        // The composition is fetched from the network and is null until loaded, so nothing is
        // drawn before then or if loading fails.
        val composition by rememberLottieComposition(LottieCompositionSpec.Url(popup.imageUrl))
        LottieAnimation(
            composition = composition,
            iterations = LottieConstants.IterateForever,
            modifier = Modifier.height(140.dp)
        )
    } else {
        GlideImage(
            model = popup.imageUrl,
            contentDescription = null,
            modifier = Modifier.height(140.dp)
        )
    }
}

/**
 * A ModalBottomSheet with a transparent, square, unelevated container and no drag handle, so
 * ToonSheetCard draws the visible card, its shadow and, without a side mascot, its own handle.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ToonModalBottomSheet(
    onDismissRequest: () -> Unit,
    sheetState: SheetState,
    backgroundColor: Color,
    side: MascotType?,
    content: @Composable (ColumnScope.() -> Unit)
) {
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        sheetState = sheetState,
        shape = RectangleShape,
        containerColor = Color.Transparent,
        tonalElevation = 0.dp,
        dragHandle = null,
        content = {
            ToonSheetCard(
                backgroundColor,
                side,
                content
            )
        }
    )
}

/**
 * Asks whether to leave a check-in; dismissing counts as keeping going, and the sheet always opens
 * fully expanded.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CheckInExitConfirmationBottomSheet(
    onLeave: () -> Unit,
    onKeepGoing: () -> Unit
) {
    ModalBottomSheet(
        onDismissRequest = onKeepGoing,
        sheetState = rememberModalBottomSheetState(
            skipPartiallyExpanded = true
        ),
        containerColor = AppTheme.colorScheme.sheetBackground,
        dragHandle = { BottomSheetDefaults.DragHandle() }
    ) {
        // Arguments are positional: title, subtitle, leave label, keep-going label, then the two
        // callbacks in the same order.
        checkInSheetContent(
            stringResource(R.string.check_in_exit_title),
            stringResource(R.string.check_in_exit_subtitle),
            stringResource(R.string.check_in_exit_leave),
            stringResource(R.string.common_keep_going),
            onLeave,
            onKeepGoing
        )
    }
}

/**
 * Draws the toon card: a shaped background with a hard shadow 6dp lower and, when side is set, an
 * animated mascot rising 62dp above the card. The mascot is drawn before the column, so content
 * paints over it where they overlap. Without a mascot the column begins with the toon drag handle.
 */
@Composable
fun ToonSheetCard(
    backgroundColor: Color,
    side: MascotType?,
    content: @Composable (ColumnScope.() -> Unit)
) {
    // Shadow colour from the paper palette.
    val shadowColor = AppTheme.colorScheme.palette(ColorSchemeKind.Paper).shadow
    val cardShape = AppTheme.shapes.large

    // Outer margins; with a mascot the extra top padding of buttonHeight leaves room for the part
    // of the mascot above the card.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = SheetSpacingLarge)
            .padding(
                top = if (side != null) buttonHeight else 0.dp,
                bottom = SheetSpacingLarge
            )
    ) {
        // drawBehind sees the size after the bottom padding, so the shadow, drawn in the card's
        // shape and moved down 6dp, shows only in that padded strip below the background.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = SheetSpacingSmall)
                .drawBehind {
                    // Hard shadow below the card
                    translate(top = SheetSpacingSmall.toPx()) {
                        drawOutline(cardShape.createOutline(size, layoutDirection, this), shadowColor)
                    }
                }
                .background(backgroundColor, cardShape)
        ) {
            if (side != null) {
                // Offset up by buttonHeight, so its top meets the outer box's top and 62dp of the
                // 176dp-tall mascot sits above the card.
                SheetMascot(
                    side,
                    SheetMascotHeight,
                    Modifier
                        .align(Alignment.TopCenter)
                        .offset(y = -buttonHeight)
                        .size(SheetMascotWidth, SheetMascotHeight)
                        .mascotStyle()
                )
            }
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // With a mascot, the spacer pushes content 45.36dp down; without one, the drag
                // handle takes that place.
                if (side != null) {
                    Spacer(modifier = Modifier.height(contentHeight))
                } else {
                    ToonDragHandle(Modifier.padding(top = 10.dp))
                }
                content()
            }
        }
    }
}

/**
 * Offers daily reminders; the mood adds the animated cheerful mascot above the still mascot
 * header, and each outcome sends an event with type "Daily Reminders".
 */
@Composable
fun DailyRemindersBottomSheet(onDismissDailyRemindersBottomSheet: () -> Unit, onClickAction: () -> Unit) {
    val title = stringResource(StringIds.daily_reminders_sheet_title)
    val message = stringResource(StringIds.daily_reminders_sheet_message)
    val primaryButtonText = stringResource(StringIds.daily_reminders_sheet_button)
    CustomBottomSheet(
        header = { MascotIconIllustration() },
        title = title,
        subtitle = message,
        primaryAction = primaryButtonText to { onDailyRemindersPrimaryTapped(onClickAction) },
        onShown = { trackDailyRemindersViewed() },
        onDismiss = { trackDailyRemindersClosed(onDismissDailyRemindersBottomSheet) },
        mood = MascotType.Cheerful,
    )
}

/**
 * Logs the reminders tap, then runs the action.
 */
private fun onDailyRemindersPrimaryTapped(onClickAction: () -> Unit) {
    AnalyticsManager.trackEvent(
        "Bottom Sheet - Primary Button Tapped",
        mapOf("type" to "Daily Reminders")
    )
    onClickAction()
}

/**
 * Interrupts to suggest practice with the still mascot header; viewing also stores timestamps
 * through trackPushPracticeViewed.
 */
@Composable
fun PracticeReminderBottomSheet(onDismissPracticeReminderBottomSheet: () -> Unit, onClickAction: () -> Unit) {
    val title = stringResource(StringIds.practice_reminder_sheet_title)
    val message = stringResource(StringIds.practice_reminder_sheet_message)
    val primaryButtonText = stringResource(StringIds.practice_reminder_sheet_button)
    CustomBottomSheet(
        header = { MascotIconIllustration() },
        title = title,
        subtitle = message,
        primaryAction = primaryButtonText to { onPracticeInterruptionPrimaryTapped(onClickAction) },
        onShown = { trackPushPracticeViewed() },
        onDismiss = { trackPushPracticeClosed(onDismissPracticeReminderBottomSheet) },
    )
}

/**
 * Logs the practice tap, then runs the action.
 */
private fun onPracticeInterruptionPrimaryTapped(onClickAction: () -> Unit) {
    AnalyticsManager.trackEvent(
        "Bottom Sheet - Primary Button Tapped",
        mapOf("type" to "Push Practice Interruption")
    )
    onClickAction()
}

/**
 * The full-screen sale sheet: a price list that counts from the regular to the sale price, a
 * discount title and the hero-style footer. Prices are stripped of whitespace, screens under 700dp
 * get smaller gaps, and reduced motion turns the animation off.
 */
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
    // Below 700dp of screen height the gaps around the price list shrink from 48dp to 32dp.
    val isSmallScreen = LocalConfiguration.current.screenHeightDp < 700
    val isAnimationEnabled = !rememberReduceMotion()
    val salePriceText = Regex("\\s+").replace(pricing.saleProduct.formattedPrice, "")
    val regularPriceText = Regex("\\s+").replace(pricing.regularProduct.formattedPrice, "")

    // Price values shown while counting down from the regular to the sale price
    val prices = remember(
        salePriceText,
        regularPriceText,
        pricing.saleProduct.priceMicros,
        pricing.regularProduct.priceMicros
    ) {
        // No sale price means an empty list, and the carousel section is left out entirely.
        if (salePriceText.isEmpty()) {
            emptyList()
        } else {
            // Micros that are missing or not numeric are passed as 0.
            val steps = PriceTicker.priceSteps(
                pricing.regularProduct.priceMicros.toLongOrNull() ?: 0L,
                pricing.saleProduct.priceMicros.toLongOrNull() ?: 0L,
                salePriceText
            )
            // The regular price is put in front only when there are at least two steps; if
            // priceSteps gives three values and the regular text is "9,99€", the list has four,
            // starting with "9,99€".
            if (steps.size > 1 && regularPriceText.isNotEmpty()) listOf(regularPriceText) + steps else steps
        }
    }

    // Keyed on the two micro amounts, so the title follows price changes, unlike the compact
    // sheet, which keys on product ids.
    val title = remember(pricing.saleProduct.priceMicros, pricing.regularProduct.priceMicros) {
        val discount = discountPercent(pricing.regularProduct.priceMicros, pricing.saleProduct.priceMicros)
        if (discount != null) {
            context.getString(StringIds.sale_discount_title, "$discount%")
        } else {
            context.getString(StringIds.sale_title)
        }
    }

    // The drag handle is off and the close button sits at its default end alignment; primaryAction
    // is null because the footer carries the purchase button.
    CustomBottomSheet(
        content = {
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
        onDismiss = onDismiss,
        onClose = onDismiss,
        showDragHandle = false
    )
}

/**
 * A what's-new sheet described entirely by its config: string resources, art, and the feature used
 * for tracking. onClose is null, so there is no close button.
 */
@Composable
fun WhatsNewBottomSheet(
    config: WhatsNewConfig,
    onCtaClicked: () -> Unit,
    onDismissRequest: () -> Unit
) {
    val title = stringResource(config.titleId)
    val message = stringResource(config.messageId)
    val primaryButton = stringResource(config.primaryButtonId)

    // The primary button goes through onWhatsNewClosed, which logs a Closed event before running
    // onCtaClicked.
    CustomBottomSheet(
        header = { WhatsNewIllustration(config) },
        title = title,
        subtitle = message,
        primaryAction = primaryButton to { onWhatsNewClosed(config, onCtaClicked) },
        onShown = { infoSheetViewed(config) },
        onDismiss = { infoSheetClosed(config, onDismissRequest) },
        onClose = null
    )
}

/**
 * Logs a Closed event with the feature's tracking name, then runs the call to action.
 */
private fun onWhatsNewClosed(config: WhatsNewConfig, onCtaClicked: () -> Unit) {
    AnalyticsManager.trackEvent(
        "Bottom Sheet - Closed",
        mapOf("type" to config.feature.trackingName)
    )
    onCtaClicked()
}

/**
 * The AI voices sheet built on CustomBottomSheet: voices come from AiVoicesTracker, taps select,
 * save and play a sample through the shared voiceSamplePlayer, and non-premium users get an unlock
 * button. The dispose effect releases that shared player when the sheet leaves.
 */
@Composable
fun AiVoicesBottomSheet(onDismissAiVoicesBottomSheetBottomSheet: () -> Unit, onUnlockVoicesAction: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Id of the voice whose sample is playing, or null.
    val playingVoiceId = remember { mutableStateOf<String?>(null) }
    val selectedVoiceId = remember { mutableStateOf(SettingsManager.getSelectedAiVoice()) }
    // Keyed on the selected id, so the list is fetched again after every selection.
    val voices = remember(selectedVoiceId.value) { AiVoicesTracker.getVoices(context) }
    // Id of the last locked voice tapped; aiVoiceCellContent tints that lock in the accent colour.
    val lockedVoiceId = remember { mutableStateOf<String?>(null) }
    // The player is file-level and outlives composition, so it has to be stopped and released
    // here.
    DisposableEffect(Unit) {
        onDispose {
            voiceSamplePlayer?.let { player ->
                player.stop()
                player.release()
            }
            voiceSamplePlayer = null
        }
    }

    // Read at composition; premium users get no primary button.
    val primaryAction = if (!SettingsManager.isPremium()) {
        stringResource(StringIds.ai_voices_unlock_button) to { onUnlockVoicesTapped(onUnlockVoicesAction) }
    } else null

    CustomBottomSheet(
        content = {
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
        onShown = { aiVoicesSheetViewed() },
        onDismiss = { aiVoicesSheetClosed(onDismissAiVoicesBottomSheetBottomSheet) }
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

/**
 * Offers what the reward unlocks for an ad or with premium: the reward's art, title and text, the
 * ad first and premium second. Closing the sheet counts as cancelling.
 */
@Composable
fun RewardedOrPremiumBottomSheet(
    type: AdRewardType,
    onPremiumCancelled: () -> Unit,
    onRewardedCompleted: () -> Unit,
    onPremiumRequested: () -> Unit,
) {
    // Watching the ad calls onRewardedCompleted straight away and is not logged here; only the
    // view and the close are.
    CustomBottomSheet(
        header = { RewardedOrPremiumIllustration(type) },
        title = stringResource(type.titleRes),
        subtitle = stringResource(type.descriptionRes),
        primaryAction = stringResource(R.string.watch_ad) to onRewardedCompleted,
        secondaryAction = stringResource(R.string.go_premium) to onPremiumRequested,
        onShown = { trackRewardedOrPremiumViewed(type) },
        onDismiss = { onRewardedOrPremiumClosed(type, onPremiumCancelled) },
    )
}

/**
 * The reward type's icon as a 140dp square.
 */
@Composable
private fun RewardedOrPremiumIllustration(rewardType: AdRewardType) {
    Image(
        painter = painterResource(rewardType.iconRes),
        contentDescription = "",
        modifier = Modifier.size(140.dp)
    )
}

/**
 * Viewed event typed by the reward's id.
 */
private fun trackRewardedOrPremiumViewed(rewardType: AdRewardType) {
    AnalyticsManager.trackEvent("Bottom Sheet - Viewed", mapOf("type" to rewardType.id))
}

/**
 * Closed event typed by the reward's id, then the cancel callback.
 */
private fun onRewardedOrPremiumClosed(rewardType: AdRewardType, onDismiss: () -> Unit) {
    AnalyticsManager.trackEvent("Bottom Sheet - Closed", mapOf("type" to rewardType.id))
    onDismiss()
}

/**
 * Closed event for the new categories sheet, then the close callback.
 */
private fun onNewCategoriesClosed(onClose: () -> Unit) {
    AnalyticsManager.trackEvent("Bottom Sheet - Closed", mapOf("type" to "New Categories"))
    onClose()
}

/**
 * A rounded bar at least 36 × 5dp, 5dp below the sheet's top; clip comes before background so the
 * colour takes the rounded shape.
 */
@Composable
fun CustomDragHandler() {
    Box(
        modifier = Modifier
            .padding(top = 5.dp)
            .clip(RoundedCornerShape(18.dp))
            .heightIn(min = 5.dp)
            .widthIn(min = 36.dp)
            .background(AppTheme.colorScheme.dragHandle)
    )
}


/**
 * Viewed event with type "Daily Reminders".
 */
private fun trackDailyRemindersViewed() {
    AnalyticsManager.trackEvent("Bottom Sheet - Viewed", mapOf("type" to "Daily Reminders"))
}

/**
 * Besides the event, stores the current time both as the practice sheet's show date and as the
 * last games visit.
 */
private fun trackPushPracticeViewed() {
    AnalyticsManager.trackEvent(
        "Bottom Sheet - Viewed",
        mapOf("type" to "Push Practice Interruption")
    )
    SettingsManager.setPracticeReminderBottomSheetShowedDate(System.currentTimeMillis())
    SettingsManager.setLastGamesActivityVisitDate(System.currentTimeMillis())
}

/**
 * Closed event for daily reminders, then the close callback.
 */
private fun trackDailyRemindersClosed(onClosed: () -> Unit) {
    AnalyticsManager.trackEvent("Bottom Sheet - Closed", mapOf("type" to "Daily Reminders"))
    onClosed()
}

/**
 * Closed event for the practice interruption, then the close callback.
 */
private fun trackPushPracticeClosed(onClosed: () -> Unit) {
    AnalyticsManager.trackEvent(
        "Bottom Sheet - Closed",
        mapOf("type" to "Push Practice Interruption")
    )
    onClosed()
}

/**
 * The sale price line under the carousel: the sale product's price for its period.
 */
@Composable
private fun saleGiantPriceLabel(context: Context, pricing: SalePremiumPricing) {
    // The price text is built from the sale's own period and price.
    val salePriceText = PriceFormatter.format(
        context,
        pricing.period,
        pricing.price,
        StringIds.price_format
    )
    // A centred line with 8dp below it, above the footer.
    Text(
        text = salePriceText,
        modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
        color = AppTheme.colors.textPrimary,
        textAlign = TextAlign.Center,
        style = AppTheme.typography.body
    )
}

/**
 * Lays out the full-screen sale body: when prices exist, the animated price list between two gaps,
 * then the hero-style footer, with the sale price line as its header when both the stripped sale
 * price and the pricing's own price are non-empty.
 */
@Composable
private fun SaleGiantPriceCarouselContent(
    prices: List<String>,
    isSmallScreen: Boolean,
    regularPriceText: String,
    isAnimationEnabled: Boolean,
    salePriceText: String,
    pricing: SalePremiumPricing,
    onPurchase: () -> Unit,
    onRestore: () -> Unit,
    onPrivacyClick: () -> Unit,
    onTermsClick: () -> Unit,
    context: Context,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The price list is framed by spacers only when there are prices to show.
        if (prices.isNotEmpty()) {
            // 32dp on small screens, 48dp otherwise, matching the gap after the list.
            Spacer(modifier = Modifier.height(if (isSmallScreen) 32.dp else 48.dp))
            // A list of two or more prices shows the regular price as its label; a single price
            // gets an empty label.
            val shownLabel = if (prices.size > 1) regularPriceText else ""
            // A non-empty label is merged with the sale price through sale_price_format; an empty
            // label leaves the sale price as shown. This check reads the label itself, not
            // shownLabel, so a single-price list still gets the merged text.
            val priceLabel = if (regularPriceText.isNotEmpty()) {
                stringResource(StringIds.sale_price_format, regularPriceText, salePriceText)
            } else {
                salePriceText
            }
            // Arguments are positional: prices, label, animation flag, merged price text, and a
            // null final argument.
            PremiumComponents.PriceList(prices, shownLabel, isAnimationEnabled, priceLabel, null)
            Spacer(modifier = Modifier.height(if (isSmallScreen) 32.dp else 48.dp))
        }
        // The header is built only when both the sale price and the sale's own price are
        // non-empty; otherwise it stays null and Content receives no header.
        val header: (@Composable () -> Unit)? = if (salePriceText.isEmpty() || pricing.price.isEmpty()) {
            null
        } else {
            { saleGiantPriceLabel(context, pricing) }
        }
        // The footer is called positionally: null, the optional header, null, then purchase,
        // restore, privacy and terms.
        OnboardingMakeYoursHeroStyle.Content(
            null,
            header,
            null,
            onPurchase,
            onRestore,
            onPrivacyClick,
            onTermsClick
        )
    }
}

/**
 * The what's-new art: the animation looping when the feature has one, else its image, else
 * nothing.
 */
@Composable
private fun WhatsNewIllustration(config: WhatsNewConfig) {
    // An animation takes precedence over an image; both are drawn 300dp tall.
    val animationRes = config.animationRes
    if (animationRes != null) {
        val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(animationRes))
        // Loops forever; the progress is read inside the lambda below, so only the drawing follows
        // it.
        val progress by animateLottieCompositionAsState(composition, iterations = LottieConstants.IterateForever)
        LottieAnimation(
            composition = composition,
            progress = { progress },
            modifier = Modifier.height(300.dp)
        )
    } else {
        val imageRes = config.imageRes
        if (imageRes != null) {
            Image(
                painter = painterResource(imageRes),
                contentDescription = null,
                modifier = Modifier.height(300.dp)
            )
        }
    }
}

/**
 * The voices, each a cell that selects it (or asks for premium) and plays its sample.
 */
@Composable
private fun AiVoicesBottomSheetContent(
    aiVoices: List<VoiceItem>,
    scope: CoroutineScope,
    context: Context,
    onUnlockVoicesAction: () -> Unit,
    playingVoiceId: MutableState<String?>,
    selectedVoiceId: MutableState<String>,
    lockedVoiceId: MutableState<String?>,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // A title line above the voice cells.
        Text(
            text = stringResource(StringIds.ai_voices_title),
            modifier = Modifier.padding(vertical = 8.dp),
            color = AppTheme.colors.textPrimary,
            style = AppTheme.typography.body
        )
        aiVoices.forEachIndexed { index, voice ->
            // A voice counts as selected only when its id equals the selected id exactly.
            val isSelected = voice.id == selectedVoiceId.value
            // VoiceCell arguments are positional: the voice, whether it is playing, its trailing
            // mark, the cell tap, the playback tap and whether it is selected.
            VoiceComponents.VoiceCell(
                voice,
                voice.id == playingVoiceId.value,
                { aiVoiceCellContent(voice, lockedVoiceId) },
                {
                    // The tap handler receives the whole list and the index so toggleVoicePlayback
                    // can look the voice up.
                    onAiVoiceCellTapped(
                        aiVoices, index, voice, onUnlockVoicesAction, lockedVoiceId, scope, context,
                        selectedVoiceId, playingVoiceId
                    )
                },
                { onAiVoicePlaybackClick(voice, aiVoices, index, playingVoiceId, scope, context, lockedVoiceId) },
                isSelected
            )
        }
    }
}

// The trailing mark of a voice row: a lock on a premium voice for a non-premium user, in the
// accent colour once that voice has been tapped; nothing otherwise.
@Composable
private fun aiVoiceCellContent(voice: VoiceItem, lockedVoiceId: MutableState<String?>) {
    // Nothing is drawn for premium users or free voices.
    if (!SettingsManager.isPremium() && voice.isPremium) {
        Icon(
            painter = painterResource(R.drawable.ic_lock),
            contentDescription = "Lock",
            modifier = Modifier.size(26.dp),
            tint = if (lockedVoiceId.value == voice.id) AppTheme.colorScheme.accent else AppTheme.colors.iconTint
        )
    }
}

// A tap on a voice row: a locked voice opens the premium flow; any other is selected, saved and
// its sample played (or stopped when it is the one playing).
private fun onAiVoiceCellTapped(
    voices: List<VoiceItem>,
    index: Int,
    voice: VoiceItem,
    onUnlockVoicesAction: () -> Unit,
    lockedVoiceId: MutableState<String?>,
    scope: CoroutineScope,
    context: Context,
    selectedVoiceId: MutableState<String>,
    playingVoiceId: MutableState<String?>,
) {
    // Sent for every tap, before the premium check.
    AiVoicesTracker.trackVoiceEvent("Ai Voices Bottom Sheet - Cell Voice Tapped", voice)
    if (!SettingsManager.isPremium() && voice.isPremium) {
        // Recorded before leaving, so the tapped lock turns to the accent colour.
        lockedVoiceId.value = voice.id
        AiVoicesTracker.trackVoiceEvent("Ai Voices Bottom Sheet- Premium Screen Launched", voice)
        onUnlockVoicesAction()
        return
    }
    // A new selected id also makes AiVoicesBottomSheet fetch the voice list again, because its
    // remember is keyed on this value.
    selectedVoiceId.value = voice.id
    SettingsManager.setSelectedAiVoice(voice.id)
    // A new, throwaway state is passed as the loading id, so loading here is not shown anywhere;
    // playback toggles just as the play button does.
    toggleVoicePlayback(scope, voices, context, playingVoiceId, mutableStateOf(null), index)
}

/** Tells of new categories ([categories], their names); its button calls onConfirm. */
@Composable
fun NewCategoriesBottomSheet(categories: String, onDismiss: () -> Unit, onConfirm: () -> Unit) {
    // The categories text is formatted into the subtitle; the button calls onConfirm without
    // logging, while viewing and closing send events with type "New Categories".
    CustomBottomSheet(
        onDismiss = { onNewCategoriesClosed(onDismiss) },
        title = stringResource(R.string.new_categories_title),
        subtitle = stringResource(R.string.new_categories_subtitle, categories),
        primaryAction = stringResource(R.string.new_categories_button) to onConfirm,
        onShown = { AnalyticsManager.trackEvent("Bottom Sheet - Viewed", mapOf("type" to "New Categories")) },
    )
}

/** The expiring-subscription sheet's header: the premium illustration at the sheets' 140dp image height. */
private fun getPremiumBadge(): @Composable () -> Unit = {
    Image(
        painter = painterResource(DrawableResources.premiumIllustration),
        contentDescription = "",
        modifier = Modifier.height(140.dp),
    )
}
