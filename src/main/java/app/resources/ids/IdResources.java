/*
 * Keeps three resource identifiers as literal static ints, apart from app.res.
 */
package app.resources.ids;

public abstract class IdResources {
    public static int resourceIdOne = 2131362138;
    public static int resourceIdTwo = 2131362448;
    public static int resourceIdThree = 2131362584;
}
