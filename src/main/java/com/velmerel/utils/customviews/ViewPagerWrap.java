/*
 * A ViewPager that sets its height to that of its tallest child instead of the height its parent
 * offers.
 */
package com.velmerel.utils.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerWrap extends ViewPager {

    public ViewPagerWrap(Context context) {
        super(context);
    }

    public ViewPagerWrap(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each child is measured at the pager width less horizontal padding, and with a height spec of
     * 0, which is UNSPECIFIED, so each child reports the height it wants. For example, children of
     * 120 and 200 px give an EXACTLY 200 spec for the second pass. With no children, or when all
     * of them report 0, the incoming height spec is kept.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = 0;
        // Math.max keeps the child width at 0 or more when the padding is wider than the offered
        // width.
        int widthPaddings =
                Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight());
        int widthMeasureSpecChild = MeasureSpec.makeMeasureSpec(widthPaddings, MeasureSpec.getMode(widthMeasureSpec));

        for(int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpecChild, 0);
            int h = child.getMeasuredHeight();
            if(h > height) height = h;
        }

        if (height != 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
