/*
 * Declares a single subscribe method through which a MaybeCallback is handed to the source.
 */
package app.reactive;

public interface MaybeSource {
    void subscribe(MaybeCallback callback);
}
