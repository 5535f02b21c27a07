/*
 * Shows a screen that explains how the trial works and offers the purchase. It stacks a header, a
 * scrollable trial timeline, a reminder switch, the purchase button, an optional price caption and
 * footer links. All product data comes from AppPremiumState: its product supplies the button
 * label, the billing period and the price text. The only state the screen keeps is the reminder
 * switch. Most taps send an analytics event first and then call the matching callback, so
 * navigation and billing stay with the caller.
 */
package premium.dualscreen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.Analytics
import com.velmerel.managers.SnackbarController as MutableSnackbarHostState
import com.velmerel.view.components.ScreenTopBar
import com.velmerel.view.components.CloseNavigationIcon
import components.FooterTextButton
import app.view.components.MutableSnackbarHost
import app.ui.tables.PrimaryButton
import components.RoundedContainer
import components.TrialTimeline
import app.view.components.showAppSwitch
import onboarding.periodPriceText
import premium2.AppPremiumState
import paywall.productLabel
import resources.R
import app.theme.AppTheme
import utils.findRange

/**
 * Apart from the reminder toggle, this composable holds no state of its own. The caller owns
 * hostState and every callback, so a new product in state recomposes the button label and the
 * price caption.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HowTrialWorksScreen(
    state: AppPremiumState,
    hostState: MutableSnackbarHostState,
    onPurchase: () -> Unit,
    onRestore: () -> Unit,
    onClose: () -> Unit,
    onTerms: () -> Unit,
    onOthers: () -> Unit,
) {
    // Held with remember only, so it survives recomposition but resets to off whenever the screen
    // leaves composition, such as when the activity is recreated.
    var trialReminder by remember { mutableStateOf(false) }

    Box(
        modifier = Modifier.fillMaxSize(),
    ) {
        // systemBarsPadding keeps the top bar and content clear of the system bars while the outer
        // Box fills the window. The close icon tracks the screen event before calling onClose, so
        // the event is sent even if onClose removes this screen.
        Scaffold(
            modifier = Modifier.systemBarsPadding(),
            topBar = {
                ScreenTopBar(
                    title = "",
                    navigationIcon = {
                        CloseNavigationIcon(
                            onClick = {
                                AnalyticsManager.track("Premium Options Screen")
                                onClose()
                            },
                        )
                    },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent),
                )
            },
            snackbarHost = {
                MutableSnackbarHost(hostState)
            },
            containerColor = Color.White,
        ) { paddingValues ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .padding(horizontal = 16.dp),
            ) {
                // The column stacks a fixed header, a flexible middle area and a fixed bottom
                // group. Its height is bounded by the padded scaffold content, which lets the
                // weighted middle child work.
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // Header texts sit outside the scroll area, so they stay visible while the
                    // timeline scrolls.
                    Text(
                        text = stringResource(R.string.trial_title),
                        color = AppTheme.colors.textPrimary,
                        textAlign = TextAlign.Center,
                        style = AppTheme.typography.headline,
                    )
                    Text(
                        text = stringResource(R.string.trial_subtitle),
                        color = AppTheme.colors.textPrimary,
                        textAlign = TextAlign.Center,
                        style = AppTheme.typography.body,
                    )
                    Spacer(Modifier.height(16.dp))
                    // weight(1f) gives this column whatever height remains after the header,
                    // spacers and bottom group are measured. verticalScroll then lets a long
                    // timeline scroll inside that space instead of pushing the purchase controls
                    // off screen.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .verticalScroll(rememberScrollState()),
                    ) {
                        // The 24 dp padding is inside the scrolling column, so it scrolls together
                        // with the steps.
                        TrialTimeline(
                            modifier = Modifier.padding(24.dp),
                            steps = TrialSteps.defaults(),
                        )
                    }
                    Spacer(Modifier.height(14.dp))
                    // This group is sized to its content and measured before the weighted
                    // timeline. A taller price caption therefore shrinks the timeline area rather
                    // than the buttons.
                    Column {
                        // A 100 dp corner radius fully rounds both ends for any container up to
                        // 200 dp tall, giving a pill shape.
                        RoundedContainer(
                            modifier = Modifier.fillMaxWidth(),
                            contentPadding = PaddingValues(horizontal = 16.dp),
                            shape = RoundedCornerShape(100.dp),
                        ) {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(16.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // weight(1f) gives the label all width the switch does not use.
                                // The switch stays at the row's end, and a long label wraps
                                // instead of squeezing it.
                                Text(
                                    text = stringResource(R.string.trial_reminder_label),
                                    modifier = Modifier.weight(1f),
                                    color = AppTheme.colors.textPrimary,
                                    style = AppTheme.typography.body,
                                )
                                // The handler negates the current value rather than using the
                                // callback's argument. The event reads trialReminder after the
                                // assignment, so it logs the new value; switching off to on logs
                                // true.
                                showAppSwitch(
                                    checked = trialReminder,
                                    onCheckedChange = {
                                        trialReminder = !trialReminder
                                        AnalyticsManager.trackEvent(
                                            "Onboarding Premium View - Trial Reminder Status Changed",
                                            "Trial Reminder" to trialReminder,
                                        )
                                    },
                                    enabled = true,
                                    colors = SwitchDefaults.colors(
                                        checkedThumbColor = AppTheme.colors.checkedThumb,
                                        checkedTrackColor = AppTheme.colors.checkedTrack,
                                        checkedBorderColor = AppTheme.colors.checkedBorder,
                                        uncheckedThumbColor = AppTheme.colors.uncheckedThumb,
                                        uncheckedBorderColor = AppTheme.colors.uncheckedBorder,
                                        uncheckedTrackColor = AppTheme.colors.uncheckedTrack,
                                    ),
                                )
                            }
                        }
                        Spacer(Modifier.padding(bottom = 8.dp))
                        // The label is formatted with productLabel(state.product). The two
                        // purchase events are sent in this order, and only then is onPurchase
                        // called.
                        PrimaryButton(
                            text = stringResource(R.string.trial_purchase_button, productLabel(state.product)),
                            modifier = Modifier.fillMaxWidth(),
                            onClick = {
                                AnalyticsManager.trackEvent("Purchase Touched", "Suborigin" to "Original Paywall")
                                AnalyticsManager.trackEvent(
                                    "Premium Screen - Purchase Button Tapped",
                                    "Origin" to "Onboarding",
                                )
                                onPurchase()
                            },
                        )
                        Spacer(Modifier.height(8.dp))
                        // When the price text is empty the whole caption is skipped, so no
                        // sentence with a blank price is shown.
                        if (state.product.priceText.length > 0) {
                            // The caption is built from the formatted resource string, and its
                            // styles are added afterwards by character offsets into that same
                            // string.
                            val priceInfo = buildAnnotatedString {
                                val text = stringResource(
                                    R.string.trial_price_info,
                                    periodPriceText(state.product.period, state.product.priceText),
                                    state.product.priceText,
                                )
                                append(text)
                                // findRange returns the price's position within the formatted
                                // text. If the text has 30 characters and the price spans 12 to
                                // 17, characters 0–11 are tinted and 17–29 are bold. When the
                                // price is not found, first is -1 and no style is added, so the
                                // caption stays plain.
                                val range = findRange(text, state.product.priceText)
                                // Text before the price is tinted, text after it is bold
                                if (range.first != -1) {
                                    addStyle(SpanStyle(color = AppTheme.colors.textSecondary), 0, range.first)
                                    addStyle(SpanStyle(fontWeight = FontWeight.Bold), range.second, text.length)
                                }
                            }
                            // The color given here applies only where no span sets its own. The
                            // tinted prefix keeps textSecondary, while the price and the bold tail
                            // use textPrimary.
                            Text(
                                text = priceInfo,
                                modifier = Modifier.fillMaxWidth(),
                                color = AppTheme.colors.textPrimary,
                                textAlign = TextAlign.Center,
                                style = AppTheme.typography.caption,
                            )
                        }
                        // Each of the three footer buttons has weight 1, so they split the row's
                        // width into equal thirds regardless of label length.
                        Row(
                            modifier = Modifier.padding(vertical = 2.dp),
                            horizontalArrangement = Arrangement.Center,
                        ) {
                            // This button reports through Analytics.sendEvent rather than
                            // AnalyticsManager, and the event carries no origin property.
                            FooterTextButton(
                                text = stringResource(R.string.terms_button),
                                modifier = Modifier.weight(1f),
                                onClick = {
                                    Analytics.sendEvent("Settings - Terms Touched")
                                    onTerms()
                                },
                            )
                            // The restore event carries the same Suborigin value as the purchase
                            // event, so both can be grouped by paywall.
                            FooterTextButton(
                                text = stringResource(R.string.restore_button),
                                modifier = Modifier.weight(1f),
                                onClick = {
                                    AnalyticsManager.trackEvent("Restore Touched", "Suborigin" to "Original Paywall")
                                    onRestore()
                                },
                            )
                            // Unlike the other footer buttons, this one sends no analytics event
                            // and only calls onOthers.
                            FooterTextButton(
                                text = stringResource(R.string.others_button),
                                modifier = Modifier.weight(1f),
                                onClick = { onOthers() },
                            )
                        }
                    }
                }
            }
        }
    }
}
