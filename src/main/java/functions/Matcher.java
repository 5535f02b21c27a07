/*
 * Contract for a yes-or-no test on one untyped object.
 */
package functions;

public interface Matcher {
    public abstract boolean test(Object object);
}
