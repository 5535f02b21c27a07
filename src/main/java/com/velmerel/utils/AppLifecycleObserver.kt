package com.velmerel.utils

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.velmerel.Quotes

/**
 * A lifecycle observer that tracks whether the application is currently in the background.
 *
 * Listens to lifecycle events from the AndroidX lifecycle library
 * and updates the app state through the [Quotes.appState] reference.
 *
 * Lifecycle transitions:
 * - `onStart()` → app is in the foreground
 * - `onStop()` → app is in the background
 * - `onDestroy()` → app is marked as background
 *
 * Other lifecycle methods (`onCreate`, `onResume`, `onPause`) are intentionally left empty.
 */
class AppLifecycleObserver : DefaultLifecycleObserver {
    override fun onCreate(owner: LifecycleOwner) {}

    override fun onResume(owner: LifecycleOwner) {}

    override fun onPause(owner: LifecycleOwner) {}

    /**
     * Each start flips the state back to foreground, so a stop followed by a start clears it.
     */
    override fun onStart(owner: LifecycleOwner) {
        Quotes.appState.setInBackground(false)
    }

    override fun onStop(owner: LifecycleOwner) {
        Quotes.appState.setInBackground(true)
    }

    /**
     * Destroy also leaves the app marked as background, so the state never stays at foreground
     * once the owner is torn down, whichever of stop or destroy arrives last.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        Quotes.appState.setInBackground(true)
    }
}
