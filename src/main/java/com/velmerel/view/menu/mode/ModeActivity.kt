/*
 * Lists the mode names from the mode_views string array and stores the tapped position as the
 * selected mode. After saving, it sets RESULT_OK, resets ActivityExitHelper state and starts
 * QuotesHomeActivity. CLEAR_TOP with SINGLE_TOP removes activities above an existing instance of
 * that screen instead of stacking a new one. The close button and back both log and call
 * closeScreen.
 */
package com.velmerel.view.menu.mode

import app.common.util.logScreenEvent
import app.common.util.logScreenAction
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import app.base.BaseActivity
import com.velmerel.motivation.R
import com.velmerel.view.quotes.QuotesHomeActivity
import jg.ActivityExitHelper
import lg.applyListStyle
import oh.ModeAdapter
import databinding.ModeBinding
import com.velmerel.managers.Analytics
import com.velmerel.managers.AppSettings

class ModeActivity : BaseActivity(), ModeAdapter.Listener {

    private val binding by lazy { ModeBinding.inflate(layoutInflater) }

    // Override methods

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Analytics
        Analytics.logEvent("App Theme Screen - Viewed")
        
        setupListeners()
        setupList()
    }

    override fun onModeSelected(position: Int) {
        // The stored value is the index into mode_views, so reordering that array changes which
        // mode every saved value means.
        AppSettings.setModeSelected(position, applicationContext)
        setResult(RESULT_OK, Intent())
        ActivityExitHelper.resetState()
        
        val intent = Intent(this, QuotesHomeActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivity(intent)
    }

    // Private methods

    private fun setupList() {
        binding.listMode.applyListStyle()

        // The spread copies the resource array into a mutable list for the adapter.
        val items = arrayListOf(*resources.getStringArray(R.array.mode_views))
        val adapter = ModeAdapter(items, listener = this)

        binding.listMode.adapter = adapter
    }

    private fun setupListeners() {
        binding.buttonClose.setOnClickListener { onCloseClick(it) }

        onBackPressedDispatcher.addCallback {
            this@ModeActivity.logScreenEvent()
            closeScreen()
        }
    }

    private fun onCloseClick(view: View) {
        this.logScreenAction()
        closeScreen()
    }

}
