/*
 * Three public composables, the scratch card, the giant price and the slide gallery, each build
 * their body inside SaleCreativeScaffold, which puts a close bar and a snackbar host above a
 * weighted content column and the shared premiumFooter below it. All data comes from the
 * PremiumState passed in and from discountPercent(state), and every click callback is handed on
 * unchanged to the scaffold and footer. SalePriceLine is reused, either as the footer's content or
 * inline in the body. Only the scratch card keeps state of its own: a remembered drag total that
 * decides when the cover fades and when the price line joins the footer.
 */
package app.premium

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import app.premium.options.premiumFooter
import app.res.R
import app.ui.tables.SnackbarHost as MutableSnackbarHost
import app.ui.tables.Slot
import app.ui.tables.premiumCheckedText
import app.ui.tables.renderWithFlags
import com.velmerel.managers.GameSearchState
import com.velmerel.view.components.CloseNavigationIcon
import com.velmerel.view.components.ScreenTopBar
import ui.theme.AppTheme
import up.PremiumState

// The experiment creatives of the sale paywall (an.CreativeType): each shows the sale over the
// regular price its own way, above the same purchase footer as the default sale content.

/** The regular price struck through, then the sale price: "Sale intro price 9,99€ 4,99€". */
@Composable
private fun SalePriceLine(state: PremiumState, modifier: Modifier = Modifier) {
    // All whitespace is stripped, so "9,99 €" becomes "9,99€". The same stripped string goes into
    // the format and is searched for below, so the search looks for exactly what was inserted.
    val regular = state.regularPrice.formatted.replace("\\s+".toRegex(), "")
    // Stripped the same way as the regular price, so both prices read alike in the line.
    val sale = state.salePrice.formatted.replace("\\s+".toRegex(), "")
    // The two prices fill the resource's placeholders, regular first, then sale.
    val text = stringResource(R.string.sale_intro_price, regular, sale)
    Text(
        buildAnnotatedString {
            append(text)
            // The style goes on the first place the regular price occurs in the formatted text.
            // For "Sale intro price 9,99€ 4,99€" with regular "9,99€", start is 17. An empty
            // regular price is given -1, because indexOf("") would return 0.
            val start = if (regular.isEmpty()) -1 else text.indexOf(regular)
            if (start != -1) {
                // The end is exclusive, so 17 + 5 = 22 strikes exactly the five characters
                // "9,99€".
                addStyle(SpanStyle(textDecoration = TextDecoration.LineThrough), start, start + regular.length)
            }
        },
        modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 12.dp),
        color = AppTheme.colorScheme.onSurface,
        textAlign = TextAlign.Center,
        style = AppTheme.typography.bodyLarge,
    )
}

