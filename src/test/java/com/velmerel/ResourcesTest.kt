package com.velmerel

import android.view.LayoutInflater
import android.widget.TextView
import app.databinding.ViewSnackbarBinding
import app.res.StringIds
import com.velmerel.managers.ShareTarget
import com.velmerel.motivation.R
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The resources as the build packages them (README "Resources"): a layout through the binding the build writes, a string with its argument. */
@RunWith(RobolectricTestRunner::class)
class ResourcesTest {

    @Test
    fun theSnackbarInflatesThroughItsBindingAndTheMissingAppMessageTakesTheAppsName() {
        val app = RuntimeEnvironment.getApplication()
        // the snackbar the screens show (app.util showSnackbar), with the message ShareManager formats for a missing app
        val snackbar = ViewSnackbarBinding.inflate(LayoutInflater.from(app))
        assertSame(snackbar.txtMessage, snackbar.root.findViewById<TextView>(R.id.txtMessage))
        val message = app.getString(StringIds.appMissing, ShareTarget.Instagram.label)
        assertTrue(message, message.contains("Instagram"))
    }
}
