/*
 * Runs a three-step practice flow: a bottom sheet picks the practice type, PracticeActivity runs
 * the session, and a finished sheet ends the flow. The current step is saved as its ordinal and
 * restored in onCreate, which decides what to show again after recreation. Fragment result
 * listeners and the activity result launcher pass each step's outcome to the next handler. A
 * failed parse, a cancel or a dismissal ends in finish().
 */
package com.velmerel.view.menu.more

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import app.base.BaseActivity
import app.common.util.launchVerticalSplit
import com.velmerel.managers.DialogsManager
import com.velmerel.view.components.PracticeBottomSheetFragment
import com.velmerel.view.components.PracticeFinishedBottomSheetFragment

class PracticeFlowActivity : BaseActivity() {

    private enum class FlowStep {
        Configuration,
        Practice,
        Congratulations
    }

    /**
     * Restored from the saved ordinal in onCreate. An unknown ordinal falls back to Configuration.
     */
    private var step: FlowStep = FlowStep.Configuration

    /**
     * Registered during construction, as the Activity Result API requires before the activity
     * starts, so a result still arrives after recreation.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        handleResult(result)
    }

    /**
     * PracticeActivity returns RESULT_OK only from its finish callback. Its close callback leaves
     * the canceled default, so the flow simply ends.
     */
    private fun handleResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            showCongratulations()
        } else {
            finish()
        }
    }

    private fun showPracticeSheet() {
        // The listener is set again on every call, including after recreation. The tag check below
        // keeps a restored sheet from being shown twice.
        supportFragmentManager.setFragmentResultListener("PRACTICE_BOTTOM_SHEET", this) { _, result ->
            onPracticeSheetResult(
                requestKey = "PRACTICE_BOTTOM_SHEET",
                result = result,
            )
        }
        if (supportFragmentManager.findFragmentByTag("PRACTICE_BOTTOM_SHEET") == null) {
            PracticeBottomSheetFragment.create().show(
                supportFragmentManager,
                "PRACTICE_BOTTOM_SHEET"
            )
        }
    }

    /**
     * A failed parse ends the flow. A successful one moves to Practice before launching, so a
     * state save during the session records that step.
     */
    private fun onPracticeSheetResult(requestKey: String, result: Bundle) {
        val res = PracticeBottomSheetFragment.parsePracticeType(result)
        if (res.isFailure) {
            finish()
        }
        if (res.isSuccess) {
            val practiceType = res.getOrNull()

            step = FlowStep.Practice
            val intent = Intent(this, PracticeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra("practice_type", practiceType)
            resultLauncher.launchVerticalSplit(this, intent)
        }
    }

    private fun showCongratulations() {
        step = FlowStep.Congratulations
        supportFragmentManager.setFragmentResultListener("PRACTICE_FINISHED_BOTTOM_SHEET", this) { _, result ->
            onCongratulationsDismissed(
                requestKey = "PRACTICE_FINISHED_BOTTOM_SHEET",
                result = result,
            )
        }
        PracticeFinishedBottomSheetFragment.create().show(
            supportFragmentManager,
            "PRACTICE_FINISHED_BOTTOM_SHEET"
        )
    }

    /**
     * The result bundle is ignored, so any result under this key closes the flow.
     */
    private fun onCongratulationsDismissed(requestKey: String, result: Bundle) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Portrait is requested on every API level except 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }

        // For example, a saved value of 1 restores Practice, while 7 is out of range and yields
        // Configuration.
        step = if (savedInstanceState != null) {
            val current = savedInstanceState.getInt("current")
            FlowStep.entries.getOrNull(current) ?: FlowStep.Configuration
        } else {
            FlowStep.Configuration
        }

        // In Practice nothing is shown, and the activity waits for the launcher result. When
        // restored in Congratulations, the flow closes instead of showing the sheet again.
        when (step) {
            FlowStep.Configuration -> showPracticeSheet()
            FlowStep.Congratulations -> {
                DialogsManager.onDismissPopup()
                finish()
            }
            FlowStep.Practice -> Unit
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("current", step.ordinal)
    }
}
