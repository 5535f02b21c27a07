/*
 * Gathers color resource identifiers as public static ints. Twelve lettered fields hold literal
 * numbers, and seven named fields take their values from R.color when the class initializes.
 */
package app.res;

import com.velmerel.motivation.R;

public abstract class ColorResources {
    /**
     * The lettered fields are bare numbers with no resource name attached, so they can only be
     * matched by value.
     */
    public static int colorA = 2131099794;
    public static int colorB = 2131100739;
    public static int colorC = 2131100740;
    public static int colorD = 2131100747;
    public static int colorE = 2131100753;
    public static int colorF = 2131100754;
    public static int colorG = 2131100755;
    public static int colorH = 2131100756;
    public static int colorI = 2131100757;
    public static int colorJ = 2131100770;
    public static int colorK = 2131100771;
    public static int colorL = 2131100772;

    /**
     * Each named field mirrors the R.color constant of the same snake_case name.
     */
    public static int accentFallback = R.color.accent_fallback;
    public static int alternateAccentFallback = R.color.alternate_accent_fallback;
    public static int fallbackText = R.color.fallback_text;
    public static int progressIndicator = R.color.progress_indicator;
    public static int snackbarBackground = R.color.snackbar_background;
    public static int widgetTextPrimary = R.color.widget_text_primary;
    public static int widgetTextSecondary = R.color.widget_text_secondary;
}
