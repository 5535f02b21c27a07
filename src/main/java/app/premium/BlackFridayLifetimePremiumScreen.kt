/*
 * Shows a one-off lifetime-purchase paywall: a headline, the offer prices, two explanatory texts,
 * a purchase button and a row of restore, terms and other links. The prices become display strings
 * once per price change, and OffersList may animate them open. When that animation settles,
 * OffersList reports back through onExpand, which sets offersExpanded. That flag, together with a
 * non-blank offer price, drives the purchase button's fade-in, its enabled state and its click
 * handler, so a purchase can start only after the offers are visible. Analytics events are sent
 * before the purchase and terms callbacks run.
 */
package app.premium

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.expandVertically
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import app.onboarding.rememberReduceMotion
import app.res.StringIds
import app.ui.tables.ClickableText
import app.ui.tables.PremiumButton
import app.ui.tables.ScreenViewedEffect
import com.velmerel.view.components.CloseNavigationIcon
import app.ui.tables.SnackbarHost as MutableSnackbarHost
import com.velmerel.view.components.ScreenTopBar
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.GameSearchState
import ui.theme.AppTheme

/**
 * The micros strings go only to buildOffers for the discount, while fullPrice and offerPrice are
 * shown as given. When startCollapsed is true (the default whenever rememberReduceMotion() is
 * false), the offers slide open on first show, and the button stays hidden and disabled until that
 * finishes.
 */
@Composable
fun BlackFridayLifetimePremiumScreen(
    hostState: GameSearchState,
    fullPrice: String,
    fullMicros: String,
    offerPrice: String,
    offerMicros: String,
    onBackClicked: () -> Unit,
    onPurchaseClicked: () -> Unit,
    onRestoreClicked: () -> Unit,
    onOthersClicked: () -> Unit,
    onTermsClicked: () -> Unit,
    startCollapsed: Boolean = !rememberReduceMotion()
) {
    // Keyed on all four price inputs, so the list is rebuilt only when one of them changes, for
    // example when a price arrives after first composition.
    val offers = remember(fullPrice, fullMicros, offerPrice, offerMicros) {
        buildOffers(fullPrice, fullMicros, offerPrice, offerMicros)
    }

    // Starts true when not collapsed, so the button is live at once. Otherwise it waits for
    // OffersList to call onExpand.
    val offersExpanded = remember { mutableStateOf(!startCollapsed) }
    // offers[0] is offerPrice, so an empty or blank offer price keeps the button off even when
    // expanded. buildOffers returns at least two entries, so firstOrNull finds a value here.
    val hasOffer = offersExpanded.value && offers.firstOrNull().isNullOrBlank().not()
    // Fades from 0 to 1 over 500 ms when hasOffer becomes true, and back the same way if it turns
    // false.
    val cta = animateFloatAsState(
        targetValue = if (hasOffer) 1f else 0f,
        animationSpec = tween(durationMillis = 500),
        label = "black_friday_lifetime_cta_alpha"
    )

    ScreenViewedEffect("Premium Special Event Screen - Viewed")

    Scaffold(
        topBar = {
            ScreenTopBar(
                title = "",
                navigationIcon = {
                    CloseNavigationIcon(
                        onClick = onBackClicked,
                        modifier = Modifier.testTag("paywall.close")
                    )
                }
            )
        },
        snackbarHost = {
            MutableSnackbarHost(hostState = hostState)
        },
        containerColor = AppTheme.colorScheme.background,
        modifier = Modifier.semantics(mergeDescendants = false) {
            // Makes the whole scaffold one traversal group for accessibility ordering, while
            // leaving its children as separate nodes.
            isTraversalGroup = true
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // weight with fill = false lets this column take only the height it needs, up to what
            // the button and links leave free, and scroll past that. This keeps those controls on
            // screen below it.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f, fill = false)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(id = StringIds.eg),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp),
                    color = AppTheme.colorScheme.onSurface,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.headline
                )

                // The arrow shows while offersExpanded is false, that is, until the open animation
                // has settled.
                CollapsedHint(
                    visible = !offersExpanded.value,
                    modifier = Modifier.padding(vertical = 8.dp)
                )

                // collapsed gets startCollapsed, not the live flag. OffersList reads it only once,
                // into its remembered transition state, so later changes to offersExpanded do not
                // restart the animation.
                OffersList(
                    offers = offers,
                    collapsed = startCollapsed,
                    onExpand = { offersExpanded.value = true },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp),
                    onCollapse = { offersExpanded.value = false }
                )
                Spacer(modifier = Modifier.height(8.dp))
                // Two strings are joined by a line break into one centred block.
                Text(
                    text = stringResource(id = StringIds.Sl) + "\n" + stringResource(id = StringIds.Tl),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp),
                    color = AppTheme.colorScheme.onSurface,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.headline
                )
                Spacer(modifier = Modifier.height(12.dp))
                Text(
                    text = stringResource(id = StringIds.Rl),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp),
                    color = AppTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.body
                )

            }

            //CTA
            val offerFull = stringResource(id = StringIds.cg)
            // Keyed on hasOffer so the lambda is recreated when the flag changes. Without the key,
            // it would keep the value captured at first composition.
            val purchase = remember(hasOffer, onPurchaseClicked) {
                {
                    // A second guard on top of enabled: nothing is logged or started unless the
                    // offer is shown.
                    if (hasOffer) {
                        // Origin names this screen, so this tap can be told apart from the same
                        // event name sent from elsewhere.
                        AnalyticsManager.trackEventWithPair(
                            "Premium Screen - Purchase Button Tapped",
                            "Origin" to "Premium Special Event Screen"
                        )
                        onPurchaseClicked()
                    }
                }
            }
            // alpha only fades the drawing; enabled = hasOffer is what blocks taps while the
            // button is faded out.
            PremiumButton(
                text = offerFull,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp)
                    .alpha(cta.value),
                enabled = hasOffer,
                onClick = purchase
            )

            // Each link gets weight 1f, so the three share the row width equally.
            Row(
                modifier = Modifier
                    .padding(start = 24.dp, end = 24.dp, bottom = 10.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                ClickableText(
                    text = stringResource(id = StringIds.El),
                    onClick = onRestoreClicked,
                    modifier = Modifier.weight(1f)
                )
                // Remembered on onTermsClicked, so a new wrapper is made only when that callback
                // changes.
                ClickableText(
                    text = stringResource(id = StringIds.kq),
                    onClick = remember(onTermsClicked) {
                        {
                            AnalyticsManager.trackEvent("Settings - Terms Touched")
                            onTermsClicked()
                        }
                    },
                    modifier = Modifier.weight(1f)
                )
                ClickableText(
                    text = stringResource(id = StringIds.Xf),
                    onClick = onOthersClicked,
                    modifier = Modifier.weight(1f)
                )
            }

        }
    }
}

