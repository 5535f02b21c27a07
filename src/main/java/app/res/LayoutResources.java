/*
 * Gathers layout resource identifiers as public static ints. Fifteen lettered fields hold literal
 * numbers, and five named fields take their values from R.layout when the class initializes.
 */
package app.res;

import com.velmerel.motivation.R;

public abstract class LayoutResources {
    /**
     * The lettered values ascend with the letter, so a new literal slots in by value order.
     */
    public static int layoutA = 2131558430;
    public static int layoutB = 2131558431;
    public static int layoutC = 2131558433;
    public static int layoutD = 2131558461;
    public static int layoutE = 2131558462;
    public static int layoutF = 2131558475;
    public static int layoutG = 2131558586;
    public static int layoutH = 2131558587;
    public static int layoutI = 2131558593;
    public static int layoutJ = 2131558594;
    public static int layoutK = 2131558598;
    public static int layoutL = 2131558599;
    public static int layoutM = 2131558600;
    public static int layoutN = 2131558601;
    public static int layoutO = 2131558605;

    /**
     * Each named field mirrors the R.layout constant of the same snake_case name.
     */
    public static int savedSnackbar = R.layout.saved_snackbar;
    public static int viewSnackbar = R.layout.view_snackbar;
    public static int widgetQuote = R.layout.widget_quote;
    public static int widgetStreak = R.layout.widget_streak;
    public static int widgetStreakPreview = R.layout.widget_streak_preview;
}
