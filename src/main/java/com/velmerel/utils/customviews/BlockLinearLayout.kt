/*
 * Vertical layout that gives each visible child a background chosen by the child's place in the
 * block: one background for a lone child, and others for the first, middle and last children. The
 * background resource ids are read once at construction, either from styled attributes or, when no
 * attributes are given, from the theme's selectable item background. They are applied again on
 * every draw pass, so they follow changes in child visibility.
 */
package com.velmerel.utils.customviews

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.core.view.isVisible
import com.velmerel.motivation.R

class BlockLinearLayout : LinearLayout {
    private enum class BackgroundPosition {
        Single,
        Top,
        Inner,
        Bottom
    }

    /**
     * Both branches of loadAttributes fill all four positions, and the non-null assertions in
     * dispatchDraw rely on this. A value of 0 leaves the child with no background.
     */
    private val backgrounds: MutableMap<BackgroundPosition, Int> = mutableMapOf()

    /**
     * When attrs is null, neither defStyleAttr nor defStyleRes is read, so the default backgrounds
     * apply even if the theme style defines others.
     */
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int = R.attr.settingsBlockStyle,
        defStyleRes: Int = 0
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        loadAttributes(attrs, defStyleAttr, defStyleRes)
    }

    private fun loadAttributes(attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        this.setWillNotDraw(false)
        orientation = VERTICAL
        attrs?.let {
            context.obtainStyledAttributes(
                it,
                R.styleable.BlockLinearLayout,
                defStyleAttr,
                defStyleRes
            ).apply {
                // Each styleable index fills one position. An attribute absent from both the XML
                // and the style yields 0.
                backgrounds[BackgroundPosition.Single] =
                    getResourceId(2, 0)
                backgrounds[BackgroundPosition.Top] =
                    getResourceId(3, 0)
                backgrounds[BackgroundPosition.Inner] =
                    getResourceId(1, 0)
                backgrounds[BackgroundPosition.Bottom] =
                    getResourceId(0, 0)
                recycle()
            }
        } ?: setDefaultBackgrounds()
    }

    private fun setDefaultBackgrounds() {
        val defaultBackground = getDefaultBackground()
        BackgroundPosition.values().forEach {
            backgrounds[it] = defaultBackground
        }
    }

    private fun getDefaultBackground(): Int {
        return TypedValue().let {
            // If the theme does not resolve the attribute, resourceId keeps its initial 0.
            context.theme.resolveAttribute(android.R.attr.selectableItemBackground, it, true)
            it.resourceId
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        Log.d("BlockLinearLayout", "dispatchDraw() called with: canvas = $canvas")
        val visibleNavItems = children.filter(View::isVisible).toList()
        val itemCount = visibleNavItems.size

        if (itemCount == 1) {
            visibleNavItems.firstOrNull()?.setBackgroundResource(backgrounds[BackgroundPosition.Single]!!)
            return
        }

        // Two children get top and bottom, and with three or more every child between them gets
        // inner. No visible children means no background is set.
        visibleNavItems.forEachIndexed { index, view ->
            view.setBackgroundResource(
                when (index) {
                    0 -> backgrounds[BackgroundPosition.Top]!!
                    itemCount - 1 -> backgrounds[BackgroundPosition.Bottom]!!
                    else -> backgrounds[BackgroundPosition.Inner]!!
                }
            )
        }
    }
}
