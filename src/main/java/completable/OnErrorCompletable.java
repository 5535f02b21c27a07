/*
 * Turns selected errors of a completable source into completion. Subscription and completion pass
 * straight through, so downstream holds the source's own disposable. On error the predicate
 * decides: true completes downstream, and false forwards the original error. For example, a
 * predicate that accepts only timeouts lets a timeout finish quietly, while any other error still
 * fails.
 */
package completable;

import app.reactive.Completable;
import app.reactive.CompletableObserver;
import app.reactive.CompletableSource;

import functions.Predicate;

import disposables.Disposable;

import exceptions.CompositeException;
import exceptions.Exceptions;

public final class OnErrorCompletable extends Completable {
    final CompletableSource source;
    final Predicate predicate;

    public OnErrorCompletable(CompletableSource source, Predicate predicate) {
        this.source = source;
        this.predicate = predicate;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        source.subscribe(new OnErrorObserver(observer));
    }

    final class OnErrorObserver implements CompletableObserver {
        private final CompletableObserver downstream;

        OnErrorObserver(CompletableObserver observer) {
            this.downstream = observer;
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Passing d directly means a downstream dispose reaches the source with no extra
            // layer.
            downstream.onSubscribe(d);
        }

        @Override
        public void onError(Throwable error) {
            boolean b;
            try {
                b = predicate.test(error);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                downstream.onError(new CompositeException(error, e));
                return;
            }

            if (b) {
                downstream.onComplete();
            } else {
                downstream.onError(error);
            }
        }
    }
}
