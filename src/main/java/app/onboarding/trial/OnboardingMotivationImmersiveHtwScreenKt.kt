/*
 * Builds a full-screen onboarding paywall in Compose. A themed background fills the screen, a
 * caption appears at the top, and a translucent bottom panel slides up holding a four-step trial
 * timeline, a reminder switch, the purchase button, a price disclaimer and three footer links. The
 * background box records its own drawing into a graphics layer, and that layer is handed to the
 * panel's GlassCard so the panel works from the same pixels that sit behind it. Elements reveal in
 * stages: the caption is configured with a 500 ms delay, the panel with 800 ms, the timeline rows
 * with staggered delays inside it, and the close button with 3500 ms. Purchase, restore,
 * navigation and closing are left to caller lambdas, and several taps log analytics events before
 * calling theirs.
 */
package app.onboarding.trial

import android.content.res.Configuration
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.rememberGraphicsLayer
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import app.R
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.SnackbarController as MessageHostState
import app.view.components.showAppSwitch as AppSwitch
import app.onboarding.DelayedAnimatedVisibility as DelayedVisibility
import app.view.components.MutableSnackbarHost as MessageHost
import app.ui.tables.PrimaryButton
import components.FooterTextButton as TextLinkButton
import app.theme.AppTheme
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.delay
import premium2.AppPremiumState as PaywallState
import paywall.productLabel as formatPurchaseLabel
import utils.findRange
import com.velmerel.managers.ThemeManager
import app.onboarding.DelayedAnimatedVisibility as AppearWithDelay
import onboarding.periodPriceText as formatPeriodPrice

/**
 * Reads the product's price and period from state, drives the snackbar host through hostState, and
 * picks the background theme from motivationId, which defaults to the id of ThemeManager's current
 * theme.
 */
