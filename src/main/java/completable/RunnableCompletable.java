/*
 * Runs an Action synchronously when subscribed and reports the outcome: completion on a normal
 * return, onError on a throw.
 */
package completable;

import app.reactive.Completable;
import app.reactive.CompletableObserver;

import functions.Action;

import disposables.Disposable;
import disposables.Disposables;

import exceptions.Exceptions;

public final class RunnableCompletable extends Completable {
    final Action runnable;

    public RunnableCompletable(Action runnable) {
        this.runnable = runnable;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        Disposable d = Disposables.b();
        observer.onSubscribe(d);
        try {
            runnable.run();
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            // Once the observer has disposed, the outcome is dropped, so a late error reaches no
            // handler.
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
