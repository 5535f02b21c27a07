/*
 * Subscribes each observer straight to the wrapped source, so every signal and the source's own
 * disposable reach it unchanged.
 */
package completable;

import app.reactive.Completable;
import app.reactive.CompletableObserver;
import app.reactive.CompletableSource;

public final class PassthroughCompletable extends Completable {
    final CompletableSource source;

    public PassthroughCompletable(CompletableSource source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        source.subscribe(observer);
    }
}
