/*
 * Shows a tooltip bubble over a full-screen overlay that highlights an anchor view, configured
 * through a Builder. show checks canShow, then posts to the anchor: it opens the overlay, binds
 * text into a bubble half the screen wide, places the arrow and drops the bubble below the anchor.
 * The shown flag gates dismiss, and an optional lifecycle owner ties pause and destroy to
 * dismissal. After destroy the tooltip cannot be shown again.
 */
package com.velmerel.tooltips

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.util.Size
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.core.view.f1_2
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.velmerel.motivation.R
import databinding.TooltipBinding
import databinding.TooltipOverlayBinding
import overlay.DefaultOverlayShape
import overlay.OverlayGravity
import overlay.OverlayShape

class Tooltip private constructor(
    private val context: Context,
    private val builder: Builder
) : DefaultLifecycleObserver {

    /**
     * build hands this same Builder to the Tooltip, which reads text, title, shape and callbacks
     * at show or dismiss time, so setter calls made after build still take effect.
     */
    class Builder(
        private val context: Context
    ) {
        private var text: String = ""
        private var title: String = ""
        private var hint: String = ""
        private var dismissOnClick: Boolean = false
        private var owner: LifecycleOwner? = null
        private var onDismiss: ((byUser: Boolean) -> Unit)? = null
        private var onShow: (() -> Unit)? = null
        private var shape: OverlayShape = DefaultOverlayShape
        private var gravity: OverlayGravity = OverlayGravity.Center

        fun setText(text: String): Builder {
            this.text = text
            return this
        }

        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        fun setDismissOnClick(dismissOnClick: Boolean): Builder {
            this.dismissOnClick = dismissOnClick
            return this
        }

        fun setOwner(owner: LifecycleOwner): Builder {
            this.owner = owner
            return this
        }

        fun setOnDismiss(onDismiss: (byUser: Boolean) -> Unit): Builder {
            this.onDismiss = onDismiss
            return this
        }

        fun setOnShow(onShow: () -> Unit): Builder {
            this.onShow = onShow
            return this
        }

        fun setShape(shape: OverlayShape): Builder {
            this.shape = shape
            return this
        }

        fun build(): Tooltip {
            return Tooltip(
                context = context,
                builder = this
            )
        }

        fun getText() = text

        fun getTitle() = title

        fun isDismissOnClick() = dismissOnClick

        fun getOwner() = owner

        fun getOnDismiss() = onDismiss

        fun getOnShow() = onShow

        fun getShape() = shape
    }

    /**
     * shown is true from a posted show until the next dismiss. dismissed becomes true only in
     * onDestroy and is never reset.
     */
    private var shown = false
    private var dismissed = false
    private val highlightBinding = TooltipOverlayBinding.inflate(LayoutInflater.from(context), null, false)
    private val tooltipBinding = TooltipBinding.inflate(LayoutInflater.from(context), null, false)
    private val overlayPopup = PopupWindow(highlightBinding.root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    private val tooltipPopup = PopupWindow(tooltipBinding.root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    init {
        // The owner is read only here, so an owner set on the Builder after build is never
        // observed.
        builder.getOwner()?.lifecycle?.addObserver(this)
        overlayPopup.animationStyle = R.style.Tooltip_Fade_Anim
        overlayPopup.isClippingEnabled = false
    }

    private val arrowSize: Size get() = Size(tooltipBinding.tooltipArrow.drawable.intrinsicWidth, tooltipBinding.tooltipArrow.drawable.intrinsicHeight)
    /**
     * Uses the system display metrics rather than this context's window; for example, a 1080 px
     * wide screen gives 540.
     */
    private val halfScreenWidth get() = (Resources.getSystem().displayMetrics.widthPixels) / 2

    private fun positionArrow(view: View) {
        val size = arrowSize
        val contentWidth = view.measuredWidth
        // The bubble's left edge sits at anchorLeft - halfScreenWidth + anchorWidth, so this x
        // centres the arrow under the anchor unless the popup gets shifted to fit the screen. For
        // example, a 1080 px screen, a 200 px anchor and a 40 px arrow give 540 - 100 - 20 = 420.
        tooltipBinding.tooltipArrow.x = halfScreenWidth - (contentWidth / 2f) - (size.width / 2f)
    }

    /**
     * Blocks a second show while visible, any show after onDestroy, and any show into a finishing
     * Activity. It also requires f1_2.S(view) to return true.
     */
    private fun canShow(view: View) = !shown && !dismissed && !(context is Activity && context.isFinishing) && f1_2.S(view)

    private fun showPopup(view: View) {
        // The anchor's rect is captured once here, so touches are tested against where the anchor
        // was when shown.
        val anchorRect = Rect().also(view::getGlobalVisibleRect)

        highlightBinding.root.apply {
            setAnchor(view)
            setShape(builder.getShape())
            setOnClickListener(::onOverlayClick)
        }

        overlayPopup.apply {
            setTouchInterceptor { overlay, event -> onTouchIntercept(anchorRect, view, overlay, event) }
        }.showAtLocation(view, Gravity.CENTER, 0, 0)
    }

    private fun bindContent(view: View) {
        val size = halfScreenWidth
        tooltipBinding.tooltip.apply {
            layoutParams = (layoutParams as FrameLayout.LayoutParams).apply {
                width = size
                // The top margin overlaps the bubble with the arrow by a fifth of the arrow's
                // height; for example, a 30 px arrow gives 30 - 6 = 24.
                topMargin = arrowSize.height - (arrowSize.height / 5)
            }
            setOnClickListener(::onTooltipClick)
        }

        tooltipBinding.tooltipMessage.apply {
            text = builder.getText()
            // An empty message becomes invisible but keeps its space, while an empty title is
            // removed from layout.
            isInvisible = builder.getText().isEmpty()
        }

        tooltipBinding.tooltipTitle.apply {
            text = builder.getTitle()
            isVisible = builder.getTitle().isNotEmpty()
        }
    }

    fun show(anchorView: View) {
        if (canShow(anchorView)) {
            // Posting defers the work until after pending layout, so the anchor's width and
            // measuredWidth are set before they are used.
            anchorView.post {
                showPopup(anchorView)
                bindContent(anchorView)
                positionArrow(anchorView)
                shown = true
                // The x offset lines the bubble's right edge up with the anchor's right edge, and
                // the y offset leaves room for the arrow.
                tooltipPopup.showAsDropDown(anchorView, -(halfScreenWidth - anchorView.width), arrowSize.height)
                builder.getOnShow()?.invoke()
            }
        }
    }

    /**
     * fromLifecycle is passed to onDismiss as byUser: clicks pass true, and the onPause path
     * passes false.
     */
    fun dismiss(fromLifecycle: Boolean = false) {
        if (shown) {
            shown = false
            builder.getOnDismiss()?.invoke(fromLifecycle)
            tooltipPopup.dismiss()
            overlayPopup.dismiss()
        }
    }

    /**
     * Closes both popups directly without calling onDismiss and without clearing shown.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        dismissed = true
        overlayPopup.dismiss()
        tooltipPopup.dismiss()
        builder.getOwner()?.lifecycle?.removeObserver(this)
    }

    /**
     * Pausing dismisses only when dismissOnClick was set on the Builder.
     */
    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        if (builder.isDismissOnClick()) {
            dismiss()
        }
    }

    fun isShown(): Boolean = shown

    private fun onOverlayClick(view: View) = dismiss(true)

    private fun onTooltipClick(view: View) = dismiss(true)

    // Swallows moves; touches inside the anchor are forwarded to the anchor's window.
    private fun onTouchIntercept(anchorRect: Rect, anchorView: View, overlay: View, event: MotionEvent): Boolean {
        overlay.performClick()
        return when {
            event.action == MotionEvent.ACTION_MOVE -> true
            // rawX and rawY are screen coordinates, matching the global rect captured in
            // showPopup.
            anchorRect.contains(event.rawX.toInt(), event.rawY.toInt()) -> {
                anchorView.rootView.dispatchTouchEvent(event)
                true
            }

            else -> false
        }
    }
}
