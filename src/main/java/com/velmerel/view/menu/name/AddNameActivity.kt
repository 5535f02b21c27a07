/*
 * Lets the user enter or change a name that is stored through UsernameManager. On create the
 * screen fills in any stored name, then after 200 ms focuses the field and asks for the soft
 * keyboard. Saving, from the button or the keyboard's send action, logs the name, stores it and
 * closes the screen. Cancel and back close the screen without saving.
 */
package com.velmerel.view.menu.name

import app.common.util.logScreenEvent
import android.os.Bundle
import android.os.Handler
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.activity.addCallback
import app.base.BaseActivity
import app.common.util.logScreenAction
import databinding.ActivityAddNameBinding
import com.velmerel.managers.Analytics
import com.velmerel.managers.UsernameManager

class AddNameActivity : BaseActivity() {
    private val binding: ActivityAddNameBinding by lazy {
        ActivityAddNameBinding.inflate(layoutInflater)
    }

    private fun focusInput() {
        // The field takes focus first, so the keyboard request targets the focused view.
        binding.inputName.requestFocus()
        (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(
            binding.inputName,
            InputMethodManager.SHOW_IMPLICIT
        )
    }

    private fun prefillName() {
        // A null or empty stored name leaves the field blank.
        if (UsernameManager.getStoredUsername().isNullOrEmpty().not()) {
            binding.inputName.setText(UsernameManager.getStoredUsername())
        }
    }

    private fun setupListeners() {
        onBackPressedDispatcher.addCallback {
            this@AddNameActivity.logScreenEvent()
            closeScreen()
        }

        binding.btnCancel.setOnClickListener {
            this@AddNameActivity.logScreenAction()
            closeScreen()
        }

        binding.inputName.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // The send action goes through performClick so that save logic lives only in the
                // button listener. Returning true consumes the action, and any other action falls
                // through to default handling.
                binding.btnSave.performClick()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        binding.btnSave.setOnClickListener {
            // Null text becomes an empty string. There is no validation here, so an empty or blank
            // name is logged and saved as is.
            val name = binding.inputName.text?.toString() ?: ""
            Analytics.logEvent(
                "Add Name Screen - Save Button Tapped",
                "name" to name
            )

            UsernameManager.saveUsername(name)

            closeScreen()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)
        Analytics.logEvent("Add Name Screen Screen - Viewed")
        setupListeners()
        prefillName()

        // Let the layout settle before showing the keyboard
        Handler(mainLooper).postDelayed({ focusInput() }, 200L)
    }
}
