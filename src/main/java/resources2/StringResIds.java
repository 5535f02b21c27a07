/*
 * Exposes 12 non-final integer constants, each named with its value in hexadecimal (RES_7F121023
 * is 2131890211) and listed in descending order.
 */
package resources2;

public abstract class StringResIds {
    public static int RES_7F121023 = 2131890211;
    public static int RES_7F12101A = 2131890202;
    public static int RES_7F121012 = 2131890194;
    public static int RES_7F120F6F = 2131890031;
    public static int RES_7F120F6E = 2131890030;
    public static int RES_7F120F6D = 2131890029;
    public static int RES_7F120EA9 = 2131889833;
    public static int RES_7F120864 = 2131888228;
    public static int RES_7F1205C9 = 2131887561;
    public static int RES_7F1205C8 = 2131887560;
    public static int RES_7F120415 = 2131887125;
    public static int RES_7F12038C = 2131886988;
}
