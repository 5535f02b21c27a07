/*
 * Provides one bold, center-aligned, anti-aliased Paint, built on first use through kotlin.Lazy
 * and then returned unchanged on every later call.
 */
package app.scene;

import android.graphics.Paint;
import android.graphics.Typeface;

public abstract class TextPaints {
    /**
     * Every caller receives the same Paint object, so any setting one caller changes, such as text
     * size, is seen by all later callers.
     */
    public static final Paint getPaint() {
        return getCachedPaint();
    }

    private static final Paint createBoldCenteredPaint() {
        // The Typeface.create overload that takes weight 800 needs API 28 or later.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, 800, false));
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }

    private static final Paint getCachedPaint() {
        return lazyPaint.getValue();
    }

    private static final kotlin.Lazy<Paint> lazyPaint = kotlin.LazyKt.lazy(() -> createBoldCenteredPaint());
}
