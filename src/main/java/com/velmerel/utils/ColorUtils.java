/*
 * Static helpers that judge whether a packed ARGB color is dark and reorder hex color strings.
 */
package com.velmerel.utils;

import android.graphics.Color;

public class ColorUtils {

    public static boolean isDarkColor(int color){
        // Weighted luminance ignores alpha. For pure red (255,0,0), darkness = 1 - 0.299 = 0.701,
        // which counts as dark; exactly 0.5 also counts as dark.
        double darkness = 1-(0.299* Color.red(color) + 0.587*Color.green(color) + 0.114*Color.blue(color))/255;
        if(darkness<0.5){
            return false;
        }
        return true;
    }

    public static String formatColor(String color){
        String formatedColor = null;
        if(color!=null) {
            if (color.length() == 9) {
                // The last two characters move in front of the middle six, so "#11223344" becomes
                // "#44112233". Seven-character input comes back unchanged, and null or any other
                // length gives null.
                formatedColor = color.substring(0,1)+color.substring(7,9)+ color.substring(1,7);
            } else if (color.length() == 7) {
                formatedColor = color.substring(0,1)+color.substring(1,7);
            }
        }
        return formatedColor;
    }
}
