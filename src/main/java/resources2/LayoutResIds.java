/*
 * Exposes 38 integer constants as non-final public static fields, each named with its value in
 * hexadecimal; RES_7F0A0325, for example, holds 2131362597. Values are listed in descending order.
 */
package resources2;

/**
 * Because the fields are not final, Java does not inline them into callers. Each use reads the
 * field at run time, so later reassignment is visible to all readers.
 */
public abstract class LayoutResIds {
    public static int RES_7F0A0325 = 2131362597;
    public static int RES_7F0A0195 = 2131362197;
    public static int RES_7F0A016E = 2131362158;
    public static int RES_7F0A00B7 = 2131361975;
    public static int RES_7F0A00B2 = 2131361970;
    public static int RES_7F0A0059 = 2131361881;
    /**
     * From this field down to RES_7F0A0011, the 32 values are consecutive, running from 2131361840
     * to 2131361809 one step at a time. Above this run, the values jump irregularly.
     */
    public static int RES_7F0A0030 = 2131361840;
    public static int RES_7F0A002F = 2131361839;
    public static int RES_7F0A002E = 2131361838;
    public static int RES_7F0A002D = 2131361837;
    public static int RES_7F0A002C = 2131361836;
    public static int RES_7F0A002B = 2131361835;
    public static int RES_7F0A002A = 2131361834;
    public static int RES_7F0A0029 = 2131361833;
    public static int RES_7F0A0028 = 2131361832;
    public static int RES_7F0A0027 = 2131361831;
    public static int RES_7F0A0026 = 2131361830;
    public static int RES_7F0A0025 = 2131361829;
    public static int RES_7F0A0024 = 2131361828;
    public static int RES_7F0A0023 = 2131361827;
    public static int RES_7F0A0022 = 2131361826;
    public static int RES_7F0A0021 = 2131361825;
    public static int RES_7F0A0020 = 2131361824;
    public static int RES_7F0A001F = 2131361823;
    public static int RES_7F0A001E = 2131361822;
    public static int RES_7F0A001D = 2131361821;
    public static int RES_7F0A001C = 2131361820;
    public static int RES_7F0A001B = 2131361819;
    public static int RES_7F0A001A = 2131361818;
    public static int RES_7F0A0019 = 2131361817;
    public static int RES_7F0A0018 = 2131361816;
    public static int RES_7F0A0017 = 2131361815;
    public static int RES_7F0A0016 = 2131361814;
    public static int RES_7F0A0015 = 2131361813;
    public static int RES_7F0A0014 = 2131361812;
    public static int RES_7F0A0013 = 2131361811;
    public static int RES_7F0A0012 = 2131361810;
    public static int RES_7F0A0011 = 2131361809;
}
