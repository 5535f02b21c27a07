package app.ui.tables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.res.R
import com.velmerel.model.Popup
import ui.theme.AppTheme
import ui.theme.SurfaceStyle
import ui.theme.surface

private val SheetMascotHeight: Dp = 176.dp
private val SheetSpacingLarge: Dp = 12.dp
private val SheetSpacingSmall: Dp = 6.dp
private val buttonHeight = 62.dp

// Space left in the card below the mascot when a side mascot is shown
private val contentHeight = (SheetMascotHeight * 0.86f) -
        buttonHeight -
        20.dp -
        24.dp

private val SheetMascotWidth = 200.dp

@Composable
fun RemoteBottomSheet(
    popup: Popup,
    onDismissRemoteBottomSheet: () -> Unit,
    onClickAction: () -> Unit
) {
    val title = popup.title
    val subtitle = popup.subtitle
    val ctaText = popup.ctaText

    val onCtaClick = {
        onClickAction()
    }

    val onShown = {
    }

    val onDismiss = {
        onDismissRemoteBottomSheet()
    }
    remoteBottomSheetContent(
        icon = { RemotePopupIcon(popup) },
        title = title,
        subtitle = subtitle,
        primaryCta = Pair(ctaText, onCtaClick),
        onShown = onShown,
        onDismiss = onDismiss
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ToonModalBottomSheet(
    onDismissRequest: () -> Unit,
    sheetState: SheetState,
    backgroundColor: Color,
    side: Side?,
    content: @Composable (ColumnScope.() -> Unit)
) {
    // The sheet's own container is transparent, square, flat and has no drag handle, so the only
    // visible surface is the card drawn by ToonSheetCard.
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        sheetState = sheetState,
        shape = RectangleShape,
        containerColor = Color.Transparent,
        tonalElevation = 0.dp,
        dragHandle = null,
        content = {
            ToonSheetCard(
                backgroundColor,
                side,
                content
            )
        }
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CheckInExitConfirmationBottomSheet(
    onLeave: () -> Unit,
    onKeepGoing: () -> Unit
) {
    // Swiping the sheet away or tapping outside counts as keep going, never as leave.
    ModalBottomSheet(
        onDismissRequest = onKeepGoing,
        sheetState = rememberModalBottomSheetState(
            skipPartiallyExpanded = true
        ),
        containerColor = AppTheme.colorScheme.sheetBackground,
        dragHandle = { BottomSheetDefaults.DragHandle() }
    ) {
        checkInSheetContent(
            stringResource(R.string.check_in_exit_title),
            stringResource(R.string.check_in_exit_subtitle),
            stringResource(R.string.check_in_exit_leave),
            stringResource(R.string.common_keep_going),
            onLeave,
            onKeepGoing
        )
    }
}

@Composable
private fun ToonSheetCard(
    backgroundColor: Color,
    side: Side?,
    content: @Composable (ColumnScope.() -> Unit)
) {
    val shadowColor = AppTheme.colorScheme.surface(SurfaceStyle.Paper).color
    val cardShape = AppTheme.shapes.large

    // With a mascot, the top padding equals the mascot's upward offset, so the raised mascot stays
    // inside the sheet's bounds.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = SheetSpacingLarge)
            .padding(
                top = if (side != null) buttonHeight else 0.dp,
                bottom = SheetSpacingLarge
            )
    ) {
        // The bottom padding leaves room for the shadow, which is shifted down by the same amount,
        // so the shadow is not clipped.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = SheetSpacingSmall)
                .drawBehind {
                    // Hard shadow below the card
                    translate(top = SheetSpacingSmall.toPx()) {
                        // The shadow is drawn in drawBehind, before the background, so the card
                        // covers it and only the shifted strip shows below.
                        drawOutline(cardShape.createOutline(size, layoutDirection, this), shadowColor)
                    }
                }
                .background(backgroundColor, cardShape)
        ) {
            if (side != null) {
                // The mascot is the first child, so the column content draws over it where they
                // overlap.
                SideMascot(
                    side,
                    SheetMascotHeight,
                    Modifier
                        .align(Alignment.TopCenter)
                        .offset(y = -buttonHeight)
                        .size(SheetMascotWidth, SheetMascotHeight)
                        .mascotStyle()
                )
            }
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                if (side != null) {
                    // The spacer keeps content clear of the mascot: 176 × 0.86 − 62 − 20 − 24 ≈
                    // 45.4dp.
                    Spacer(modifier = Modifier.height(contentHeight))
                } else {
                    // The handle is drawn only without a mascot, which would otherwise cover that
                    // area.
                    SheetHandle(Modifier.padding(top = 10.dp))
                }
                content()
            }
        }
    }
}
