/*
 * Gathers font resource identifiers as public static ints: twelve lettered fields with literal
 * numbers, plus dmSansRegular, whose value comes from R.font when the class initializes.
 */
package app.res;

import com.velmerel.motivation.R;

public abstract class FontResources {
    public static int fontA = 2131296257;
    public static int fontB = 2131296258;
    public static int fontC = 2131296259;
    public static int fontD = 2131296264;
    public static int fontE = 2131296265;
    public static int fontF = 2131296266;
    public static int fontG = 2131296267;
    public static int fontH = 2131296269;
    public static int fontI = 2131296270;
    public static int fontJ = 2131296271;
    public static int fontK = 2131296272;
    public static int fontL = 2131296275;

    public static int dmSansRegular = R.font.dm_sans_regular;
}
