/*
 * Draws a premium subscription screen from an AppPremiumState and hands every user action to the
 * caller's callbacks, keeping no selection state of its own. A Scaffold supplies a top bar with a
 * close icon and the snackbar host. Inside it, one column stacks three parts: a scrollable
 * benefits area, a row of two plan chips, and the footer. A chip tap only calls onChangeProduct,
 * so the highlight moves only when a new state with a different selected plan arrives. A positive
 * annual discount switches the title to the offer text and changes how the annual chip looks.
 */
package premium.dualscreen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.premium.options.premiumFooter
import app.resources.AppDrawables
import app.resources.ResourceIds
import app.theme.AppTheme
import app.view.components.MutableSnackbarHost
import com.velmerel.view.components.CloseNavigationIcon
import app.view.components.premiumChip
import app.ui.tables.premiumCheckedText
import com.velmerel.view.components.ScreenTopBar
import com.velmerel.managers.SnackbarController
import premium2.AppPremiumState
import premium2.PlanType

@Composable
fun DualPremiumScreen(
    state: AppPremiumState,
    hostState: SnackbarController,
    onChangeProduct: (PlanType) -> Unit,
    onBackClicked: () -> Unit,
    onRestoreClicked: () -> Unit,
    onOthersClicked: () -> Unit,
    onPurchaseClicked: () -> Unit,
    onTermsClicked: () -> Unit,
) {
    // Keyed on state, so the value is read again only when a state that is not equal arrives. It
    // drives three things: the title choice, the annual chip's vertical padding and its discount
    // text.
    val discountPercent = remember(state) { state.annual.discountPercent }
    // There is no key, so the drawable id is fixed for as long as this composition lives.
    val imageId = remember { AppDrawables.TV_BADGE }
    val image = painterResource(imageId)
    // This value is used as the icon's width and height, not as padding.
    val padding = 100.dp
    // The same value is used as the Scaffold container color and as the icon tint. For an Icon, an
    // unspecified tint means the painter is drawn with no tint.
    val backGroundColor = Color.Unspecified
    Scaffold(
        modifier = Modifier.navigationBarsPadding(),
        topBar = {
            ScreenTopBar(
                title = stringResource(id = if (discountPercent > 0) ResourceIds.string.premium_title_offer else ResourceIds.string.premium_title),
                navigationIcon = {
                    CloseNavigationIcon(
                        onBackClicked = onBackClicked
                    )
                },
            )
        },
        snackbarHost = {
            MutableSnackbarHost(snackbarHostState = hostState)
        },
        containerColor = backGroundColor
    ) {
        // The Scaffold's inner padding comes first so the content starts below the top bar. The
        // 24/10 margins are added inside that area.
        Column(
            modifier = Modifier
                .padding(it)
                .fillMaxSize()
                .padding(horizontal = 24.dp, vertical = 10.dp),
        ) {
            // weight(1f) lets this column take only the height left after the chip row and footer
            // are measured. verticalScroll then lets the benefits scroll inside that space, which
            // keeps the chips and footer pinned to the bottom.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                Icon(
                    painter = image,
                    contentDescription = "Premium",
                    modifier = Modifier
                        .size(padding)
                        .align(Alignment.CenterHorizontally),
                    tint = backGroundColor
                )
                Text(
                    text = stringResource(id = ResourceIds.string.premium_description),
                    style = AppTheme.typography.title,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 18.dp),
                    color = AppTheme.colorScheme.onBackground,
                    textAlign = TextAlign.Center
                )
                premiumCheckedText(
                    text = stringResource(id = ResourceIds.string.premium_benefit_import_home),
                )
                premiumCheckedText(
                    text = stringResource(id = ResourceIds.string.premium_benefit_import_share),
                )
                premiumCheckedText(
                    text = stringResource(id = ResourceIds.string.premium_benefit_audio_icon),
                )
                premiumCheckedText(
                    text = stringResource(id = ResourceIds.string.premium_benefit_interstitials_less),
                )
            }
            // Both chips use weight(1f), so each gets half the row width after the 8.dp gap.
            Row(
                modifier = Modifier
                    .padding(vertical = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // With discountPercent 20, the chip gets 16.dp vertical padding plus a discount
                // line built from the number 20. With 0, it gets 34.dp and discountText is null.
                // The monthly chip always uses 34.dp.
                premiumChip(
                    modifier = Modifier.weight(1f).align(Alignment.CenterVertically),
                    titlePadding = Modifier.padding(
                        horizontal =  2.dp, vertical = if (discountPercent > 0) 16.dp else 34.dp
                    ),
                    title = stringResource(ResourceIds.string.premium_annual_title),
                    subtitle = stringResource(ResourceIds.string.premium_annual_price, state.annual.price),
                    onItemClick = { onChangeProduct(PlanType.anual) },
                    discountText = if (discountPercent>0) stringResource(
                        ResourceIds.string.premium_discount_percent,
                        discountPercent
                    ) else null,
                    isSelected = state.selected == PlanType.anual,
                    planType = PlanType.anual,
                )
                // No discountText or planType is passed here, so this chip uses the premiumChip
                // defaults for those parameters.
                premiumChip(
                    modifier = Modifier.weight(1f).align(Alignment.CenterVertically),
                    titlePadding = Modifier.padding(
                        horizontal =  2.dp,
                        vertical = 34.dp
                    ),
                    title = stringResource(ResourceIds.string.premium_monthly_title),
                    subtitle = stringResource(ResourceIds.string.premium_monthly_price, state.monthly.price),
                    onItemClick = { onChangeProduct(PlanType.monthly) },
                    isSelected = state.selected == PlanType.monthly,
                )
            }
            // onPurchaseClicked takes no plan argument, so the caller must use its own selected
            // plan, set earlier through onChangeProduct.
            premiumFooter(
                onPurchaseClicked = onPurchaseClicked,
                onRestoreClicked = onRestoreClicked,
                onOthersClicked = onOthersClicked,
                onTermsClicked = onTermsClicked
            )
        }
    }
}
