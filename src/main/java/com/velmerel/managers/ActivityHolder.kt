package com.velmerel.managers

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * Holds the screen in the foreground, weakly; a screen clears it when it goes to the background.
 */
object ActivityHolder {
    private var current: WeakReference<Activity>? = null

    fun setCurrent(activity: Activity?) {
        current = activity?.let { WeakReference(it) }
    }
}
