/*
 * Shows a completion sheet after a practice and tells the caller when it goes away.
 * CustomBottomSheet receives the localized texts and three callbacks. onShown logs a view event
 * and asks ReviewManager for a review using the fragment's context. Both the primary button and a
 * dismissal log their own analytics event, post an empty result under RESULT_KEY_FINISHED, and
 * dismiss.
 */
package com.velmerel.view.components

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.ReviewManager
import app.res.StringIds
import app.ui.tables.CustomBottomSheet
import app.ui.tables.closeButtonSheet as titleIconSheet

class PracticeFinishedBottomSheetFragment : BottomSheetDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val composeView = ComposeView(context).apply {
            setContent {
                SheetContent()
            }
        }
        return composeView
    }

    @Composable
    private fun SheetContent() {
        val title = stringResource(StringIds.practiceFinishedTitle)
        val subtitle = stringResource(StringIds.practiceFinishedSubtitle)
        val buttonText = stringResource(StringIds.practiceFinishedButton)

        CustomBottomSheet(
            header = titleIconSheet,
            title = title,
            subtitle = subtitle,
            primaryAction = Pair(buttonText) { handlePrimaryAction() },
            onShown = { logViewed() },
            onDismiss = { handleClosed() },
        )
    }

    private fun logViewed() {
        AnalyticsManager.trackEvent("Bottom Sheet - Viewed", mapOf("type" to "Practice Finished"))

        // requireContext throws if the fragment is no longer attached, so this relies on onShown
        // firing while the sheet is still attached.
        ReviewManager.requestReview(requireContext())
    }

    private fun handlePrimaryAction() {
        AnalyticsManager.trackEvent("Bottom Sheet - Primary Button Tapped", mapOf("type" to "Practice Finished"))
        // This is the same empty bundle that handleClosed posts, so the listener cannot tell the
        // two paths apart; only the analytics event differs.
        setFragmentResult(RESULT_KEY_FINISHED, bundleOf())
        dismiss()
    }

    private fun handleClosed() {
        AnalyticsManager.trackEvent("Bottom Sheet - Closed", mapOf("type" to "Practice Finished"))
        setFragmentResult(RESULT_KEY_FINISHED, bundleOf())
        dismiss()
    }

    companion object Factory {
        fun create(): PracticeFinishedBottomSheetFragment {
            return PracticeFinishedBottomSheetFragment()
        }
    }
}

/**
 * This is file-private, so listeners must register with this literal string.
 */
private const val RESULT_KEY_FINISHED = "PRACTICE_FINISHED_BOTTOM_SHEET"
