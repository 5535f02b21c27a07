/*
 * Declares a final Registry subclass that adds nothing to the inherited list and map.
 */
package app.flow;

public final class AppRegistry extends Registry {
}
