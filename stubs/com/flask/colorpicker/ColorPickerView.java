// Stand-in for com.flask.colorpicker (not served), written from the app's calls: a view that shows
// the chosen colour and picks a new one where it is touched (hue across, saturation down).
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import java.util.ArrayList;
import java.util.List;

/**
 * Fills itself with the chosen colour and picks hue from x and saturation from y on touch release;
 * the library's view draws a colour wheel instead.
 */
public class ColorPickerView extends View {
    private final List<OnColorSelectedListener> listeners = new ArrayList<>();
    private int selectedColor = Color.WHITE;

    public ColorPickerView(Context context) { super(context); }

    public ColorPickerView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setInitialColor(int color, boolean updateText) {
        selectedColor = color;
        invalidate();
    }

    public void addOnColorSelectedListener(OnColorSelectedListener listener) {
        listeners.add(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP || getWidth() == 0 || getHeight() == 0) return true;
        float hue = 360f * Math.max(0f, Math.min(1f, event.getX() / getWidth()));
        float saturation = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
        selectedColor = Color.HSVToColor(new float[] {hue, saturation, 1f});
        invalidate();
        for (OnColorSelectedListener listener : listeners) listener.onColorSelected(selectedColor);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(selectedColor);
    }
}
