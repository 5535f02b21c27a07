/*
 * Contract for turning one untyped object into another untyped object.
 */
package functions;

public interface Mapper {
    public abstract Object apply(Object object);
}
