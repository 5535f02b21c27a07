/*
 * Builds a full-screen offer for a games premium tier, with a close button in the top bar, a hero
 * image, a title, a card of three feature lines and a footer showing the annual price. The
 * composable holds no state of its own: it reads only the annual price from the passed state and
 * hands every tap to a caller-supplied lambda. Layout flows top to bottom in one Column, and a
 * weighted spacer keeps the footer pinned to the bottom.
 */
package premium.dualscreen

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.velmerel.managers.SnackbarController
import app.view.components.MutableSnackbarHost
import com.velmerel.view.components.CloseNavigationIcon
import app.ui.tables.premiumCheckedText
import com.velmerel.view.components.ScreenTopBar
import premium.premiumFooter
import premium2.AppPremiumState
import resources.R
import app.theme.AppTheme

/**
 * The snackbar controller is only passed to the snackbar host here, so messages must be posted by
 * whoever owns that controller.
 */
@Composable
fun GamesPremiumScreen(
    state: AppPremiumState,
    hostState: SnackbarController,
    onBackClicked: () -> Unit,
    onRestoreClicked: () -> Unit,
    onOthersClicked: () -> Unit,
    onPurchaseClicked: () -> Unit,
    onTermsClicked: () -> Unit
) {
    // The system-bar padding keeps the content clear of the status and navigation bars, and the
    // transparent container lets whatever is drawn behind the screen show through.
    Scaffold(
        modifier = Modifier.systemBarsPadding(),
        topBar = {
            ScreenTopBar(
                title = "",
                onNavigationClicked = {
                    CloseNavigationIcon {
                        // The bar's title is empty, so it shows just the close icon, and tapping
                        // that icon calls onBackClicked.
                        onBackClicked()
                    }
                }
            )
        },
        snackbarHost = { MutableSnackbarHost(hostState) },
        containerColor = Color.Transparent
    ) { padding: PaddingValues ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .padding(horizontal = 24.dp, vertical = 10.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            // The image is a fixed 240dp square, and Crop scales it to fill that square and trims
            // any overflow. With a null content description, accessibility services treat it as
            // decoration.
            Image(
                painter = painterResource(R.drawable.games_premium_image),
                contentDescription = null,
                modifier = Modifier
                    .size(240.dp),
                contentScale = ContentScale.Crop
            )

            Text(
                text = stringResource(R.string.games_premium_title),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 18.dp),
                color = AppTheme.colorScheme.textPrimary,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.titleStyle
            )

            // Rounded, bordered card listing the premium features
            Box(
                modifier = Modifier
                    .background(AppTheme.colorScheme.cardBackground, RoundedCornerShape(20.dp))
                    .border(1.dp, AppTheme.colorScheme.cardBorder, RoundedCornerShape(16.dp))
                    .clip(RoundedCornerShape(20.dp))
                    .height(IntrinsicSize.Max)
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp, vertical = 16.dp)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // The three feature lines sit 12dp apart, and their order here is the order
                    // the user sees.
                    Column(
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // Each feature text is resolved from resources before being passed to
                        // premiumCheckedText, so it follows the device locale.
                        premiumCheckedText(stringResource(R.string.games_premium_feature_1))
                        premiumCheckedText(stringResource(R.string.games_premium_feature_2))
                        premiumCheckedText(stringResource(R.string.games_premium_feature_3))
                    }
                }
            }

            // Inside this Column, weight(1f) gives the spacer all leftover height, which pushes
            // the footer to the bottom edge. If the content above already fills the height, the
            // spacer collapses to zero.
            Spacer(modifier = Modifier.weight(1f))

            // The footer takes the price caption through its nonContent slot. The annual price
            // string from state is inserted as the first format argument of the
            // games_premium_price resource. The purchase, restore, others and terms callbacks go
            // to the footer unchanged.
            premiumFooter(
                nonContent = {
                    Text(
                        text = stringResource(R.string.games_premium_price, state.annual.price),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 0.dp, vertical = 8.dp),
                        color = AppTheme.colorScheme.textSecondary,
                        textAlign = TextAlign.Center,
                        style = AppTheme.typography.captionStyle,
                    )
                },
                onPurchaseClicked = onPurchaseClicked,
                onRestoreClicked = onRestoreClicked,
                onOthersClicked = onOthersClicked,
                onTermsClicked = onTermsClicked
            )
        }
    }
}
