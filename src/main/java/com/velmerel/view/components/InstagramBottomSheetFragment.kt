/*
 * Shows a Compose-drawn sheet inside a Material bottom sheet dialog fragment and reports only a
 * confirmation back to the caller. onCreateView builds a ComposeView that wraps
 * InstagramBottomSheet in AppTheme and routes its two callbacks. Confirm posts an empty fragment
 * result under RESULT_KEY and then dismisses, while a dismiss request closes the sheet without
 * posting any result.
 */
package com.velmerel.view.components

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.theme.AppTheme
import app.ui.tables.InstagramBottomSheet

class InstagramBottomSheetFragment : BottomSheetDialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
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
        AppTheme {
            SheetBody()
        }
    }

    @Composable
    private fun SheetBody() {
        InstagramBottomSheet(
            onDismissRequest = { closeSheet() },
            onConfirm = { shareAndClose() },
        )
    }

    private fun closeSheet() {
        dismiss()
    }

    /**
     * The bundle carries no data, so the listener learns only that confirm was tapped.
     */
    private fun shareAndClose() {
        val bundle = bundleOf()
        setFragmentResult(RESULT_KEY, bundle)
        dismiss()
    }

    companion object Factory {
        fun create(): InstagramBottomSheetFragment {
            return InstagramBottomSheetFragment()
        }
    }
}

/**
 * This is file-private, so listeners elsewhere must register with this same literal string.
 */
private const val RESULT_KEY = "INSTRAGRAM_SHARE_BOTTOM_SHEET"
