/*
 * A bitmap callback that does nothing, for where one is required.
 */
package app.common.util

import android.graphics.Bitmap

internal object EmptyBitmapCallback: (Bitmap) -> Unit {
    override fun invoke(bitmap: Bitmap) {}
}
