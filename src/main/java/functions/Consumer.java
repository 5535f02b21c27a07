/*
 * Contract for an action that takes one untyped object and returns nothing.
 */
package functions;

public interface Consumer {
    public abstract void accept(Object object);
}
