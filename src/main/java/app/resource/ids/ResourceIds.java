/*
 * A public static, non-final integer identifier that any code with access can reassign.
 */
package app.resource.ids;

public abstract class ResourceIds {

    public static int resourceId = 2131230897;
}
