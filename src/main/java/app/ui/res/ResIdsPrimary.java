/*
 * Exposes 45 integer constants as public static fields, each named with the hexadecimal form of
 * its own value: RES_7F0800B0 holds 2131230896, which is 0x7F0800B0. The values are listed in
 * strictly descending order.
 */
package app.ui.res;

/**
 * The fields are not final, so Java does not fold them into callers as compile-time constants.
 * Code that uses them reads the current field value at run time, and a new value assigned to a
 * field is seen by every later reader.
 */
public abstract class ResIdsPrimary {
    public static int RES_7F0800B0 = 2131230896;
    public static int RES_7F0800AF = 2131230895;
    public static int RES_7F0800AE = 2131230894;
    public static int RES_7F0800AD = 2131230893;
    public static int RES_7F0800AC = 2131230892;
    public static int RES_7F0800AB = 2131230891;
    public static int RES_7F0800AA = 2131230890;
    public static int RES_7F0800A9 = 2131230889;
    public static int RES_7F0800A8 = 2131230888;
    /**
     * The sequence has gaps: no field exists for 0x7F0800A7, and further down the values jump, for
     * example from 0x7F080097 to 0x7F080093 and on to 0x7F080088. A name that is absent here has
     * no constant in this class.
     */
    public static int RES_7F0800A6 = 2131230886;
    public static int RES_7F0800A5 = 2131230885;
    public static int RES_7F0800A4 = 2131230884;
    public static int RES_7F0800A3 = 2131230883;
    public static int RES_7F0800A2 = 2131230882;
    public static int RES_7F0800A1 = 2131230881;
    public static int RES_7F0800A0 = 2131230880;
    public static int RES_7F08009F = 2131230879;
    public static int RES_7F08009E = 2131230878;
    public static int RES_7F08009D = 2131230877;
    public static int RES_7F080097 = 2131230871;
    public static int RES_7F080096 = 2131230870;
    public static int RES_7F080095 = 2131230869;
    public static int RES_7F080094 = 2131230868;
    public static int RES_7F080093 = 2131230867;
    public static int RES_7F080088 = 2131230856;
    public static int RES_7F080082 = 2131230850;
    public static int RES_7F080081 = 2131230849;
    public static int RES_7F080080 = 2131230848;
    public static int RES_7F08007E = 2131230846;
    public static int RES_7F08007D = 2131230845;
    public static int RES_7F08007B = 2131230843;
    public static int RES_7F080078 = 2131230840;
    public static int RES_7F080077 = 2131230839;
    public static int RES_7F080076 = 2131230838;
    public static int RES_7F080074 = 2131230836;
    public static int RES_7F080073 = 2131230835;
    public static int RES_7F080072 = 2131230834;
    public static int RES_7F08006D = 2131230829;
    public static int RES_7F08006C = 2131230828;
    public static int RES_7F08006B = 2131230827;
    public static int RES_7F08006A = 2131230826;
    public static int RES_7F080067 = 2131230823;
    public static int RES_7F080066 = 2131230822;
    public static int RES_7F080065 = 2131230821;
    public static int RES_7F080063 = 2131230819;
}
