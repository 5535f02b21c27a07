/*
 * Renders a special-event paywall with a headline, then either a discount badge or a looping
 * Lottie animation, then an offers list, a fading price block with the purchase button, and
 * restore, terms and other links. Display prices come from the offer and regular products in
 * BenefitList with all whitespace removed, and the offer's displayed price may be replaced by a
 * value stored in ProductPreferences for that product. The price block starts hidden when isActive
 * is true, and after that only the OffersList callbacks change showFullText. Taps go to the
 * caller's lambdas, with analytics events logged for the purchase and terms taps.
 */
package app.premium

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.core.content.res.ResourcesCompat
import app.R
import app.billing.BenefitList
import app.ui.tables.ClickableText
import app.ui.tables.PremiumButton
import com.velmerel.view.components.CloseNavigationIcon
import app.ui.tables.SnackbarHost as MutableSnackbarHost
import com.velmerel.view.components.ScreenTopBar
import app.ui.tables.ScreenViewedEffect
import app.util.isSmallScreen
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.velmerel.managers.GameSearchState
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.ProductPreferences
import ui.theme.AppTheme
import ui.theme.OfferStyle

/**
 * Upper bound on the width given to MascotOfferBadge: a 400 dp wide box gives the badge 260 dp,
 * while a 240 dp box gives it 240 dp.
 */
private val BadgeMaxWidth = 260.dp

