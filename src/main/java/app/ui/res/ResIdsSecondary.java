/*
 * Exposes 31 integer constants as non-final public static fields. Each name spells its value in
 * hexadecimal, for example RES_7F0A02D8 holds 2131362520, which is 0x7F0A02D8.
 */
package app.ui.res;

/**
 * Fields are listed in strictly descending value order with uneven gaps. Because they are not
 * final, callers read them at run time instead of inlining them at compile time.
 */
public abstract class ResIdsSecondary {
    public static int RES_7F0A02D8 = 2131362520;
    public static int RES_7F0A02D1 = 2131362513;
    public static int RES_7F0A02D0 = 2131362512;
    public static int RES_7F0A02CF = 2131362511;
    public static int RES_7F0A02C1 = 2131362497;
    public static int RES_7F0A02C0 = 2131362496;
    public static int RES_7F0A02AA = 2131362474;
    public static int RES_7F0A0295 = 2131362453;
    public static int RES_7F0A028F = 2131362447;
    public static int RES_7F0A0280 = 2131362432;
    public static int RES_7F0A026C = 2131362412;
    public static int RES_7F0A026B = 2131362411;
    public static int RES_7F0A026A = 2131362410;
    public static int RES_7F0A0233 = 2131362355;
    public static int RES_7F0A0166 = 2131362150;
    public static int RES_7F0A00DF = 2131362015;
    public static int RES_7F0A00C4 = 2131361988;
    public static int RES_7F0A00C3 = 2131361987;
    public static int RES_7F0A00BA = 2131361978;
    public static int RES_7F0A00B9 = 2131361977;
    public static int RES_7F0A008A = 2131361930;
    public static int RES_7F0A0054 = 2131361876;
    public static int RES_7F0A0044 = 2131361860;
    public static int RES_7F0A0043 = 2131361859;
    public static int RES_7F0A0041 = 2131361857;
    public static int RES_7F0A003D = 2131361853;
    public static int RES_7F0A003B = 2131361851;
    public static int RES_7F0A003A = 2131361850;
    public static int RES_7F0A0037 = 2131361847;
    public static int RES_7F0A0036 = 2131361846;
    public static int RES_7F0A0035 = 2131361845;
}