@Composable
fun OnboardingMotivationImmersiveHtwScreen(
    state: PaywallState,
    hostState: MessageHostState,
    onPurchase: () -> Unit,
    onRestore: () -> Unit,
    onClose: () -> Unit,
    onTerms: () -> Unit,
    onPrivacy: () -> Unit,
    motivationId: String? = ThemeManager.currentTheme().id
) {
    // The reminder flag lives only in this composition and starts off. Nothing passes it to the
    // caller; it only reaches analytics, and it resets if the screen leaves composition.
    var trialReminderEnabled by remember { mutableStateOf(false) }
    // A null motivationId is turned into an empty string here, so the theme lookup always receives
    // a non-null id.
    val background = rememberOnboardingImmersiveTheme(motivationId.orEmpty())
    // The drawing pass of the background box below fills this layer, and GlassCard reads it, so it
    // must be remembered here where both can reach it.
    val graphicsLayer = rememberGraphicsLayer()

    val primaryTextColor = Color.White
    // The 80% white is shared by timeline subtitles, the leading part of the disclaimer and the
    // footer links.
    val secondaryTextColor = Color.White.copy(alpha = 0.8f)

    // The same gradient brush fills every timeline circle and connector, so nodes and lines blend
    // into one another.
    val nodeBrush = Brush.verticalGradient(
        listOf(
            AppTheme.colors.gradientStart,
            AppTheme.colors.gradientEnd
        )
    )

    // The bottom panel may take at most 88% of the screen height
    val maxContentHeight = (LocalConfiguration.current.screenHeightDp * 0.88f).dp

    // In an inspection (preview) context the panel starts visible and the delay below is skipped,
    // so previews show the full layout without waiting on an animation.
    val inspectionMode = LocalInspectionMode.current
    val contentVisibility = remember { MutableTransitionState(inspectionMode) }
    // Keyed on Unit, this runs once each time the screen enters composition. After 800 ms it flips
    // the target state, which starts the AnimatedVisibility enter transition further down.
    LaunchedEffect(Unit) {
        if (!inspectionMode) {
            delay(800)
            contentVisibility.targetState = true
        }
    }

    // Children draw in declaration order, so the stacking runs from the bottom up: background,
    // snackbar host, caption, bottom panel, close button.
    Box(modifier = Modifier.fillMaxSize()) {
        // Draw the background and record it into the graphics layer so the panel can reuse it
        Box(
            modifier = Modifier
                .fillMaxSize()
                .drawWithContent {
                    // drawContent() puts the background on screen. The record call then replays
                    // the same drawing into graphicsLayer, so the layer holds both the image and
                    // the dark gradient overlay. It is refreshed on every draw of this box.
                    drawContent()
                    graphicsLayer.record { this@drawWithContent.drawContent() }
                }
        ) {
            ImmersiveThemeBackground(background)
            // The overlay is 45% black at the top, eases to 15% at 45% of the height, and deepens
            // to 75% at the bottom, which darkens the areas under the white caption and the panel.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        Brush.verticalGradient(
                            0.0f to Color.Black.copy(alpha = 0.45f),
                            0.45f to Color.Black.copy(alpha = 0.15f),
                            1.0f to Color.Black.copy(alpha = 0.75f)
                        )
                    )
            )
        }

        // The snackbar host is pinned to the bottom center. The panel is declared after it, so it
        // draws over the host where the two overlap.
        Box(modifier = Modifier.align(Alignment.BottomCenter)) {
            MessageHost(hostState)
        }

        // Top caption
        AppearWithDelay(
            delayMillis = 500L,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .statusBarsPadding()
                .padding(start = 30.dp, top = 72.dp, end = 30.dp)
        ) {
            // The caption's delay wrapper is the same DelayedAnimatedVisibility that is also
            // imported as DelayedVisibility.
            Text(
                text = stringResource(R.string.immersive_paywall_caption),
                color = primaryTextColor,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.headline
            )
        }

        // initialOffsetY = { it } starts the panel one full panel height below its resting place.
        // It slides in over 700 ms on a steep ease-out curve while fading in over 500 ms.
        AnimatedVisibility(
            visibleState = contentVisibility,
            modifier = Modifier.align(Alignment.BottomCenter),
            enter = slideInVertically(
                animationSpec = tween(700, easing = CubicBezierEasing(0.16f, 1.0f, 0.3f, 1.0f)),
                initialOffsetY = { it }
            ) + fadeIn(animationSpec = tween(500))
        ) {
            // GlassCard gets the recorded background layer as blurLayer, alongside its padding.
            // navigationBarsPadding keeps the panel above the system navigation bar.
            GlassCard(
                blurLayer = graphicsLayer,
                modifier = Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .padding(horizontal = 14.dp, vertical = 12.dp)
            ) {
                // heightIn caps the column at maxContentHeight, and verticalScroll lets any
                // overflow scroll inside the panel. For example, on an 800 dp tall screen the cap
                // is 704 dp.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = maxContentHeight)
                        .verticalScroll(rememberScrollState())
                        .padding(18.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // There is one delay per timeline node, 150 ms apart. The delay values are
                    // held here, while NodeTimeline decides which rows get wrapped.
                    NodeTimeline(
                        titleColor = primaryTextColor,
                        subtitleColor = secondaryTextColor,
                        nodeBrush = nodeBrush,
                        appearDelays = listOf(150L, 300L, 450L, 600L)
                    )

                    // Trial reminder toggle
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(100.dp))
                            .background(Color.White.copy(alpha = 0.12f))
                            .padding(horizontal = 16.dp, vertical = 8.dp),
                        horizontalArrangement = Arrangement.spacedBy(2.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // weight(1f) gives the label all the width the switch does not need, which
                        // pushes the switch to the end of the row.
                        Text(
                            text = stringResource(R.string.trial_reminder_label),
                            modifier = Modifier.weight(1.0f),
                            color = primaryTextColor,
                            style = AppTheme.typography.body
                        )
                        // The new value passed to the handler is ignored, and the flag is simply
                        // inverted. Because analytics reads the flag after the flip, it logs the
                        // new state; turning the switch on logs true.
                        AppSwitch(
                            checked = trialReminderEnabled,
                            onCheckedChange = {
                                trialReminderEnabled = !trialReminderEnabled
                                AnalyticsManager.trackEventWith(
                                    "Onboarding Premium View - Trial Reminder Status Changed",
                                    "Trial Reminder" to trialReminderEnabled
                                )
                            },
                            enabled = true,
                            colors = SwitchDefaults.colors(
                                checkedThumbColor = AppTheme.colors.switchThumbChecked,
                                checkedTrackColor = AppTheme.colors.switchTrackChecked,
                                checkedBorderColor = AppTheme.colors.switchBorderChecked,
                                uncheckedThumbColor = AppTheme.colors.switchThumbUnchecked,
                                uncheckedTrackColor = AppTheme.colors.switchTrackUnchecked,
                                uncheckedBorderColor = AppTheme.colors.switchBorderUnchecked
                            )
                        )
                    }

                    // The button text is the purchase format string filled with
                    // formatPurchaseLabel(state.product). A tap logs two analytics events and only
                    // then calls onPurchase.
                    PrimaryButton(
                        text = stringResource(R.string.purchase_button_format, formatPurchaseLabel(state.product)),
                        modifier = Modifier.fillMaxWidth(),
                        onClick = {
                            AnalyticsManager.trackEventWith("Purchase Touched", "Suborigin" to "Original Paywall")
                            AnalyticsManager.trackEventWith(
                                "Premium Screen - Purchase Button Tapped",
                                "Origin" to "Onboarding"
                            )
                            onPurchase()
                        }
                    )

                    // The disclaimer is rendered only when the product's price string is not
                    // empty, so no text is built around a missing price.
                    if (state.product.price.isNotEmpty()) {
                        val disclaimer = buildAnnotatedString {
                            // The format receives two arguments: the period-based price text from
                            // formatPeriodPrice and the raw price.
                            val text = stringResource(
                                R.string.trial_disclaimer_format,
                                formatPeriodPrice(state.product.period, state.product.price),
                                state.product.price
                            )
                            append(text)
                            // findRange searches the finished text for the price. A first value of
                            // -1 is treated as "not found", and then no spans are added, so the
                            // whole disclaimer keeps the primary color.
                            val priceRange = findRange(text, state.product.price)
                            if (priceRange.first != -1) {
                                // Characters before the price match turn grey, and everything from
                                // priceRange.second to the end is underlined. If the match starts
                                // at index 40, indices 0 to 39 are grey.
                                addStyle(SpanStyle(color = secondaryTextColor), 0, priceRange.first)
                                addStyle(
                                    SpanStyle(textDecoration = TextDecoration.Underline),
                                    priceRange.second,
                                    text.length
                                )
                            }
                        }
                        Text(
                            text = disclaimer,
                            modifier = Modifier.fillMaxWidth(),
                            color = primaryTextColor,
                            textAlign = TextAlign.Center,
                            style = AppTheme.typography.caption
                        )
                    }

                    // Each of the three links has weight 1f, so each gets one third of the row's
                    // width whatever its text length.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        // The terms link logs its analytics event before calling onTerms.
                        TextLinkButton(
                            text = stringResource(R.string.terms_of_use),
                            modifier = Modifier.weight(1.0f),
                            color = secondaryTextColor,
                            onClick = {
                                AnalyticsManager.trackEvent("Settings - Terms Touched")
                                onTerms()
                            }
                        )
                        // The restore link logs "Restore Touched" with the same suborigin the
                        // purchase button uses, then calls onRestore.
                        TextLinkButton(
                            text = stringResource(R.string.restore_purchases),
                            modifier = Modifier.weight(1.0f),
                            color = secondaryTextColor,
                            onClick = {
                                AnalyticsManager.trackEventWith("Restore Touched", "Suborigin" to "Original Paywall")
                                onRestore()
                            }
                        )
                        // The privacy link sends no analytics event and only calls onPrivacy.
                        TextLinkButton(
                            text = stringResource(R.string.privacy_policy),
                            modifier = Modifier.weight(1.0f),
                            color = secondaryTextColor,
                            onClick = { onPrivacy() }
                        )
                    }
                }
            }
        }

        // Close button appears after a delay
        DelayedVisibility(
            delayMillis = 3500L,
            modifier = Modifier
                .align(Alignment.TopStart)
                .statusBarsPadding()
                .padding(start = 4.dp, top = 4.dp)
        ) {
            // The close button appears 3500 ms after composition and calls onClose directly, with
            // no analytics.
            IconButton(onClick = onClose) {
                Icon(imageVector = Icons.Default.Close, contentDescription = null)
            }
        }
    }
}

