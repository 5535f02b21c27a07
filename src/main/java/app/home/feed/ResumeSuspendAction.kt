package app.home.feed

import androidx.compose.runtime.MutableState

/**
 * Runs [captureAndShare] for the current page of [viewModel]; the callback passed to it
 * resets [showBgInfoDialog] with `false`.
 */
internal suspend fun resumeSuspendAction(
    activity: app.base.BaseActivity,
    viewModel: QuoteViewModel,
    showBgInfoDialog: MutableState<Boolean>,
) {
    // The current page is read once, when the call starts. The callback passes false to
    // setStateFlagQuater on showBgInfoDialog.
    captureAndShare(activity, viewModel.currentPage) { showBgInfoDialog.setStateFlagQuater(false) }
}
