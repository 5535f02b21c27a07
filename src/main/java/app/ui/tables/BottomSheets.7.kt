package app.ui.tables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velmerel.managers.AnalyticsManager
import model.AuthorInfo
import app.res.StringIds
import ui.theme.AppTheme
import ui.theme.ColorSchemeKind
import ui.theme.DeviceTypes
import ui.theme.QuitSheetMascotStyle

// Bottom sheets for the check-in announcement, refunds, leaving a game and word information,
// together with the analytics events they send.

private fun logWordInformationViewed() {
    AnalyticsManager.trackEvent("Bottom Sheet - Viewed", mapOf("type" to "Word Information"))
}

/**
 * The close event is sent before onClose runs.
 */
private fun logWordInformationClosed(onClose: () -> Unit) {
    AnalyticsManager.trackEvent("Bottom Sheet - Closed", mapOf("type" to "Word Information"))
    onClose()
}

@Composable
private fun WordInformationTitle(info: AuthorInfo) {
    Text(
        text = info.title,
        style = AppTheme.typography.wordTitle,
        color = AppTheme.colorScheme.text,
    )
}

private fun logTiredOfAdsViewed() {
    AnalyticsManager.trackEvent("Bottom Sheet - Viewed", mapOf("type" to "Tired of Ads"))
}

private fun logTiredOfAdsClosed(onClose: () -> Unit) {
    AnalyticsManager.trackEvent("Bottom Sheet - Closed", mapOf("type" to "Tired of Ads"))
    onClose()
}

@Composable
private fun ColumnScope.CheckInAnnouncementSheetContent(
    onShow: () -> Unit,
    onContinue: () -> Unit,
    onMaybeLater: () -> Unit,
) {
    // Keyed on Unit, so onShow runs once when the sheet content enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        onShow()
    }
    CheckInAnnouncementContent(
        title = stringResource(StringIds.checkInAnnouncementTitle),
        body = stringResource(StringIds.checkInAnnouncementMessage),
        continueLabel = stringResource(StringIds.checkInAnnouncementContinue),
        maybeLaterLabel = stringResource(StringIds.checkInAnnouncementMaybeLater),
        onContinue = onContinue,
        onMaybeLater = onMaybeLater,
        illustration = { CheckInAnnouncementIllustration() },
    )
}

@Composable
private fun CheckInAnnouncementIllustration() {
    // The box reserves 198dp of height, while the 250dp animation inside is centred and overflows
    // it vertically.
    Box(
        modifier = Modifier
            .padding(bottom = 32.dp)
            .size(250.dp, 198.dp),
        contentAlignment = Alignment.Center,
    ) {
        showCodedAnimation(
            variant = IllustrationVariant.TUNE,
            // The animation is taller than the box, so its height is not bounded by it.
            modifier = Modifier
                .wrapContentHeight(unbounded = true)
                .height(250.dp),
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CheckInAnnouncementBottomSheet(
    onShow: () -> Unit,
    onContinue: () -> Unit,
    onMaybeLater: () -> Unit,
    onDismissRequest: () -> Unit,
) {
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = AppTheme.colorScheme.sheetBackground,
        dragHandle = { ToonDragHandle() },
    ) {
        CheckInAnnouncementSheetContent(onShow, onContinue, onMaybeLater)
    }
}

/**
 * The caller's state map is sent as is, with no fields added.
 */
private fun logExitConfirmViewed(state: MutableMap<String, Any>) {
    AnalyticsManager.trackEvent(
        "Chat Screen - Exit Confirm Viewed",
        state,
    )
}

private fun logExitConfirmDismissed(state: MutableMap<String, Any>, onDismiss: () -> Unit) {
    AnalyticsManager.trackEvent(
        "Chat Screen - Exit Confirm Dismissed",
        state,
    )
    onDismiss()
}

private fun logExitConfirmTapped(state: MutableMap<String, Any>, onStay: () -> Unit) {
    AnalyticsManager.trackEvent(
        "Chat Screen - Exit Confirm Button Tapped",
        state + ("Button" to "Stay"),
    )
    onStay()
}

private fun logReframeLimitCloseTapped(onClose: () -> Unit) {
    AnalyticsManager.logEvent("Reframe Thoughts Request Limit Dialog - Close Button Tapped")
    onClose()
}

@Composable
fun RefundErrorBottomSheet(
    code: Int?,
    onDismiss: () -> Unit,
) {
    // A null code, or any status other than these three, falls back to the generic error message.
    val message = when (code) {
        400 -> stringResource(StringIds.refundErrorBadRequest)
        404 -> stringResource(StringIds.refundErrorNotFound)
        409 -> stringResource(StringIds.refundErrorConflict)
        else -> stringResource(StringIds.genericError)
    }
    val title = stringResource(StringIds.refundErrorTitle)
    CustomBottomSheet(
        title = title,
        message = message,
        primaryAction = stringResource(StringIds.refundSheetButton) to { onDismiss() },
        onDismiss = onDismiss,
    )
}

@Composable
fun RefundSuccessBottomSheet(
    onDismiss: () -> Unit,
) {
    CustomBottomSheet(
        title = stringResource(StringIds.refundSuccessTitle),
        message = stringResource(StringIds.refundSuccessMessage),
        primaryAction = stringResource(StringIds.refundSheetButton) to { onDismiss() },
        onDismiss = onDismiss,
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LeaveGameBottomSheet(
    onClickAction: () -> Unit,
    onDismissAction: () -> Unit,
    withMascot: Boolean = false,
) {
    // With skipPartiallyExpanded, the sheet opens straight to full height and has no half-open
    // stop; both branches share this state.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    if (DeviceTypes.isToon(AppTheme.styles)) {
        // Only the Fade mascot style gets an external mascot; every other style passes null and
        // shows none.
        val mascotType = if (AppTheme.styles.mascotStyle == QuitSheetMascotStyle.Fade) {
            MascotType.Farewell
        } else {
            null
        }
        ToonModalBottomSheet(
            onDismissRequest = onDismissAction,
            sheetState = sheetState,
            containerColor = AppTheme.colorScheme.palette(ColorSchemeKind.Paper).surface,
            externalMascot = mascotType,
        ) {
            // Both branches pass the same arguments, so the content matches whichever sheet wraps
            // it.
            LeaveGameSheetContent(onClickAction, onDismissAction, withMascot, Color.Transparent)
        }
        // Returning here keeps the standard ModalBottomSheet below from also being shown on toon
        // devices.
        return
    }
    ModalBottomSheet(
        onDismissRequest = { onDismissAction() },
        sheetState = sheetState,
        containerColor = AppTheme.colorScheme.sheetBackground,
        dragHandle = { BlankSheet() },
    ) {
        LeaveGameSheetContent(onClickAction, onDismissAction, withMascot, Color.Transparent)
    }
}

@Composable
private fun ToonDragHandle(
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .size(width = 44.dp, height = 6.dp)
            .background(
                color = AppTheme.colorScheme.palette(ColorSchemeKind.Paper).handle,
                shape = CircleShape,
            ),
    )
}
