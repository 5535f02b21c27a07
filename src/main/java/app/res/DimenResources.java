/*
 * Gathers dimension resource identifiers as public static ints: eleven lettered fields with
 * literal numbers, plus snackbarBottomMargin, which takes its value from R.dimen at class
 * initialization.
 */
package app.res;

import com.velmerel.motivation.R;

public abstract class DimenResources {
    public static int dimenA = 2131165278;
    public static int dimenB = 2131165320;
    public static int dimenC = 2131166147;
    public static int dimenD = 2131166165;
    public static int dimenE = 2131166210;
    public static int dimenF = 2131166211;
    public static int dimenG = 2131166212;
    public static int dimenH = 2131166213;
    public static int dimenI = 2131166214;
    public static int dimenJ = 2131166215;
    public static int dimenK = 2131166216;

    public static int snackbarBottomMargin = R.dimen.snackbar_bottom_margin;
}
