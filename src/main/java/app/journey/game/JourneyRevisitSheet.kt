/*
 * Reopens a finished journey result in a full-height modal bottom sheet that switches between a
 * score page and a review page. A remembered page state starts on Score, review and back actions
 * flip it, and close, finish or dismissing the sheet all call onDismiss.
 */
package app.journey.game

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import journey.JourneyResult
import ui.theme.AppTheme

/**
 * ModalBottomSheet and its state API are experimental in Material3, so this opt-in is required.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun JourneyRevisitSheet(
    result: JourneyResult,
    onDismiss: () -> Unit
) {
    // The sheet opens straight to full expansion, with no half-height stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // The page survives recomposition but starts at Score again whenever the sheet re-enters
    // composition.
    val page = remember { mutableStateOf(PracticeLayoutStyle.Score) }

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = AppTheme.colorScheme.sheetBackground,
        dragHandle = null
    ) {
        // Any value other than Review falls through to the score screen.
        when (page.value) {
            PracticeLayoutStyle.Review -> JourneyReviewScreen(
                result = result,
                bottomInset = 0.dp,
                onViewed = {},
                onTrack = { _, _ -> },
                onBack = { page.value = PracticeLayoutStyle.Score },
                onFinish = onDismiss,
                modifier = Modifier.fillMaxWidth().fillMaxHeight(0.96f)
            )
            else -> JourneyScoreScreen(
                result = result,
                revealed = true,
                sliderValue = 0.dp,
                onViewed = {},
                onReview = { page.value = PracticeLayoutStyle.Review },
                onTryAgain = {},
                onShare = {},
                onClose = onDismiss,
                modifier = Modifier.fillMaxWidth().fillMaxHeight(0.96f)
            )
        }
    }
}
