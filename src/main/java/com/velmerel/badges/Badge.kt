/*
 * Floats a non-touchable badge popup over the top-right corner of an anchor view. The caller calls
 * show, which waits for the anchor's queued UI work and then measures the badge and places it from
 * the anchor's visible rect. A visible popup is moved, and a hidden one is opened. The badge
 * registers itself with the owner's lifecycle, so destruction dismisses the popup and unregisters
 * the observer.
 */
package com.velmerel.badges

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import logging.AppLogger

import databinding.BadgeBinding

import s2.h_2

class Badge(
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner
) : DefaultLifecycleObserver {

    /**
     * Inflated with no parent because the PopupWindow, not a view hierarchy, hosts this root.
     */
    private val binding = BadgeBinding.inflate(LayoutInflater.from(context), null, false)

    /**
     * Not touchable, so touches pass through to the window beneath the badge.
     */
    private val popupWindow = PopupWindow(
        binding.root,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    ).apply { isTouchable = false }

    init {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    private fun isHostAlive(): Boolean {
        return !(context is Activity && context.isFinishing)
    }

    fun show(
        anchor: View,
        completeAnimation: Boolean,
        tag: String = ""
    ) {
        // Posting defers positioning until queued UI work, such as a pending layout, has run, so
        // the anchor's rect is current.
        anchor.post {
            positionBadge(anchor, tag, completeAnimation)
        }
    }

    private fun positionBadge(
        anchor: View,
        tag: String,
        completeAnimation: Boolean
    ) {
        // Nothing is shown for a finishing Activity. Any other Context always counts as alive.
        if (!isHostAlive()) return

        val location = intArrayOf(0, 0)
        val rect = Rect()
        anchor.getGlobalVisibleRect(rect)
        anchor.getLocationOnScreen(location)

        // Zero specs measure the badge unconstrained, which gives the measured size the position
        // math below needs.
        binding.root.measure(0, 0)

        // The default empty tag turns logging off.
        if (tag.isNotEmpty()) {
            AppLogger.log("Badge-$tag", "Anchor position ${location.joinToString()}")
            AppLogger.log("Badge-$tag", "Anchor rect is $rect")
            AppLogger.log("Badge-$tag", "Badge height is ${popupWindow.contentView.measuredHeight}")
            AppLogger.log("Badge-$tag", "Showing completeAnimation $completeAnimation")
        }

        // completeProgress, which sets the percentage view's progress to 1f, is handed over only
        // when completeAnimation is false.
        if (!completeAnimation) {
            binding.percentage.i { sp ->
                completeProgress(sp)
            }
        }

        // Places the badge over the top-right part of the anchor.
        val x = rect.right - binding.root.measuredWidth / 10 * 6
        // For a badge 95 wide and 40 high, x is rect.right minus 54 (95/10 is 9, times 6), and y
        // is rect.top minus 20, which centres the badge on the anchor's top edge.
        val y = rect.top - binding.root.measuredHeight / 2

        // Repeated show calls move the open popup rather than opening it a second time.
        if (popupWindow.isShowing) {
            popupWindow.update(
                x,
                y,
                popupWindow.contentView.width,
                popupWindow.contentView.height
            )
        } else {
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y)
        }
    }

    private fun completeProgress(sp: h_2) {
        binding.percentage.progress = 1f
    }

    /**
     * Guarded so dismissing a badge that is not showing does nothing.
     */
    fun dismiss() {
        if (popupWindow.isShowing) {
            popupWindow.dismiss()
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // The popup is dismissed even if the caller never called dismiss. The observer is then
        // removed so the lifecycle no longer keeps this badge.
        popupWindow.dismiss()
        lifecycleOwner.lifecycle.removeObserver(this)
    }
}
