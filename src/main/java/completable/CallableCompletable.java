/*
 * Runs a Callable synchronously on the subscribing thread and discards whatever it returns. A
 * throw becomes onError, and a normal return becomes onComplete.
 */
package completable;

import app.reactive.Completable;
import app.reactive.CompletableObserver;

import disposables.Disposable;
import disposables.Disposables;

import exceptions.Exceptions;

import java.util.concurrent.Callable;

public final class CallableCompletable extends Completable {
    final Callable callable;

    public CallableCompletable(Callable callable) {
        this.callable = callable;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        Disposable d = Disposables.b();
        observer.onSubscribe(d);
        try {
            callable.call();
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            // If the observer disposed during the call, neither signal is delivered and the
            // throwable is dropped.
            if (!d.isDisposed()) {
                observer.onError(e);
            }
            return;
        }

        if (!d.isDisposed()) {
            observer.onComplete();
        }
    }
}
