/*
 * Shows a congratulations bottom sheet drawn with Compose inside the fragment's view, and reports
 * each interaction to Analytics with type "Congratulations": being viewed, the primary button
 * being tapped, and the sheet being closed. Both the button and the close callback log their event
 * before dismissing the sheet.
 */
package com.velmerel.view.components

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.velmerel.managers.Analytics
import resources.R
import sheets.BottomSheetContent

class CongratulationsBottomSheetFragment: BottomSheetDialogFragment() {

    companion object {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view is a ComposeView built in code, so nothing is inflated and the inflater and
        // container go unused.
        return ComposeView(requireContext()).apply {
            setContent {
                BottomSheetContent(
                    icon = {},
                    title = stringResource(R.string.congratulations_title),
                    subtitle = stringResource(R.string.congratulations_subtitle),
                    primaryButton = Pair(
                        stringResource(R.string.congratulations_button),
                        {
                            Analytics.trackEvent(
                                "Bottom Sheet - Primary Button Tapped",
                                mapOf("type" to "Congratulations")
                            )
                            // Calls the dismiss inherited from the fragment's superclass, so the
                            // sheet closes only after the tap event is logged.
                            super.dismiss()
                        }
                    ),
                    onViewed = {
                        Analytics.trackEvent("Bottom Sheet - Viewed", mapOf("type" to "Congratulations"))
                    },
                    onDismiss = {
                        Analytics.trackEvent("Bottom Sheet - Closed", mapOf("type" to "Congratulations"))
                        super.dismiss()
                    }
                )
            }
        }
    }

}
