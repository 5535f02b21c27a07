/*
 * Builds a premium-games paywall in Compose: the public GamesPremiumScreen wraps private
 * composables in a Scaffold and forwards each click lambda unchanged to the part that renders that
 * control. Data flows one way: the premium state reaches only PlanText, for the price, and
 * hostState reaches only the snackbar slot. The back click goes to the top bar's close icon, and
 * the purchase, restore, others and terms clicks go to the shared premium footer. The screen keeps
 * no state of its own, so callers own every effect of a click.
 */
package app.premium.screens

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
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.premium.options.premiumFooter
import paywallmodel.HtwPremiumState as ConditionType
import app.res.DrawableResources
import app.res.StringIds
import app.scene.MoodToReaction
import app.ui.tables.MascotStill
import com.velmerel.view.components.CloseNavigationIcon
import app.ui.tables.SnackbarHost as MutableSnackbarHost
import app.ui.tables.premiumCheckedText
import com.velmerel.view.components.ScreenTopBar
import com.velmerel.managers.GameSearchState
import ui.theme.AppTheme
import ui.theme.GameArtStyle

/**
 * The lambdas are not invoked here; they are handed down to the close icon and the footer, so this
 * function only lays out the screen.
 */
@Composable
fun GamesPremiumScreen(
    state: ConditionType,
    hostState: GameSearchState,
    onBackClicked: () -> Unit,
    onRestoreClicked: () -> Unit,
    onOthersClicked: () -> Unit,
    onPurchaseClicked: () -> Unit,
    onTermsClicked: () -> Unit
) {
    // testTagsAsResourceId exposes descendant testTag values, such as "paywall.close", as resource
    // ids to UI automation tools. mergeDescendants = false keeps the children as separate
    // semantics nodes. The transparent container lets whatever is drawn behind the screen show
    // through.
    Scaffold(
        modifier = Modifier
            .systemBarsPadding()
            .semantics(mergeDescendants = false) { testTagsAsResourceId = true },
        topBar = { TopBar(onBackClicked = onBackClicked) },
        snackbarHost = { SnackbarHost(hostState = hostState) },
        containerColor = Color.Transparent
    ) {
        // The lambda parameter is the Scaffold's padding for the top bar and snackbar host;
        // passing it on keeps the column from drawing under them.
        Content(
            onRestorePurchases = onRestoreClicked,
            innerPadding = it,
            onPurchaseClicked = onPurchaseClicked,
            onOthersClicked = onOthersClicked,
            onTermsClicked = onTermsClicked,
            conditionType = state
        )
    }
}

/**
 * The title is empty, so the bar shows only the close icon.
 */
@Composable
private fun TopBar(onBackClicked: () -> Unit) = ScreenTopBar(
    title = "",
    navigationIcon = { CloseButton(onBackClicked = onBackClicked) },
)

@Composable
private fun CloseButton(onBackClicked: () -> Unit) = CloseNavigationIcon(
    modifier = Modifier.testTag(tag = "paywall.close"),
    onClick = onBackClicked,
)

/**
 * hostState is handed to the imported snackbar host unchanged.
 */
@Composable
private fun SnackbarHost(hostState: GameSearchState) = MutableSnackbarHost(hostState = hostState)

@Composable
private fun Content(
    onRestorePurchases: () -> Unit,
    onPurchaseClicked: () -> Unit,
    onOthersClicked: () -> Unit,
    onTermsClicked: () -> Unit,
    innerPadding: PaddingValues,
    conditionType: ConditionType
) {
    // Modifier order matters here: the Scaffold padding comes first, then fillMaxSize so the
    // column takes the remaining height, then the 24/10 dp inset. That full height is what lets
    // the weighted Spacer below push the footer down.
    Column(
        modifier = Modifier
            .padding(paddingValues = innerPadding)
            .fillMaxSize()
            .padding(horizontal = 24.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Both branches take a 240 dp square, with the 220 dp mascot centered in a 240 dp box, so
        // the title and card start at the same place whichever art style the theme selects.
        if (AppTheme.styles.gameArt == GameArtStyle.Mascot) {
            Box(Modifier.size(size = 240.dp), contentAlignment = Alignment.Center) {
                MascotStill(reaction = MoodToReaction.Determined, modifier = Modifier.height(height = 220.dp))
            }
        } else {
            // A null description marks the image as decorative for accessibility; Crop fills the
            // square and trims any overflow.
            Image(
                painter = painterResource(id = DrawableResources.gamesPremiumImage),
                contentDescription = null,
                modifier = Modifier.size(size = 240.dp),
                contentScale = ContentScale.Crop
            )
        }
        Text(
            text = stringResource(id = StringIds.gamesPremiumTitle),
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 18.dp),
            color = AppTheme.colorScheme.textPrimary,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.headline
        )
        // Benefits card
        Box(
            modifier = Modifier
                .background(color = AppTheme.colorScheme.cardBackground, shape = RoundedCornerShape(20.dp))
                .border(width = 1.dp, color = AppTheme.colorScheme.cardBorder, shape = RoundedCornerShape(16.dp))
                .clip(shape = RoundedCornerShape(20.dp))
                .height(intrinsicSize = IntrinsicSize.Max)
                .fillMaxWidth()
                .padding(horizontal = 24.dp, vertical = 16.dp)
        ) {
            Row(modifier = Modifier.fillMaxWidth()) {
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    premiumCheckedText(text = stringResource(id = StringIds.gamesPremiumFirstBenefit))
                    premiumCheckedText(text = stringResource(id = StringIds.gamesPremiumSecondBenefit))
                    premiumCheckedText(text = stringResource(id = StringIds.gamesPremiumThirdBenefit))
                }
            }
        }
        // Weight 1f takes all the vertical space left after the art, title and card, which pins
        // the footer to the bottom; if the content is taller than the screen, the spacer shrinks
        // to zero.
        Spacer(modifier = Modifier.weight(1f))
        // PlanText fills the footer's content slot, and onRestorePurchases is passed on under the
        // name onRestoreClicked.
        premiumFooter(
            content = { PlanText(conditionType = conditionType) },
            onPurchaseClicked = onPurchaseClicked,
            onRestoreClicked = onRestorePurchases,
            onOthersClicked = onOthersClicked,
            onTermsClicked = onTermsClicked
        )
    }
}

@Composable
private fun PlanText(conditionType: ConditionType) {
    // The plan price is the format argument of the plan string resource; it is read on each
    // recomposition, so a new state shows the new price.
    val text = stringResource(StringIds.gamesPremiumPlan, conditionType.plan.price)
    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        color = AppTheme.colorScheme.textSecondary,
        textAlign = TextAlign.Center,
        style = AppTheme.typography.caption
    )
}
