/*
 * Runs the theme editor's image-search flow against a local backend. The third icon button opens
 * the picker, a search for sea must yield exactly one result, and clicking that result finishes
 * the picker. Robolectric does not pass results between activities by itself, so the test hands
 * the picker's result back to the editor, which must then show its transformable image.
 */
package com.velmerel.view.themes.unsplash

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.common.util.IntentKeys
import app.resources.ViewIds
import backend.BackendServer
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.model.UserQuote
import com.velmerel.view.themes.editor.EditThemeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class UnsplashPickerJobTest {
    private val backend = BackendServer(0).start()

    @Before
    fun pointAtBackend() {
        // Set before the editor launches so that the app is pointed at this server from the start.
        System.setProperty("app.api.base_url", backend.baseUrl())
    }

    @After
    fun stopBackend() = backend.stop()

    @Test
    fun pickUnsplashBackground() {
        // as the themes screen opens the editor for the current quote
        val editor = ComposeScreen.launch(
            EditThemeActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), EditThemeActivity::class.java)
                .putExtra(IntentKeys.EXTRA_QUOTE, UserQuote("Begin anywhere"))
        )
        // below the top bar's back: the background toolkit's camera, Unsplash and colour buttons
        ComposeScreen.click(ComposeScreen.iconButtons(editor)[2])
        val picker = ComposeScreen.follow(editor, UnsplashPickerActivity::class.java)
        // The end icon is clicked first, and then the query is set directly on the input without
        // any key events.
        picker.requireViewById<View>(ViewIds.iconEnd).performClick()
        picker.requireViewById<EditText>(ViewIds.searchInput).setText("sea")
        val list = picker.requireViewById<RecyclerView>(ViewIds.list)
        // Waits until the adapter holds exactly one item and that item has been laid out as a
        // child, so that getChildAt(0) below finds it.
        ComposeScreen.settle { list.adapter!!.itemCount == 1 && list.childCount == 1 }
        list.getChildAt(0).performClick()
        ComposeScreen.settle { picker.isFinishing }

        // Passing the picker's own launch intent lets Robolectric match the result to the request
        // the editor made, and then deliver the picker's code and data as if it had returned.
        shadowOf(editor).receiveResult(picker.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        ComposeScreen.settle { "Transformable Image" in ComposeScreen.texts(editor) }
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertTrue(ComposeScreen.texts(editor).toString(), "Transformable Image" in ComposeScreen.texts(editor))
    }
}
