package app.scene;

import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public abstract class PaintCache {
    private static final HashMap CACHE = new HashMap();

    public static final Paint getPaint(int style) {
        return loadPaint(style);
    }

    /**
     * Each style gets one Paint, created on first request and shared by all later callers.
     */
    private static final Paint loadPaint(int style) {
        Map map = CACHE;
        Integer valueOf = Integer.valueOf(style);
        Object obj = map.get(valueOf);
        if (obj == null) {
            // Flag 1 is Paint.ANTI_ALIAS_FLAG.
            Paint paint = new Paint(1);
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, style, false));
            map.put(valueOf, paint);
            obj = paint;
        }
        return (Paint) obj;
    }
}
