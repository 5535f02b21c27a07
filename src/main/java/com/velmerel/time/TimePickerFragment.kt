/*
 * Shows a 24-hour time picker dialog and reports the chosen time through the Fragment Result API
 * under a request key supplied by the caller. newInstance puts the key, hour and minute into the
 * arguments, and onCreateDialog reads them back before building the dialog. onSaveInstanceState
 * writes the current values so a picked time survives recreation.
 */
package com.velmerel.time

import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Context
import android.os.Bundle
import android.widget.TimePicker
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult

private const val PARAM_REQUEST = "com.velmerel.time.PARAM_REQUEST"
private const val PARAM_HOUR = "com.velmerel.time.PARAM_HOUR"
private const val PARAM_MINUTE = "com.velmerel.time.PARAM_MINUTE"

class TimePickerFragment : DialogFragment(), TimePickerDialog.OnTimeSetListener {

    companion object {
        fun newInstance(requestKey: String, hour: Int, minute: Int): TimePickerFragment {
            return TimePickerFragment().apply {
                arguments = bundleOf(
                    PARAM_REQUEST to requestKey,
                    PARAM_HOUR to hour,
                    PARAM_MINUTE to minute
                )
            }
        }
    }

    private var requestKey = ""
    private var hour = 9
    private var minute = 0

    /**
     * Saved state wins over arguments, so after recreation the last picked time is restored rather
     * than the initial one. With neither bundle present, the defaults of 9:00 and an empty key
     * stay.
     */
    private fun readArguments(savedState: Bundle?) {
        (savedState ?: arguments)?.apply {
            requestKey = getString(PARAM_REQUEST, "") ?: ""
            hour = getInt(PARAM_HOUR, 9)
            minute = getInt(PARAM_MINUTE, 0)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putString(PARAM_REQUEST, requestKey)
        outState.putInt(PARAM_HOUR, hour)
        outState.putInt(PARAM_MINUTE, minute)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        readArguments(savedInstanceState)

        val context = activity as Context

        val dialog = TimePickerDialog(
            context,
            this,
            hour,
            minute,
            true
        )
        return dialog
    }

    /**
     * The result bundle uses the literal keys "hour" and "minutes", not the PARAM_ constants, so
     * listeners must read those keys. The fields are updated first so a later save keeps the
     * chosen time.
     */
    override fun onTimeSet(view: TimePicker?, hour: Int, minute: Int) {
        this.hour = hour
        this.minute = minute

        setFragmentResult(
            requestKey,
            bundleOf("hour" to hour, "minutes" to minute)
        )
    }
}
