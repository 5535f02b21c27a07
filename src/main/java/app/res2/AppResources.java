/*
 * Exposes one integer identifier through a public, non-final static field.
 */
package app.res2;

public abstract class AppResources {
    public static int LAYOUT_ROOT_ID = 2131953004;
}
