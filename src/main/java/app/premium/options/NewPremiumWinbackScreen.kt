/*
 * Renders a winback purchase screen in Jetpack Compose where the user picks between an annual plan
 * and a sale plan, then acts through a footer. All data comes from the passed AppPremiumState,
 * which the composable only reads. Every user action is forwarded through callbacks, so the caller
 * owns plan selection and the purchase flow. The chip highlight follows state.selected, so a chip
 * shows as selected only once the caller passes a state holding that plan.
 */
package app.premium.options

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.resources.R
import app.theme.AppTheme
import app.ui.tables.SnackbarHost as MutableSnackbarHost
import app.ui.tables.ScreenViewedEffect
import com.velmerel.view.components.CloseNavigationIcon
import app.ui.tables.premiumChip
import app.view.components.premiumHero
import com.velmerel.view.components.ScreenTopBar
import com.velmerel.managers.GameSearchState
import onboarding2.OnboardingCommon
import premium2.AppPremiumState
import premium2.PlanType

/**
 * The only state kept here is the snackbar controller. By default it is a GameSearchState wrapping
 * a new SnackbarHostState, and remember keeps that same instance across recompositions. A caller
 * may pass its own controller to show snackbars from outside. Every other parameter is a callback
 * invoked directly by the close icon, the plan chips or the footer.
 */
@Composable
fun NewPremiumWinbackScreen(
    state: AppPremiumState,
    snackbarController: GameSearchState = remember { GameSearchState(SnackbarHostState()) },
    onChangeProduct: (PlanType) -> Unit,
    onBackClicked: () -> Unit,
    onRestoreClicked: () -> Unit,
    onOthersClicked: () -> Unit,
    onPurchaseClicked: () -> Unit,
    onTermsClicked: () -> Unit
) {
    // Read once here so both price formatters below can take the Android context inside their let
    // lambdas.
    val context = LocalContext.current
    ScreenViewedEffect(action = "Winback Premium Screen - Viewed")

    // The top bar has an empty title and only a close icon, which calls onBackClicked. The content
    // column applies innerPadding first, so nothing draws beneath the bar or the snackbar host.
    Scaffold(
        topBar = {
            ScreenTopBar(
                title = "",
                navigationIcon = {
                    CloseNavigationIcon(onClick = onBackClicked)
                }
            )
        },
        snackbarHost = { MutableSnackbarHost(snackbarController) },
        containerColor = AppTheme.colors.backgroundColor
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize()
                .padding(start = 24.dp, end = 24.dp, bottom = 10.dp),
        ) {
            // weight(1f) gives this column all height left after the footer, and the column
            // scrolls within that height. On short screens the body scrolls while the footer stays
            // visible.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
            ) {
                Image(
                    painter = painterResource(R.drawable.premium_icon),
                    contentDescription = "Premium",
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.CenterHorizontally)
                )
                // The badge pill clips before drawing its background, so the gradient is cut to
                // the 16dp rounded shape. Padding comes after the background, so it adds space
                // around the text inside the coloured area. Offset.Infinite as the end point
                // stretches the gradient from the pill's top-left to its bottom-right corner.
                Row(
                    modifier = Modifier
                        .clip(RoundedCornerShape(16.dp))
                        .background(
                            Brush.linearGradient(
                                listOf(
                                    AppTheme.colors.gradientStart,
                                    AppTheme.colors.gradientEnd
                                ),
                                start = Offset(0f, 0f),
                                end = Offset.Infinite
                            )
                        )
                        .padding(vertical = 2.dp, horizontal = 8.dp)
                        .align(Alignment.CenterHorizontally)
                ) {
                    Text(
                        text = stringResource(R.string.unlock_it_now_with_discount),
                        style = AppTheme.typography.title,
                        color = if (listOf("motivation", "biblewidgets").contains("motivation")) {
                            AppTheme.colors.badgeTextColor
                        } else {
                            AppTheme.colors.textColor
                        }
                    )

                }
                premiumHero("")

                Spacer(modifier = Modifier.weight(1f))
                // Each chip has weight(1f), so the two chips split the row width equally after the
                // 12dp gap.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    modifier = Modifier
                        .padding(vertical = 10.dp)
                        .fillMaxHeight(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Annual chip, and the only chip with a badge. If state.annual.product is
                    // null, the price falls back to an empty string instead of a formatted total.
                    // remember keyed on onChangeProduct keeps one click lambda per callback
                    // instance across recompositions.
                    premiumChip(
                        modifier = Modifier
                            .weight(1f)
                            .align(Alignment.CenterVertically),
                        contentModifier = Modifier.padding(vertical = 23.dp, horizontal = 2.dp),
                        title = stringResource(R.string.premium_product_anual_title),
                        description = stringResource(R.string.premium_product_info_description, state.annual.trialDays),
                        price = state.annual.product?.let {
                            OnboardingCommon.formatTotalPrice(
                                context,
                                it.price,
                                it.microPrice,
                                R.string.premium_product_annual_price_description
                            )
                        }.orEmpty(),
                        selected = state.selected == PlanType.anual,
                        onClick = remember(onChangeProduct) { { onChangeProduct(PlanType.anual) } },
                        badge = stringResource(R.string.plan_annual_badge),
                    )
                    // Sale chip, built the same way without a badge. Its selected flag compares
                    // against PlanType.sale. Because state.selected holds a single value, at most
                    // one of the two chips is highlighted.
                    premiumChip(
                        modifier = Modifier
                            .weight(1f)
                            .align(Alignment.CenterVertically),
                        contentModifier = Modifier.padding(vertical = 23.dp, horizontal = 2.dp),
                        title = stringResource(R.string.premium_product_sale_title),
                        description = stringResource(R.string.premium_product_info_description, state.sale.trialDays),
                        price = state.sale.product?.let {
                            OnboardingCommon.formatTotalPrice(
                                context,
                                it.price,
                                it.microPrice,
                                R.string.premium_product_annual_price_description
                            )
                        }.orEmpty(),
                        selected = state.selected == PlanType.sale,
                        onClick = remember(onChangeProduct) { { onChangeProduct(PlanType.sale) } },
                    )
                }
                Spacer(modifier = Modifier.weight(1f))

            }



            // The footer sits outside the scrolling column, so it is always laid out below the
            // weighted body. Its actions go straight to the purchase, restore, others and terms
            // callbacks.
            premiumFooter(
                text = stringResource(R.string.unlock_my_bible),
                onPurchaseClicked = onPurchaseClicked,
                onRestoreClicked = onRestoreClicked,
                onOthersClicked = onOthersClicked,
                onTermsClicked = onTermsClicked
            )

        }
    }
}
