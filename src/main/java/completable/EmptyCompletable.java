/*
 * Provides one shared completable that completes every subscriber at once through
 * EmptyDisposable.complete; the private constructor keeps INSTANCE the only instance.
 */
package completable;

import app.reactive.Completable;
import app.reactive.CompletableObserver;

import internal.EmptyDisposable;

public final class EmptyCompletable extends Completable {
    public static final Completable INSTANCE = new EmptyCompletable();

    @Override
    public void subscribeActual(CompletableObserver observer) {
        EmptyDisposable.complete(observer);
    }
    private EmptyCompletable() {
    }
}
