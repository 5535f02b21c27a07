/*
 * Enables the name screen's continue button at full opacity only when the typed text is longer
 * than two characters; otherwise the button is disabled at 0.7 alpha.
 */
package com.velmerel.view.onboarding

import android.text.Editable
import android.text.TextWatcher
import databinding.NameBinding

class OnBoardingNameTextWatcher(
    private val binding: NameBinding
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // For example, "Ann" (length 3) enables the button, while "Al" (length 2) disables it.
        if (s.toString().length > 2) {
            binding.btnContinue.isEnabled = true
            binding.btnContinue.alpha = 1f
        } else {
            binding.btnContinue.isEnabled = false
            binding.btnContinue.alpha = 0.7f
        }
    }

    override fun afterTextChanged(editable: Editable?) {}
}
