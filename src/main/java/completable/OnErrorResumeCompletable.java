/*
 * Switches to a fallback completable when the source fails, and the mapper picks the fallback from
 * the error. One SequentialDisposable is given to downstream up front. It is handed the source's
 * disposable and later the fallback's. Only one switch happens: errors from the fallback are
 * forwarded without mapping.
 */
package completable;

import app.reactive.Completable;
import app.reactive.CompletableObserver;
import app.reactive.CompletableSource;

import functions.Function;

import disposables.Disposable;

import internal.SequentialDisposable;

import exceptions.CompositeException;
import exceptions.Exceptions;

public final class OnErrorResumeCompletable extends Completable {
    final CompletableSource source;
    final Function mapper;

    public OnErrorResumeCompletable(CompletableSource source, Function mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        SequentialDisposable sd = new SequentialDisposable();
        // Downstream is subscribed before the source so it already holds the container while the
        // source subscribes, even if the source signals synchronously.
        observer.onSubscribe(sd);
        source.subscribe(new ResumeObserver(observer, sd));
    }

    final class ResumeObserver implements CompletableObserver {
        final CompletableObserver downstream;
        final SequentialDisposable sequential;

        ResumeObserver(CompletableObserver observer, SequentialDisposable sequential) {
            this.downstream = observer;
            this.sequential = sequential;
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void onSubscribe(Disposable d) {
            // The source's disposable goes into the container that downstream holds.
            sequential.b(d);
        }

        @Override
        public void onError(Throwable error) {
            CompletableSource c;

            try {
                c = (CompletableSource) mapper.apply(error);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                // The mapper's own error comes first in the composite, followed by the source
                // error, which is the reverse of the order in OnErrorCompletable.
                downstream.onError(new CompositeException(e, error));
                return;
            }

            // A null fallback is reported as a NullPointerException whose cause is the original
            // error, and nothing is subscribed.
            if (c == null) {
                Throwable npe = new NullPointerException("The CompletableConsumable returned is null");
                npe.initCause(error);
                downstream.onError(npe);
                return;
            }

            c.subscribe(new ResumeInnerObserver());
        }

        final class ResumeInnerObserver implements CompletableObserver {
            ResumeInnerObserver() {
            }

            @Override
            public void onComplete() {
                downstream.onComplete();
            }

            @Override
            public void onSubscribe(Disposable d) {
                // The fallback's disposable goes into the same container that received the
                // source's.
                sequential.b(d);
            }

            @Override
            public void onError(Throwable e) {
                downstream.onError(e);
            }
        }
    }
}
