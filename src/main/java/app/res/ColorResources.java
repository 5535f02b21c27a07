package app.res;

/**
 * These ints are public, static and not final, so they are not compile-time constants. They cannot
 * be case labels in a switch, and a reassignment is seen by every later reader.
 */
public abstract class ColorResources {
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
}
