/*
 * Checks that picking one text colour in the theme maker replaces a multicolour theme. A theme
 * with two text colours is saved first, and then the text-colour picker dialog is opened and
 * touched. After that the quote must carry no per-letter colour spans, and its plain text colour
 * must be the picked one. Saving the theme must come before the launch so that the editor opens
 * with the multicolour text.
 */
package com.velmerel.view.themes

import android.graphics.Color
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.flask.colorpicker.ColorPickerView
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.ThemeManager
import com.velmerel.model.Theme
import com.velmerel.motivation.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class MakeThemeActivityTest {

    @Test
    fun aPickedTextColourColoursTheWholeQuote() {
        // the current theme colours its quote letter by letter, red and green
        ThemeManager.saveThemeData(Theme(name = "Rainbow").apply { textColors = listOf("#FF0000", "#00FF00") })
        val editor = ComposeScreen.launch(MakeThemeActivity::class.java)

        // the text colour's picker, touched at blue (hue across, full saturation at the bottom)
        editor.requireViewById<View>(R.id.linearText).performClick()
        ComposeScreen.settle()
        // getLatestDialog returns the most recently shown dialog, so the picker has to be the last
        // dialog opened once the click has settled.
        val picker = ShadowDialog.getLatestDialog().requireViewById<ColorPickerView>(R.id.colorPickerView)
        val time = SystemClock.uptimeMillis()
        // A lone ACTION_UP event is dispatched with no preceding down event, using the same time
        // for both the down time and the event time.
        picker.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP,
            picker.width * 2 / 3f, picker.height.toFloat(), 0))
        ComposeScreen.settle()

        val quote = editor.requireViewById<TextView>(R.id.txtQuote)
        // A quote without styling is not a Spanned, so the as? cast yields null and orEmpty turns
        // that into no spans. Either way the list of span colours must come out empty.
        val letters = (quote.text as? Spanned)?.getSpans(0, quote.text.length, ForegroundColorSpan::class.java).orEmpty()
        assertEquals(emptyList<Int>(), letters.map { it.foregroundColor })
        assertEquals(Color.BLUE, quote.currentTextColor)
    }
}
