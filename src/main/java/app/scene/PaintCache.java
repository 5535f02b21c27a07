/*
 * Lazily creates one anti-aliased Paint per int key and reuses it from a static map on later
 * requests.
 */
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

    private static final Paint loadPaint(int style) {
        Map map = CACHE;
        Integer key = Integer.valueOf(style);
        Object cached = map.get(key);
        // On a miss the paint is created and stored; callers asking for the same key share one
        // Paint, so settings changed on it carry over to later callers.
        if (cached == null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The int is passed as the weight argument of Typeface.create, with italic off.
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, style, false));
            map.put(key, paint);
            cached = paint;
        }
        return (Paint) cached;
    }
}