/**
 * Builds the four timeline steps and wraps each row in its own delayed reveal whenever
 * appearDelays has an entry at that row's index.
 */
@Composable
private fun NodeTimeline(
    titleColor: Color,
    subtitleColor: Color,
    nodeBrush: Brush,
    appearDelays: List<Long>? = null
) {
    // The formatter is remembered with the locale current at first composition. Pattern "d MMM"
    // gives the day without padding followed by the abbreviated month name in that locale.
    val dateFormatter = remember { DateTimeFormatter.ofPattern("d MMM", Locale.getDefault()) }
    // Both dates are fixed relative to today when first composed and fill the titles of steps
    // three and four. They stay unchanged if the screen remains open past midnight.
    val inTwoDays = remember { LocalDate.now().plusDays(2L).format(dateFormatter) }
    val inThreeDays = remember { LocalDate.now().plusDays(3L).format(dateFormatter) }

    // The node list is rebuilt on every recomposition. Only the first node passes a fourth
    // argument (true), and NodeRow reads node.highlighted to choose the title weight.
    val nodes = listOf(
        TimelineNode(
            R.drawable.ic_timeline_step_1,
            stringResource(R.string.timeline_step_1_title),
            stringResource(R.string.timeline_step_1_subtitle),
            true
        ),
        TimelineNode(
            R.drawable.ic_timeline_step_2,
            stringResource(R.string.timeline_step_2_title),
            stringResource(R.string.timeline_step_2_subtitle)
        ),
        TimelineNode(
            R.drawable.ic_timeline_step_3,
            stringResource(R.string.timeline_step_3_title, inTwoDays),
            stringResource(R.string.timeline_step_3_subtitle)
        ),
        TimelineNode(
            R.drawable.ic_timeline_step_4,
            stringResource(R.string.timeline_step_4_title, inThreeDays),
            stringResource(R.string.timeline_step_4_subtitle)
        )
    )

    Column(modifier = Modifier.fillMaxWidth()) {
        nodes.forEachIndexed { index, node ->
            val isLast = index == nodes.lastIndex
            // getOrNull means a null list, or one shorter than the node list, leaves the extra
            // rows without a delay, so they render at once.
            val appearDelay = appearDelays?.getOrNull(index)
            if (appearDelay != null) {
                AppearWithDelay(
                    delayMillis = appearDelay,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    NodeRow(node, isLast, nodeBrush, titleColor, subtitleColor)
                }
            } else {
                NodeRow(node, isLast, nodeBrush, titleColor, subtitleColor)
            }
        }
    }
}

