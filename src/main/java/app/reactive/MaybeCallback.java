/*
 * Declares four callbacks: success with a value, error, completion, and receipt of a subscription
 * handle.
 */
package app.reactive;

public interface MaybeCallback {
    void onSuccess(Object value);

    void onError(Throwable e);

    void onSubscribe(we.b_2 d);

    void onComplete();
}
