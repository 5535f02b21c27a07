package app.scene;

import android.graphics.Paint;
import android.graphics.Typeface;

public abstract class TextPaints {
    public static final Paint getPaint() {
        return getCachedPaint();
    }

    private static final Paint createBoldCenteredPaint() {
        // Flag 1 is anti-aliasing. The Typeface.create overload that takes weight 800 needs API 28
        // or later.
        Paint paint = new Paint(1);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, 800, false));
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }

    private static final Paint getCachedPaint() {
        return (Paint) lazyPaint.getValue();
    }

    private static final kotlin.Lazy<Paint> lazyPaint = kotlin.LazyKt.lazy(() -> createBoldCenteredPaint());
}
