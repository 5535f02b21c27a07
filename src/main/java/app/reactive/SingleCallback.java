/*
 * Declares three callbacks: onStart, onSuccess with a value, and onError with a throwable.
 */
package app.reactive;

public interface SingleCallback {
    void onSuccess(Object value);

    void onError(Throwable e);

    void onStart();
}
