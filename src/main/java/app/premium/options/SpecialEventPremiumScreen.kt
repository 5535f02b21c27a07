/*
 * Renders a one-off discounted premium offer: a title, a looping animation, the struck-through
 * regular annual price beside the sale price, a purchase button and three text links. Prices come
 * from the AppPremiumState passed in, with whitespace stripped before display. Every user action
 * is handed to a caller-supplied callback, so the screen holds no state beyond remembered strings
 * and animation progress. The purchase and terms taps record an analytics event before calling
 * their callback.
 */
package app.premium.options

import android.graphics.Typeface
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import app.resources.ImageRes
import app.resources.ResourceIds
import app.theme.AppTheme
import app.view.components.MutableSnackbarHost
import app.view.components.ScreenViewedEffect
import app.ui.tables.ClickableText
import com.velmerel.view.components.CloseNavigationIcon
import app.ui.tables.PremiumButton
import com.velmerel.view.components.ScreenTopBar
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.SnackbarController
import premium2.AppPremiumState

/**
 * Stateless with respect to purchases: the caller owns navigation and billing through the five
 * callbacks, and hostState is only given to the snackbar host.
 */
@Composable
fun SpecialEventPremiumScreen(hostState: SnackbarController,
                              state: AppPremiumState,
                              onBackClicked: () -> Unit,
                              onPurchaseClicked: () -> Unit,
                              onRestoreClicked: () -> Unit,
                              onOthersClicked: () -> Unit,
                              onTermsClicked: () -> Unit) {

    val context = LocalContext.current
    // Prices are shown with all whitespace removed
    val strSale = remember(state.sale.price) { Regex("\\s+").replace(state.sale.price, "") }
    // Keyed on the price string, so the regex runs again only when that string changes; for
    // example "9,99 €" is shown as "9,99€".
    val strAnnual = remember(state.annual.originalPrice) { Regex("\\s+").replace(state.annual.originalPrice, "") }

    // The composition loads asynchronously, so screenState.value is null until the raw resource is
    // parsed, and nothing is drawn in the animation slot until then.
    val screenState = rememberLottieComposition(LottieCompositionSpec.RawRes(ImageRes.specialEventAnimation))
    // IterateForever keeps progress cycling from 0 to 1 for as long as this screen stays in
    // composition.
    val screenFloat = animateLottieCompositionAsState(screenState.value,
        iterations = LottieConstants.IterateForever)

    // Called with a fixed label on every composition of this screen; the label identifies the
    // screen to the shared effect.
    ScreenViewedEffect("Premium Special Event Screen - Viewed")

    Scaffold(topBar = {
        ScreenTopBar(title = "", {
            // The only exit control in the top bar; the title is left empty so the bar shows just
            // this icon.
            CloseNavigationIcon { onBackClicked.invoke() }
        })
    }, snackbarHost = { MutableSnackbarHost(hostState) }, containerColor = AppTheme.colorScheme.screenBackground) {
        // The Scaffold content padding is applied first so the column starts below the top bar.
        Column(modifier = Modifier
            .padding(it)
            .fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {
            Text(text = stringResource(ResourceIds.specialEventTitle),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp),
                color = AppTheme.colorScheme.textPrimary,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.title)

            // Progress is passed as a lambda, so the changing frame value is read when drawing
            // rather than forcing this whole screen to recompose.
            LottieAnimation(
                composition = screenState.value,
                progress = { screenFloat.value },
                modifier = Modifier
                    .weight(1f),
                fontMap = mapOf("Olyford-Regular" to Typeface.createFromAsset(
                    LocalContext.current.assets, "fonts/olyford_regular.otf")))

            // Headline price line: the regular annual price, faded and struck through, then two
            // spaces, then the sale price.
            Text(text = buildAnnotatedString {
                withStyle(style = SpanStyle(color = AppTheme.colorScheme.accent.copy(alpha = 0.8f),
                    textDecoration = TextDecoration.LineThrough)) {
                    append(strAnnual)
                }

                append("  ")

                withStyle(style = SpanStyle(color = AppTheme.colorScheme.textPrimary)) {
                    append(strSale)
                }
            }, modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp),
                textAlign = TextAlign.Center,
                style = AppTheme.typography.title)

            Spacer(modifier = Modifier.height(40.dp))

            // Sentence form of the same offer: prefix, struck-through annual price, sale price,
            // then suffix, joined by single spaces.
            Text(text = buildAnnotatedString {
                // The prefix and suffix are read from context resources while this text is built.
                val strName = context.getString(ResourceIds.specialEventPricePrefix)
                withStyle(style = SpanStyle(color = AppTheme.colorScheme.textPrimary)) {
                    append(strName)
                }
                append(" ")

                withStyle(style = SpanStyle(color = AppTheme.colorScheme.accent,
                    textDecoration = TextDecoration.LineThrough)) {
                    append(strAnnual)
                }

                append(" ")

                withStyle(style = SpanStyle(color = AppTheme.colorScheme.textPrimary)) {
                    append(strSale)
                }

                append(" ")

                val strItForFree = context.getString(ResourceIds.specialEventPriceSuffix)
                withStyle(style = SpanStyle(color = AppTheme.colorScheme.textPrimary)) {
                    append(strItForFree)
                }
            }, modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp, vertical = 12.dp),
                textAlign = TextAlign.Center,
                style = AppTheme.typography.body)

            // The purchase tap logs its event, tagged with this screen as origin, before handing
            // off to the caller.
            PremiumButton(text = stringResource(ResourceIds.purchaseButtonText), modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp)) {
                AnalyticsManager2.registerActionPair(
                    "Premium Screen - Purchase Button Tapped",
                    "Origin" to "Premium Special Event Screen"
                )
                onPurchaseClicked.invoke()
            }

            // Each of the three links takes weight 1f, so they split the row's width into equal
            // thirds regardless of text length.
            Row(modifier = Modifier.padding(start = 24.dp, end = 24.dp, bottom = 10.dp),
                horizontalArrangement = Arrangement.Center) {
                // Restore logs nothing here and goes straight to its callback.
                ClickableText(text = stringResource(ResourceIds.restorePurchaseText),
                    modifier = Modifier.weight(1f)) { onRestoreClicked.invoke() }

                ClickableText(text = stringResource(ResourceIds.termsText),
                    modifier = Modifier.weight(1f)) {
                    // Uses the settings terms event name, so terms taps from this screen are
                    // counted with those from settings.
                    AnalyticsManager2.trackEvent("Settings - Terms Touched")
                    onTermsClicked.invoke() }

                // The third link hands off to onOthersClicked without logging an event.
                ClickableText(text = stringResource(ResourceIds.otherOptionsText),
                    modifier = Modifier.weight(1f)) {
                    onOthersClicked.invoke() }
            }
        }
    }
}
