/*
 * Holds one mutable static int resource id; any write changes the value for every reader.
 */
package resources;

public abstract class ResourceIds {
    public static int resourceId = 0x7f0a0312;
}
