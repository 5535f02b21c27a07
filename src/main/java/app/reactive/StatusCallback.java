/*
 * Declares callbacks for start with a disposable handle, for completion without a value, and for
 * error.
 */
package app.reactive;

public interface StatusCallback {
    void onDone();

    void onError(Throwable e);

    void onStarted(we.b_2 disposable);
}