/** The close button and snackbars around a creative's content, with the purchase footer below it. */
@Composable
private fun SaleCreativeScaffold(
    hostState: GameSearchState,
    onBackClicked: () -> Unit,
    onPurchaseClicked: () -> Unit,
    onRestoreClicked: () -> Unit,
    onOthersClicked: () -> Unit,
    onTermsClicked: () -> Unit,
    containerColor: Color = AppTheme.colorScheme.surface,
    footerContent: (@Composable () -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The top bar has an empty title and only the close icon, and the snackbar host is bound to
    // the caller's hostState.
    Scaffold(
        topBar = { ScreenTopBar("", { CloseNavigationIcon(onClick = onBackClicked) }) },
        snackbarHost = { MutableSnackbarHost(hostState) },
        containerColor = containerColor,
    ) { paddingValues ->
        Column(Modifier.padding(paddingValues).fillMaxSize()) {
            // weight(1f) makes this column take all the height the footer leaves, which keeps the
            // footer at the bottom. spacedBy with CenterVertically gaps the creative's items by 12
            // dp and centres them as a group.
            Column(
                Modifier.fillMaxWidth().weight(1f).padding(horizontal = 24.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
                horizontalAlignment = Alignment.CenterHorizontally,
                content = content,
            )
            // footerContent is passed as given, null included. The scratch card and the giant
            // price rely on this to show no price line in the footer.
            premiumFooter(
                modifier = Modifier.padding(horizontal = 24.dp),
                content = footerContent,
                onPurchaseClicked = onPurchaseClicked,
                onRestoreClicked = onRestoreClicked,
                onOthersClicked = onOthersClicked,
                onTermsClicked = onTermsClicked,
            )
        }
    }
}

/**
 * The discount lies under a cover that the user scratches off by dragging over it; once the
 * drags add up to the card's width the cover fades and the sale price shows below.
 */
@Composable
fun SaleScratchCardContent(
    hostState: GameSearchState,
    state: PremiumState,
    onBackClicked: () -> Unit,
    onPurchaseClicked: () -> Unit,
    onRestoreClicked: () -> Unit,
    onOthersClicked: () -> Unit,
    onTermsClicked: () -> Unit,
) {
    // May be null; the title then gets an empty string in place of the percentage.
    val discount = discountPercent(state)
    // The threshold is the card's own 280 dp width in pixels for the current density. At a density
    // of 2.75 that is 770 px of total drag.
    val revealAt = with(LocalDensity.current) { 280.dp.toPx() }
    // Kept only with remember, so the total lasts across recompositions but starts again at zero
    // if the composition is recreated.
    var scratched by remember { mutableFloatStateOf(0f) }
    // The total only ever grows, so once it reaches the threshold the card stays revealed for this
    // composition.
    val revealed = scratched >= revealAt
    // Goes from 1 to 0 when the card is revealed and drives the cover's opacity while it fades.
    val coverAlpha by animateFloatAsState(if (revealed) 0f else 1f, label = "scratch_cover")
    // The sale price line joins the footer only after the reveal.
    SaleCreativeScaffold(
        hostState, onBackClicked, onPurchaseClicked, onRestoreClicked, onOthersClicked, onTermsClicked,
        footerContent = if (revealed) ({ SalePriceLine(state) }) else null,
    ) {
        // A fixed 280 by 180 dp card with rounded corners. The title sits on it and the cover lies
        // over the title.
        Box(
            Modifier.size(280.dp, 180.dp).clip(RoundedCornerShape(16.dp)).background(AppTheme.colorScheme.primary),
            contentAlignment = Alignment.Center,
        ) {
            // The discount title is composed from the start and is only hidden by the cover above
            // it.
            Text(
                stringResource(R.string.sale_offer_title, discount?.let { "$it%" } ?: ""),
                color = AppTheme.colorScheme.onPrimary,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.headlineMedium,
            )
            // The cover stays in the composition, and keeps taking drags, until the fade reaches
            // exactly 0. After that it is removed.
            if (coverAlpha > 0f) {
                // Each drag adds the length of its movement, whatever its direction, so rubbing
                // back and forth counts fully. pointerInput(Unit) installs the handler once, and
                // the state write triggers the recomposition that rechecks the threshold.
                Box(
                    Modifier
                        .matchParentSize()
                        .graphicsLayer { alpha = coverAlpha }
                        .background(AppTheme.colorScheme.onSurfaceVariant)
                        .pointerInput(Unit) { detectDragGestures { _, drag -> scratched += drag.getDistance() } }
                )
            }
        }
        // The subtitle stays under the card, uncovered, the whole time.
        Text(
            stringResource(R.string.sale_offer_subtitle),
            color = AppTheme.colorScheme.onSurface,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.bodyLarge,
        )
    }
}

/**
 * The sale price at full size over the regular price struck through; the benefits under it unless
 * [showBullets] is off. The themed flavours show the discount as the offer badge; [compactHeader]
 * gives the header less height. The light theme sets it on the surface colour, the dark one on the
 * background.
 */
@Composable
fun SaleGiantPriceContent(
    hostState: GameSearchState,
    state: PremiumState,
    onBackClicked: () -> Unit,
    onPurchaseClicked: () -> Unit,
    onRestoreClicked: () -> Unit,
    onOthersClicked: () -> Unit,
    onTermsClicked: () -> Unit,
    lightTheme: Boolean,
    themedFlavor: Boolean = false,
    showBullets: Boolean = true,
    compactHeader: Boolean = false,
) {
    // Null when no discount is known. That case falls back to the plain title below.
    val discount = discountPercent(state)
    // No footerContent is given, so the price line appears only in the body here.
    SaleCreativeScaffold(
        hostState, onBackClicked, onPurchaseClicked, onRestoreClicked, onOthersClicked, onTermsClicked,
        containerColor = if (lightTheme) AppTheme.colorScheme.surface else AppTheme.colorScheme.background,
    ) {
        // The badge needs both the themed flavour and a known discount. Otherwise the plain title
        // shows, with an empty percentage if the discount is null.
        if (themedFlavor && discount != null) {
            SaleSpecialOfferBadge(
                stringResource(R.string.sale_offer_title, "$discount%"),
                stringResource(R.string.sale_offer_subtitle),
                Modifier.fillMaxWidth(),
            )
        } else {
            // compactHeader drops the 24 dp top padding and steps the style down from
            // headlineMedium to titleLarge.
            Text(
                stringResource(R.string.sale_offer_title, discount?.let { "$it%" } ?: ""),
                Modifier.fillMaxWidth().padding(top = if (compactHeader) 0.dp else 24.dp),
                color = AppTheme.colorScheme.onSurface,
                textAlign = TextAlign.Center,
                style = if (compactHeader) AppTheme.typography.titleLarge else AppTheme.typography.headlineMedium,
            )
        }
        // The sale price alone, without whitespace and at the largest display size, in the primary
        // colour.
        Text(
            state.salePrice.formatted.replace("\\s+".toRegex(), ""),
            Modifier.fillMaxWidth(),
            color = AppTheme.colorScheme.primary,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.displayLarge,
        )
        // Repeats the sale price beside the struck-through regular one, inline rather than in the
        // footer.
        SalePriceLine(state)
        // Four fixed benefit rows when enabled. The number of rows does not depend on the state.
        if (showBullets) {
            premiumCheckedText(stringResource(R.string.premium_benefit_1))
            premiumCheckedText(stringResource(R.string.premium_benefit_2))
            premiumCheckedText(stringResource(R.string.premium_benefit_3))
            premiumCheckedText(stringResource(R.string.premium_benefit_4))
        }
    }
}

/** The premium benefits as slides to swipe, each over the sale's animated header. */
private val aspirationalSlides = listOf(
    SaleAspirationalSlide(Slot.SALE_PAYWALL, R.string.premium_benefit_1, R.string.sale_offer_subtitle),
    SaleAspirationalSlide(Slot.SALE_PAYWALL, R.string.premium_benefit_2, R.string.sale_offer_subtitle),
    SaleAspirationalSlide(Slot.SALE_PAYWALL, R.string.premium_benefit_3, R.string.sale_offer_subtitle),
    SaleAspirationalSlide(Slot.SALE_PAYWALL, R.string.premium_benefit_4, R.string.sale_offer_subtitle),
)

/**
 * What premium brings, as a gallery of slides, with the sale price under it. The light theme sets
 * it on the surface colour, the dark one on the background.
 */
@Composable
fun SaleAspirationalContent(
    hostState: GameSearchState,
    state: PremiumState,
    onBackClicked: () -> Unit,
    onPurchaseClicked: () -> Unit,
    onRestoreClicked: () -> Unit,
    onOthersClicked: () -> Unit,
    onTermsClicked: () -> Unit,
    lightTheme: Boolean,
) {
    // The page count is read from the slide list, so adding a slide needs no other change here.
    val pagerState = rememberPagerState { aspirationalSlides.size }
    // Unlike the other creatives, the price line is in the footer from the start.
    SaleCreativeScaffold(
        hostState, onBackClicked, onPurchaseClicked, onRestoreClicked, onOthersClicked, onTermsClicked,
        containerColor = if (lightTheme) AppTheme.colorScheme.surface else AppTheme.colorScheme.background,
        footerContent = { SalePriceLine(state) },
    ) {
        // The pager takes weight(1f) in the content column, so the slides fill the space above the
        // footer.
        HorizontalPager(pagerState, Modifier.fillMaxWidth().weight(1f)) { page ->
            val slide = aspirationalSlides[page]
            // Each slide centres its header and two texts vertically with 12 dp gaps.
            Column(
                Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The slide's slot is drawn by renderWithFlags in a full-width band 200 dp high.
                renderWithFlags(slide.slot, Modifier.height(200.dp).fillMaxWidth())
                // The benefit is the slide's title.
                Text(
                    stringResource(slide.titleRes),
                    color = AppTheme.colorScheme.onSurface,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.titleLarge,
                )
                // The subtitle is in the muted colour under the title.
                Text(
                    stringResource(slide.subtitleRes),
                    color = AppTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.bodyLarge,
                )
            }
        }
    }
}
