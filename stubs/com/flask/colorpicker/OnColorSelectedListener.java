// Stand-in for com.flask.colorpicker (not served): the listener the app passes to ColorPickerView.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