/**
 * Draws one timeline step: a gradient circle with a connector below it on the left, and the title
 * and subtitle on the right.
 */
@Composable
private fun NodeRow(
    node: TimelineNode,
    isLast: Boolean,
    nodeBrush: Brush,
    titleColor: Color,
    subtitleColor: Color
) {
    // IntrinsicSize.Min gives the row a definite height taken from its children. Without it,
    // fillMaxHeight on the left column would have no bounded height inside the scrolling panel,
    // and the connector could not stretch.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top
    ) {
        Column(
            modifier = Modifier.fillMaxHeight(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(
                modifier = Modifier
                    .size(36.dp)
                    .clip(CircleShape)
                    .background(nodeBrush),
                contentAlignment = Alignment.Center
            ) {
                // The 28 dp icon is tinted white and centered in the 36 dp circle, which leaves a
                // 4 dp ring of gradient on each side.
                Image(
                    painter = painterResource(node.icon),
                    contentDescription = null,
                    modifier = Modifier.size(28.dp),
                    colorFilter = ColorFilter.tint(Color.White)
                )
            }

            // The last node gets no connector. For the others, weight(1f) lets the line fill
            // whatever height remains under the circle.
            if (!isLast) {
                // Connector line to the next node
                Box(
                    modifier = Modifier
                        .width(3.dp)
                        .weight(1.0f)
                        .background(nodeBrush)
                )
            }
        }

        // The 20 dp bottom padding on non-last rows makes each row taller, so the connector also
        // spans the gap down to the next circle.
        Column(
            modifier = Modifier.padding(bottom = if (isLast) 0.dp else 20.dp)
        ) {
            // A highlighted node's title is bold, and every other title uses medium weight.
            Text(
                text = node.title,
                color = titleColor,
                style = AppTheme.typography.title.copy(
                    fontWeight = if (node.highlighted) FontWeight.Bold else FontWeight.Medium
                )
            )
            Text(
                text = node.subtitle,
                color = subtitleColor,
                style = AppTheme.typography.body
            )
        }
    }
}
