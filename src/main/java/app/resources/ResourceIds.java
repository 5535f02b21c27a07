package app.resources;

/**
 * Public and non-final, so any code can reassign this value at runtime.
 */
public abstract class ResourceIds {
    public static int resourceId = 2131362582;
}
