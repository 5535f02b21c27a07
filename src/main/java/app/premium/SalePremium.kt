/*
 * Renders the sale version of the premium paywall and works out the percentage discount it
 * advertises. SalePremiumScreen picks a layout: when an experiment variant is given, that
 * variant's content composable takes over, and otherwise SalePremiumContent draws the default sale
 * layout. Every layout gets the same host state, premium state and click callbacks, so purchase,
 * restore, terms, other-plans and close actions stay with the caller. SalePremiumContent calls
 * discountPercent to decide between a discount-led header and a video slot, then shows a scrolling
 * benefit list above a fixed price line and buttons.
 */
package app.premium

import an.CreativeType
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.velmerel.managers.GameSearchState
import com.velmerel.managers.Analytics.logEvent
import com.velmerel.managers.Analytics.trackEvent
import app.res.R
import app.ui.tables.SnackbarHost as MutableSnackbarHost
import app.ui.tables.premiumCheckedText
import com.velmerel.view.components.ScreenTopBar
import app.ui.tables.PremiumButton
import app.ui.tables.Slot
import app.ui.tables.ClickableText
import app.ui.tables.VocabularyTitle
import com.velmerel.view.components.CloseNavigationIcon
import app.ui.tables.renderWithFlags
import app.onboarding.formatPriceString
import app.onboarding.isDarkTheme
import ui.theme.AppTheme
import up.PremiumState
import app.util.indexRangeOf
import kotlin.math.roundToInt

/**
 * Sale-specific premium paywall UI.
 * Shows the experiment content for [expVariant] when one is given, otherwise the default sale content.
 *
 * @param expVariant Experiment shown in the sale paywall, or null for the default content.
 * @param showPrice When true the default content does not show the discount.
 */
@Composable
fun SalePremiumScreen(
    state: PremiumState,
    hostState: GameSearchState,
    onBackClicked: () -> Unit,
    onRestoreClicked: () -> Unit,
    onOthersClicked: () -> Unit,
    onPurchaseClicked: () -> Unit,
    onTermsClicked: () -> Unit,
    expVariant: CreativeType? = null,
    showPrice: Boolean = false,
) {
    // The variant decides the whole layout. Each branch passes the callbacks in the same order, so
    // a new variant must keep the positional order that its content composable expects.
    if (expVariant != null) {
        when (expVariant) {
            CreativeType.Scratch -> {
                SaleScratchCardContent(
                    hostState,
                    state,
                    onBackClicked,
                    onPurchaseClicked,
                    onRestoreClicked,
                    onOthersClicked,
                    onTermsClicked,
                )
            }
            CreativeType.GiantPrice -> {
                // The content receives a light-theme flag, so the value is the inverse of
                // isDarkTheme().
                val lightTheme = !isDarkTheme()
                val themedFlavor = "motivation" in listOf("vocabulary", "zalrovia")
                SaleGiantPriceContent(
                    hostState,
                    state,
                    onBackClicked,
                    onPurchaseClicked,
                    onRestoreClicked,
                    onOthersClicked,
                    onTermsClicked,
                    lightTheme,
                    themedFlavor,
                )
            }
            // This branch reuses the giant-price content with the bullet list turned off and a
            // compact header, and leaves the themed-flavour argument at that composable's default.
            CreativeType.GiantPriceNoBullets -> {
                val lightTheme = !isDarkTheme()
                SaleGiantPriceContent(
                    hostState,
                    state,
                    onBackClicked,
                    onPurchaseClicked,
                    onRestoreClicked,
                    onOthersClicked,
                    onTermsClicked,
                    lightTheme,
                    showBullets = false,
                    compactHeader = true,
                )
            }
            // The aspirational variant gets only the light-theme flag on top of the shared
            // arguments.
            CreativeType.Aspirational -> {
                val lightTheme = !isDarkTheme()
                SaleAspirationalContent(
                    hostState,
                    state,
                    onBackClicked,
                    onPurchaseClicked,
                    onRestoreClicked,
                    onOthersClicked,
                    onTermsClicked,
                    lightTheme,
                )
            }
        }
    } else {
        // With no experiment, the showPrice flag is passed through, and it can suppress the
        // discount in the default layout.
        SalePremiumContent(
            hostState,
            state,
            onBackClicked,
            onPurchaseClicked,
            onRestoreClicked,
            onOthersClicked,
            onTermsClicked,
            showPrice,
        )
    }
}

fun discountPercent(state: PremiumState): Int? {
    val controlPrice = state.regularPrice.amount.toDoubleOrNull() ?: return null
    val discountedPrice = state.salePrice.amount.toDoubleOrNull() ?: return null
    // This rejects zero or negative prices, which would divide by zero or give nonsense. It also
    // rejects a sale price equal to or above the regular one, which would show a discount of 0% or
    // less.
    if (controlPrice <= 0.0 || discountedPrice <= 0.0 || discountedPrice >= controlPrice) return null
    // Example: regular 10.00 and sale 7.49 give 1 - 0.749 = 0.251, so 25.1 rounds to 25. A sale of
    // 9.996 against 10 rounds to 0.
    return ((1.0 - (discountedPrice / controlPrice)) * 100).roundToInt()
}

