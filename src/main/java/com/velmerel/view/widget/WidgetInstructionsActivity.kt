/*
 * Shows instructions for placing the home-screen widget, swapping the first step for certain
 * device makers and filling the app name into the third step. Back navigation and the close button
 * each log an analytics event before closing the screen.
 */
package com.velmerel.view.widget

import app.common.util.logScreenEvent
import app.common.util.logScreenAction
import android.os.Build
import android.os.Bundle
import androidx.activity.addCallback
import app.base.BaseActivity
import com.velmerel.motivation.R
import databinding.ActivityWidgetInstructionsBinding
import com.velmerel.managers.Analytics
import java.util.Locale

class WidgetInstructionsActivity : BaseActivity() {

    private val binding by lazy {
        ActivityWidgetInstructionsBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        Analytics.logEvent("View Configuration Widget")

        setupBackHandling()
        updateInstructionText()
    }

    private fun updateInstructionText() {
        // The match is a case-insensitive substring test on the manufacturer, so "HUAWEI" also
        // counts; on other devices step one keeps the layout's text.
        if (Build.MANUFACTURER.lowercase(Locale.ROOT)
                .contains("huawei") || Build.MANUFACTURER.lowercase(Locale.ROOT).contains("xiaomi")
        ) {
            binding.textStep1.text = getString(R.string.add_widget_step1_special_device)
        }
        binding.textStep3.text =
            getString(R.string.add_widget_step3, getString(R.string.app_name))
    }

    private fun setupBackHandling() {
        // Back logs a screen event, while the close button logs a screen action.
        onBackPressedDispatcher.addCallback {
            this@WidgetInstructionsActivity.logScreenEvent()
            closeScreen()
        }

        binding.buttonClose.setOnClickListener {
            this.logScreenAction()
            closeScreen()
        }
    }
}
