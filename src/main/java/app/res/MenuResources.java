/*
 * Keeps a single menu resource identifier as a literal static int.
 */
package app.res;

public abstract class MenuResources {
    public static int menuA = 2131689604;
}
