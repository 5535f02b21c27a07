/*
 * Content observer whose onChange runs on the given handler. It skips a URI equal to the previous
 * one, and otherwise logs the change and calls the callback with a fixed label.
 */
package app.common.util

import android.database.ContentObserver
import android.net.Uri
import android.os.Handler

class ScreenShootObserver(
    handler: Handler,
    private val onScreenShootCaptured: (String) -> Unit,
) : ContentObserver(handler) {

    private var lastUri: String? = null

    override fun onChange(selfChange: Boolean, uri: Uri?) {
        // Only consecutive repeats are dropped. A null uri becomes the string "null", so repeated
        // null changes are dropped as well.
        if (lastUri == uri.toString()) return
        lastUri = uri.toString()

        logWithTag("ScreenShootEffect", "onChange() called with: selfChange = $selfChange, uri = $uri")
        onScreenShootCaptured.invoke("Screenshoot")
        super.onChange(selfChange, uri)
    }
}
