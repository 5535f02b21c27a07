/*
 * Contract for merging two untyped objects into one untyped result.
 */
package functions;

public interface BinaryOperation {
    public abstract Object combine(Object object, Object other);
}