// region Content

@OptIn(ExperimentalComposeUiApi::class, ExperimentalMaterial3Api::class)
@Composable
fun SalePremiumContent(
    hostState: GameSearchState,
    state: PremiumState,
    onBackClicked: () -> Unit,
    onPurchaseClicked: () -> Unit,
    onRestoreClicked: () -> Unit,
    onOthersClicked: () -> Unit,
    onTermsClicked: () -> Unit,
    showPrice: Boolean = false,
) {
    // The context is captured so the price sentence can be built with getString inside the
    // annotated-string builder.
    val context = LocalContext.current
    // All whitespace is stripped from the formatted prices, so "9.99 $" becomes "9.99$". The same
    // stripped regular price is both put into the sentence and searched for later, so the
    // strike-through range matches. remember has no key, so both strings keep their values from
    // first composition.
    val introPriceString = remember {
        state.salePrice.formatted.replace("\\s+".toRegex(), "")
    }
    val priceString = remember {
        state.regularPrice.formatted.replace("\\s+".toRegex(), "")
    }
    val BULLET_IMAGE_SIZE = 75.dp
    // showPrice set to true forces no discount, so the layout falls back to the video header and
    // the default title.
    val discount = if (showPrice) null else discountPercent(state)
    // Only the themed flavours show the discount as a badge
    val themedDiscount = if ("motivation" in listOf("vocabulary", "zalrovia", "biblewidgets")) discount else null
    // A discount that can be computed turns on the vocabulary-style header, which carries the
    // percentage in its title, in place of the video slot.
    val showVocabularyCreative = discount != null

    // isBullets controls three linked choices: a transparent top bar with no title, top padding
    // taken from the status bar, and the generic sale title in the body.
    val isBullets = themedDiscount != null || showVocabularyCreative
    val topTitle: String = if (isBullets) {
        stringResource(R.string.sale_paywall_title)
    } else if (discount != null) {
        stringResource(R.string.sale_paywall_title_discount, "$discount%")
    } else {
        stringResource(R.string.sale_paywall_title_default)
    }

    // testTagsAsResourceId exposes test tags such as "paywall.close" as resource ids, so UI
    // automation outside Compose can find them.
    Scaffold(
        modifier = Modifier.semantics { testTagsAsResourceId = true },
        topBar = {
            ScreenTopBar(
                if (isBullets) "" else stringResource(R.string.sale_paywall_title),
                {
                    CloseNavigationIcon(
                        Modifier.testTag("paywall.close"),
                        onClick = { onBackClicked() })
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = if (isBullets) Color.Transparent else AppTheme.colorScheme.surface,
                )
            )
        },
        snackbarHost = { MutableSnackbarHost(hostState) },
        containerColor = AppTheme.colorScheme.surface,
    ) { paddingValues ->
        val layoutDirection = LocalLayoutDirection.current
        // Start and end padding are resolved for the current layout direction, so right-to-left
        // locales get mirrored insets.
        val startPadding = paddingValues.calculateStartPadding(layoutDirection)
        val endPadding = paddingValues.calculateEndPadding(layoutDirection)
        // Without a top bar background the content starts right below the status bar
        val topPadding = if (isBullets) {
            WindowInsets.statusBars.asPaddingValues().calculateTopPadding()
        } else {
            paddingValues.calculateTopPadding()
        }

        // The outer column stacks a fixed header, a scrolling middle and a fixed bottom block, and
        // applies the scaffold insets to all three.
        Column(
            Modifier
                .padding(
                    start = startPadding,
                    top = topPadding,
                    end = endPadding,
                    bottom = paddingValues.calculateBottomPadding(),
                )
                .fillMaxSize()
        ) {
            if (showVocabularyCreative) {
                // Screens shorter than 700dp get a tighter header: 8dp top padding and 220dp
                // height, against 24dp and 280dp.
                val isSmallScreen = LocalConfiguration.current.screenHeightDp < 700
                VocabularyTitle(
                    stringResource(R.string.sale_offer_title, "$discount%"),
                    stringResource(R.string.sale_offer_subtitle),
                    Modifier
                        .fillMaxWidth()
                        .padding(top = if (isSmallScreen) 8.dp else 24.dp)
                        .height(if (isSmallScreen) 220.dp else 280.dp)
                )
            } else {
                // The video slot uses 180dp or 240dp under the same 700dp threshold. The Box spans
                // the full width while the rendered slot is a square of that height.
                val videoHeight = if (LocalConfiguration.current.screenHeightDp < 700) 180.dp else 240.dp
                Box(Modifier.fillMaxWidth().height(videoHeight)) {
                    renderWithFlags(
                        Slot.SALE_PAYWALL,
                        Modifier.size(videoHeight)
                    )
                }
            }

            // Vocabulary layouts space the scrolling items 4dp apart and others 12dp, which keeps
            // the taller header from pushing the benefits off screen.
            val buttonTopPadding = if (showVocabularyCreative) 4.dp else 12.dp
            // weight(1f) gives this column only the height left between header and bottom block,
            // and verticalScroll lets long benefit lists scroll there. The price line and buttons
            // stay visible at all times.
            Column(
                Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 24.dp),
                verticalArrangement = Arrangement.spacedBy(buttonTopPadding),
            ) {
                // The badge shows the discounted offer title with the percentage inserted.
                if (themedDiscount != null) {
                    SaleSpecialOfferBadge(
                        stringResource(R.string.sale_offer_title, "$themedDiscount%"),
                        stringResource(R.string.sale_offer_subtitle),
                        Modifier.fillMaxWidth(),
                    )
                } else if ("motivation" !in listOf("motivation")) {
                    Icon(
                        painterResource(R.drawable.premium_logo),
                        "Premium",
                        Modifier
                            .size(BULLET_IMAGE_SIZE)
                            .padding(top = 10.dp)
                            .align(Alignment.CenterHorizontally),
                        Color.Unspecified,
                    )
                }

                // The extra 20dp top padding only applies under the vocabulary header.
                Text(
                    topTitle,
                    Modifier
                        .fillMaxWidth()
                        .padding(top = if (showVocabularyCreative) 20.dp else 0.dp, bottom = 12.dp),
                    color = AppTheme.colorScheme.onSurface,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.titleLarge,
                )

                // benefits
                val benefits: @Composable () -> Unit = {
                    premiumCheckedText(stringResource(R.string.premium_benefit_1))
                    premiumCheckedText(stringResource(R.string.premium_benefit_2))
                    premiumCheckedText(stringResource(R.string.premium_benefit_3))
                    premiumCheckedText(stringResource(R.string.premium_benefit_4))
                    premiumCheckedText(formatPriceString(LocalContext.current, state.salePrice.formatted, state.salePrice.amount))
                    premiumCheckedText(stringResource(R.string.premium_benefit_last))
                }
                // Under the vocabulary header the benefits sit in their own centred column with
                // 4dp spacing. Otherwise they are laid directly into the scrolling column and take
                // its spacing.
                if (showVocabularyCreative) {
                    Column(
                        Modifier.align(Alignment.CenterHorizontally),
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                    ) {
                        benefits()
                    }
                } else {
                    benefits()
                }
            }

            // This block sits outside the weighted scroll column, so it always keeps its natural
            // height at the bottom.
            Column(Modifier.fillMaxWidth()) {
                // intro price, with the regular price struck through
                val introPriceText = buildAnnotatedString {
                    // The string resource receives the regular price first and the sale price
                    // second. The base colour is applied to the whole sentence before the
                    // strike-through is layered on a part of it.
                    val text = context.getString(R.string.sale_intro_price, priceString, introPriceString)
                    withStyle(SpanStyle(color = AppTheme.colorScheme.onSurface)) {
                        append(text)
                    }
                    // A range start of -1 means the regular price was not found in the sentence.
                    // In that case the strike-through is skipped and the sentence keeps only its
                    // base colour.
                    val range = indexRangeOf(text, priceString)
                    if (range.first != -1) {
                        addStyle(
                            SpanStyle(
                                color = AppTheme.colorScheme.onSurfaceVariant,
                                textDecoration = TextDecoration.LineThrough,
                            ),
                            range.first,
                            range.second,
                        )
                    }
                }
                // The purchase button below records an event with Origin "Sale" before calling
                // onPurchaseClicked, so the event is sent even if the purchase flow fails.
                Text(
                    introPriceText,
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp, vertical = 12.dp),
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.bodyLarge,
                )

                // Buttons
                PremiumButton(
                    stringResource(R.string.purchase_button),
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp),
                    onClick = {
                        trackEvent("Premium Screen - Purchase Button Tapped", "Origin" to "Sale")
                        onPurchaseClicked()
                    },
                )

                // The three links share the row width equally through weight(1f) each.
                Row(
                    Modifier.padding(start = 24.dp, end = 24.dp, bottom = 10.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    ClickableText(
                        stringResource(R.string.restore_purchases),
                        Modifier.weight(1f),
                        onClick = { onRestoreClicked() }
                    )
                    // Only the terms link logs an event, and it does so before invoking its
                    // callback. The restore and other-plans links call their callbacks directly.
                    ClickableText(
                        stringResource(R.string.terms),
                        Modifier.weight(1f),
                        onClick = {
                            logEvent("Settings - Terms Touched")
                            onTermsClicked()
                        }
                    )
                    ClickableText(
                        stringResource(R.string.other_plans),
                        Modifier.weight(1f),
                        onClick = { onOthersClicked() }
                    )
                }
            }
        }
    }
}

// endregion
