/*
 * A public static, non-final integer identifier that any code with access can reassign.
 */
package identifiers;

public abstract class AltResourceIds {

    public static int resourceId = 2131362579;
}
