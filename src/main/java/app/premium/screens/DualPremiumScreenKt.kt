/*
 * Renders a paywall where the user picks a yearly or a monthly plan and then buys, restores or
 * leaves. The screen holds no selection of its own: it reads everything from the given state and
 * sends each tap out through a callback, so the highlighted chip changes only when the caller
 * passes a new state. The annual product's discount is read once per state and drives the top bar
 * title, the yearly chip's badge and that chip's padding. A scrolling area holds the crown,
 * headline and feature list, while the plan row and footer stay fixed below it.
 */
package app.premium.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import app.R
import app.premium.options.premiumFooter
import app.ui.tables.PremiumCrownIllustration
import com.velmerel.view.components.CloseNavigationIcon
import app.ui.tables.SnackbarHost as MutableSnackbarHost
import app.ui.tables.premiumCheckedText
import app.ui.tables.premiumChip
import com.velmerel.view.components.ScreenTopBar
import premium2.PlanType
import paywallmodel.HtwPremiumState as ConditionType
import com.velmerel.managers.GameSearchState
import ui.theme.AppTheme

@Composable
fun DualPremiumScreen(
    state: ConditionType,
    hostState: GameSearchState,
    onChangeProduct: (PlanType) -> Unit,
    onBackClicked: () -> Unit,
    onRestoreClicked: () -> Unit,
    onOthersClicked: () -> Unit,
    onPurchaseClicked: () -> Unit,
    onTermsClicked: () -> Unit,
) {
    // Keyed on state, so the discount is read again only when a different state arrives. Example:
    // a discount of 20 gives the update title, a badge and 16.dp yearly padding, while 0 gives the
    // other title, no badge and 34.dp.
    val discount = remember(state) { state.annualProduct.discount }
    // Base size for the crown area; the box and the illustration below both use 1.5 times this,
    // which is 150.dp.
    val crownSize = 100.dp
    // Resolved here but not drawn by this screen.
    val crownPainter = painterResource(remember { R.drawable.premium_crown })

    // The four feature lines are resolved up front so the checklist below only passes them, in
    // this order, to premiumCheckedText.
    val featureQuality = stringResource(R.string.premium_fast_secure_quality)
    val featureQuiz = stringResource(R.string.premium_about_quiz_tell_us_about_yourself)
    val featureProgress = stringResource(R.string.premium_about_progress_show_your_evolution_over_time)
    val featureAdFree = stringResource(R.string.shared_rebus_without_ads)

    // Setting testTagsAsResourceId exposes test tags such as "paywall.close" as resource ids to UI
    // automation, and systemBarsPadding keeps the whole scaffold clear of the status and
    // navigation bars.
    Scaffold(
        modifier = Modifier
            .semantics { testTagsAsResourceId = true }
            .background(AppTheme.colorScheme.background)
            .systemBarsPadding(),
        topBar = {
            val title = stringResource(
                id = if (discount > 0) {
                    // Only a discount above zero picks this title; zero or a negative value falls
                    // through to the else branch.
                    R.string.update_to_premium
                } else {
                    R.string.ui_logo_premium_scaled_title
                }
            )
            ScreenTopBar(
                title = title,
                navigationIcon = {
                    CloseNavigationIcon(
                        onClick = onBackClicked,
                        modifier = Modifier.testTag("paywall.close"),
                    )
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = AppTheme.colorScheme.background
                )
            )
        },
        snackbarHost = {
            MutableSnackbarHost(hostState = hostState)
        },
        containerColor = AppTheme.colorScheme.background,
        content = { paddingValues ->
            Column(
                modifier = Modifier
                    .padding(paddingValues)
                    .fillMaxSize()
                    .padding(horizontal = 24.dp, vertical = 10.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // weight(1f) gives this column all the height left over after the plan row and
                // footer are measured. Only this part scrolls, so the purchase controls stay on
                // screen on short displays.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The box is exactly as tall as the illustration, 150.dp, so the crown is
                    // centered without adding extra vertical space.
                    Box(
                        modifier = Modifier.fillMaxWidth().height(1.5f * crownSize),
                        contentAlignment = Alignment.Center,
                        propagateMinConstraints = false,
                    ) {
                        PremiumCrownIllustration(
                            modifier = Modifier.size(1.5f * crownSize)
                        )
                    }
                    // The headline has 18.dp of bottom padding on top of the column's 8.dp
                    // spacing, which separates it from the checklist.
                    Text(
                        text = stringResource(R.string.premium_headline),
                        style = AppTheme.typography.bodyLarge,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.fillMaxWidth().padding(bottom = 18.dp),
                        color = AppTheme.colorScheme.onBackground,
                    )
                    // Centers the checklist as one block while its rows stay start-aligned with
                    // each other, so the check marks line up.
                    Column(
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalAlignment = Alignment.Start,
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                    ) {
                        premiumCheckedText(featureQuality)
                        premiumCheckedText(featureQuiz)
                        premiumCheckedText(featureProgress)
                        premiumCheckedText(featureAdFree)
                    }
                }
                // Both chips use weight(1f), so they split the row width equally after the 12.dp
                // gap. A chip counts as selected only when state.selectedPlan equals its plan.
                Row(
                    modifier = Modifier.padding(top = 16.dp, bottom = 10.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Yearly vertical padding is 34.dp without a discount and 16.dp with one, when
                    // the badge is shown. The monthly chip always uses 34.dp.
                    premiumChip(
                        title = stringResource(R.string.ui_premium_billing_yearly),
                        price = stringResource(
                            R.string.premium_yearly_price_maxLng,
                            state.annualProduct.displayPrice
                        ),
                        selected = state.selectedPlan == PlanType.anual,
                        modifier = Modifier.weight(1f).align(Alignment.CenterVertically),
                        contentModifier = Modifier.padding(
                            horizontal = 2.dp,
                            vertical = if (discount <= 0) 34.dp else 16.dp,
                        ),
                        badge = discount.takeIf { it > 0 }?.let {
                            // The discount value is passed as the format argument. When the
                            // discount is zero or less, takeIf yields null and the chip gets no
                            // badge.
                            stringResource(R.string.premium_discount_badge, it)
                        },
                        onClick = { onChangeProduct(PlanType.anual) },
                    )
                    // Unlike the yearly chip, this one formats state.monthlyProduct.price rather
                    // than displayPrice. It takes no badge and keeps a fixed 34.dp vertical
                    // padding.
                    premiumChip(
                        title = stringResource(R.string.premium_billing_monthly),
                        price = stringResource(
                            R.string.premium_monthly_price_maxLngMonth,
                            state.monthlyProduct.price
                        ),
                        selected = state.selectedPlan == PlanType.monthly,
                        modifier = Modifier.weight(1f).align(Alignment.CenterVertically),
                        contentModifier = Modifier.padding(
                            horizontal = 2.dp,
                            vertical = 34.dp,
                        ),
                        onClick = { onChangeProduct(PlanType.monthly) },
                    )
                }
                // The footer sits below the plan row and outside the scrolling area. It receives
                // the four action callbacks unchanged, so this screen adds no logic of its own to
                // purchase, restore, others or terms.
                premiumFooter(
                    onPurchaseClicked = onPurchaseClicked,
                    onRestoreClicked = onRestoreClicked,
                    onOthersClicked = onOthersClicked,
                    onTermsClicked = onTermsClicked,
                )
            }
        }
    )
}
