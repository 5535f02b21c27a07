package paywall

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.premium.screens.DualPremiumScreen
import com.velmerel.managers.GameSearchState
import com.velmerel.managers.SnackbarController
import paywallmodel.HtwPremiumState
import premium2.PlanType

/** The dual paywall's screen: the built dual-plan screen, its actions under the names the activity gives. */
@Composable
fun PremiumScreen(
    uiState: HtwPremiumState,
    snackbarController: SnackbarController,
    onPlanSelect: (PlanType) -> Unit,
    onClose: () -> Unit,
    onTermsClick: () -> Unit,
    onOptionsClick: () -> Unit,
    onActionClick: () -> Unit,
    onTermsLinkClick: () -> Unit,
) = DualPremiumScreen(
    state = uiState,
    hostState = remember(snackbarController) { GameSearchState(snackbarController.hostState) },
    onChangeProduct = onPlanSelect,
    onBackClicked = onClose,
    onRestoreClicked = onTermsClick,
    onOthersClicked = onOptionsClick,
    onPurchaseClicked = onActionClick,
    onTermsClicked = onTermsLinkClick,
)
