/*
 * Checks the image picker's empty state against a local backend. A search for zebra must make the
 * secondary text visible and leave the list adapter with no items. Each test gets its own server,
 * which starts with the test instance and is stopped after the test.
 */
package com.velmerel.view.themes.unsplash

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.resources.ViewIds
import backend.BackendServer
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.IntentHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class UnsplashSearchTest {
    private val backend = BackendServer(0).start()

    @Before
    fun pointAtBackend() {
        // Set before the picker launches so that its search goes to the local server.
        System.setProperty("app.api.base_url", backend.baseUrl())
    }

    @After
    fun stopBackend() = backend.stop()

    @Test
    fun searchThatFindsNothingSaysSo() {
        // as the theme editor opens the picker
        val intent = IntentHelper.createUnsplashPickerIntent(RuntimeEnvironment.getApplication())
        val picker = ComposeScreen.launch(UnsplashPickerActivity::class.java, intent)
        picker.requireViewById<View>(ViewIds.iconEnd).performClick()
        picker.requireViewById<EditText>(ViewIds.searchInput).setText("zebra")

        val noResults = picker.requireViewById<View>(ViewIds.secondaryText)
        // The search completes asynchronously, so the test waits for the message to become visible
        // before asserting both the message and the empty list.
        ComposeScreen.settle { noResults.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, noResults.visibility)
        assertEquals(0, picker.requireViewById<RecyclerView>(ViewIds.list).adapter!!.itemCount)
    }
}
