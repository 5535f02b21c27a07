/*
 * Shows the divider once, after the first global layout, if the header is taller than the scroll
 * content, then unregisters itself.
 */
package com.velmerel.view.premium

import android.view.ViewTreeObserver
import com.velmerel.utils.show
import databinding.ActivityPremiumIncrementalOfferBinding

class DividerLayoutListener(val binding: ActivityPremiumIncrementalOfferBinding) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        if (binding.linearHeader.height > binding.scrollContent.height) {
            binding.linearDivider.show()
        }
        // Removing itself here means the height check runs only for the first layout pass.
        binding.linearHeader.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