/** The offer's price, the full price it replaces and, when both are known, the discount. */
fun buildOffers(fullPrice: String, fullMicros: String, offerPrice: String, offerMicros: String): List<String> =
    listOf(offerPrice, fullPrice) + listOfNotNull(discountPercent(fullMicros, offerMicros)?.let { "-$it%" })

/** A downward arrow that tells the offers open below. */
@Composable
private fun CollapsedHint(visible: Boolean, modifier: Modifier = Modifier) {
    // Uses the default AnimatedVisibility enter and exit transitions. The null contentDescription
    // leaves the arrow without a spoken label.
    AnimatedVisibility(visible = visible, modifier = modifier) {
        Icon(Icons.Default.KeyboardArrowDown, contentDescription = null, tint = AppTheme.colorScheme.onSurfaceVariant)
    }
}

/**
 * The offers, the first large and the full price struck through. A list that starts collapsed
 * opens once shown; onExpand and onCollapse tell each state it settles in.
 */
@Composable
fun OffersList(
    offers: List<String>,
    collapsed: Boolean,
    onExpand: () -> Unit,
    modifier: Modifier = Modifier,
    onCollapse: () -> Unit,
) {
    // With collapsed = true, the state starts hidden and targets shown, so AnimatedVisibility
    // plays the enter animation on first composition. With false, it starts and stays shown. It is
    // remembered without keys, so later values of collapsed are ignored.
    val expanded = remember { MutableTransitionState(!collapsed).apply { targetState = true } }
    // Runs on each settled state. A collapsed start first calls onCollapse (currentState false),
    // then onExpand once the expansion finishes. An uncollapsed start calls onExpand at once.
    LaunchedEffect(expanded.currentState) { if (expanded.currentState) onExpand() else onCollapse() }
    // Only the enter animation is set. The target never returns to false here, so no exit
    // animation plays.
    AnimatedVisibility(visibleState = expanded, modifier = modifier, enter = expandVertically()) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // The index decides the style. With ["$9.99", "$19.99", "-50%"], the first is a
            // headline, the second is struck-through body text and the third is plain body text.
            offers.forEachIndexed { index, offer ->
                Text(
                    text = offer,
                    color = AppTheme.colorScheme.onSurface,
                    style = if (index == 0) AppTheme.typography.headline else AppTheme.typography.body,
                    textDecoration = if (index == 1) TextDecoration.LineThrough else null,
                )
            }
        }
    }
}