/**
 * hostState feeds the snackbar host and state supplies the offer and regular products. isActive
 * defaults to true except on small screens, and when it is false the price block can show from the
 * first frame, provided the first offer line is not blank.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun SpecialEventPremiumScreen(
    hostState: GameSearchState,
    state: BenefitList,
    onBackClicked: () -> Unit,
    onPurchaseClicked: () -> Unit,
    onRestoreClicked: () -> Unit,
    onOthersClicked: () -> Unit,
    onTermsClicked: () -> Unit,
    isActive: Boolean = !isSmallScreen()
) {
    val context = LocalContext.current
    // Created once and reused for every price string below, each of which has all its whitespace
    // removed.
    val whitespaceRegex = remember { Regex("\\s+") }
    // The offer price, or fullPrice when price is blank, without whitespace: price "" and
    // fullPrice "$ 4.99" give "$4.99". It is not remembered, so it follows every recomposition.
    val discountPercentage =
        whitespaceRegex.replace(state.offer.price.ifBlank { state.offer.fullPrice }, "")
    // Keyed only on the offer's id and prices, so the stored value is read again when those change
    // but not when only the preference changes. For example, a stored "3.99" with a non-blank
    // price gives "3.99", while a stored "n/a" gives formattedPrice.
    val detailPeriod = remember(state.offer.productId, state.offer.price, state.offer.formattedPrice) {
        // A saved price is only used when it parses as a number and the offer has its own price
        val storeCategory = ProductPreferences.getMicroIntroPref(state.offer.productId)
        if (storeCategory.toDoubleOrNull() == null || state.offer.price.isBlank()) {
            state.offer.formattedPrice
        } else {
            storeCategory
        }
    }
    // The regular formatted price without whitespace, drawn struck through in the price block.
    val detailText = whitespaceRegex.replace(state.regular.formattedPrice, "")
    val footerText = state.regular.price
    // Lines for OffersList, rebuilt when any of the four keys changes. footerText serves only as a
    // key, since its value reaches buildOffers as state.regular.price.
    val hasDetails =
        remember(detailText, footerText, discountPercentage, detailPeriod) {
            buildOffers(
                detailText,
                state.regular.price,
                discountPercentage,
                detailPeriod
            )
        }
    // Remembered without a key, so a later change of isActive does not reset it.
    val showFullText = remember { mutableStateOf(!isActive) }
    // Requires a non-blank first line: an empty list maps to "" and keeps the block hidden even
    // while showFullText is true.
    val showBottom = showFullText.value && !(hasDetails.firstOrNull() ?: "").isBlank()
    val showFullTextAlpha = if (showBottom) 1f else 0f
    // Fades the price block between 0 and 1 over 500 ms whenever showBottom flips.
    val fullTextAlpha by animateFloatAsState(
        showFullTextAlpha,
        tween(500),
        label = "special_event_bottom_alpha"
    )
    // Loads the animation from a raw resource. Until it loads the composition is null, and
    // LottieAnimation draws nothing.
    val maskShape by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.b))
    // Loops forever. LottieAnimation receives the progress as a lambda, so the state is read where
    // that lambda is called and not in this function's body.
    val jellyProgress by animateLottieCompositionAsState(
        maskShape,
        iterations = LottieConstants.IterateForever
    )

    // Logs the viewed event under this screen's name.
    ScreenViewedEffect("Premium Special Event Screen - Viewed")

    // testTagsAsResourceId exposes test tags such as "paywall.close" as resource ids to UI
    // automation tools.
    Scaffold(
        modifier = Modifier.semantics { testTagsAsResourceId = true },
        topBar = {
            ScreenTopBar(
                "",
                {
                    CloseNavigationIcon(Modifier.testTag("paywall.close")) { onBackClicked() }
                }
            )
        },
        snackbarHost = { MutableSnackbarHost(hostState) },
        containerColor = AppTheme.colors.background
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            val headlineText = stringResource(R.string.eg)

            Text(
                text = headlineText,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp),
                color = AppTheme.colors.textPrimary,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.headline
            )

            // The discount badge replaces the animation only for the mascot style
            val iconIndex = discountPercent(state.regular.price, detailPeriod)
                .takeIf { AppTheme.styles.variant == OfferStyle.Mascot }

            // The badge branch takes the vertical space left between the headline and the list
            // through weight(1f) and caps its width at BadgeMaxWidth.
            if (iconIndex != null) {
                BoxWithConstraints(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    // The percent is formatted with a trailing sign, so 40 becomes "40%" inside
                    // R.string.Zh.
                    val salePercentageLabel = stringResource(R.string.Zh, "$iconIndex%")
                    MascotOfferBadge(
                        salePercentageLabel,
                        "",
                        Modifier.fillMaxWidth(),
                        maxWidth.coerceAtMost(BadgeMaxWidth)
                    )
                }
            } else {
                // Used when the style is not Mascot or when discountPercent gives null. fontMap
                // maps the font the animation names "Olyford-Regular" to the app's font resource.
                LottieAnimation(
                    maskShape,
                    { jellyProgress },
                    Modifier.weight(1f),
                    fontMap = mapOf(
                        "Olyford-Regular" to ResourcesCompat.getFont(LocalContext.current, R.font.g)!!
                    )
                )
            }

            // The third and fifth arguments are the only code that writes showFullText after its
            // initial value, so OffersList decides when the price block and purchase button appear
            // or hide.
            OffersList(
                hasDetails,
                isActive,
                { showFullText.value = true },
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp),
                { showFullText.value = false }
            )

            Spacer(modifier = Modifier.height(40.dp))

            // alpha only changes drawing. The block keeps its space and still receives touches
            // while transparent, which is why the purchase handler checks showBottom again.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .alpha(fullTextAlpha),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The string reads: leading text, then the regular price struck through in the
                // accent color, then the offer price, then trailing text, joined by single spaces,
                // e.g. "… $9.99 $4.99 …".
                val bodyText = buildAnnotatedString {
                    withStyle(SpanStyle(color = AppTheme.colors.textPrimary)) {
                        append(context.getString(R.string.dg))
                    }
                    append(" ")
                    withStyle(
                        SpanStyle(
                            color = AppTheme.colors.accent,
                            textDecoration = TextDecoration.LineThrough
                        )
                    ) {
                        append(detailText)
                    }
                    append(" ")
                    withStyle(SpanStyle(color = AppTheme.colors.textPrimary)) {
                        append(discountPercentage)
                    }
                    append(" ")
                    withStyle(SpanStyle(color = AppTheme.colors.textPrimary)) {
                        append(context.getString(R.string.fg))
                    }
                }
                Text(
                    text = bodyText,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp, vertical = 12.dp),
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.body
                )

                // The button also receives showBottom, the same flag that drives the fade.
                PremiumButton(
                    stringResource(R.string.cg),
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp),
                    showBottom
                ) {
                    // A tap on the transparent button does nothing here. When visible, the
                    // analytics event is sent before the purchase callback runs.
                    if (showBottom) {
                        AnalyticsManager.trackEventWithPair(
                            "Premium Screen - Purchase Button Tapped",
                            "Origin" to "Premium Special Event Screen"
                        )
                        onPurchaseClicked()
                    }
                }
            }

            // Three links of equal width. Only the terms link logs an analytics event before
            // calling its callback.
            Row(
                modifier = Modifier.padding(start = 24.dp, end = 24.dp, bottom = 10.dp),
                horizontalArrangement = Arrangement.Center
            ) {
                ClickableText(stringResource(R.string.El), Modifier.weight(1f)) { onRestoreClicked() }

                ClickableText(stringResource(R.string.kq), Modifier.weight(1f)) {
                    AnalyticsManager.trackEvent("Settings - Terms Touched")
                    onTermsClicked()
                }

                ClickableText(stringResource(R.string.Xf), Modifier.weight(1f)) { onOthersClicked() }
            }
        }
    }
}
