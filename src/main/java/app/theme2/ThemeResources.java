/*
 * Passes its two string arguments unchanged, in order, to b_2's constructor.
 */
package app.theme2;

import Y2.b_2;

public final class ThemeResources extends b_2 {

    public ThemeResources(String lightThemeResId, String darkThemeResId) {
        super(lightThemeResId, darkThemeResId);
    }
}
