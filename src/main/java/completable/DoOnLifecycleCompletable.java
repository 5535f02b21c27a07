/*
 * Mirrors a completable source while running user callbacks at each lifecycle point: subscription,
 * error, completion, disposal and termination. The wrapper sits between the source and downstream
 * and passes itself down as the disposable, so a downstream dispose runs onDispose before reaching
 * upstream. The upstream field also records state. Once it is set to DISPOSED after a failed
 * subscribe callback, later completions are ignored and later errors go to RxJavaPlugins. Callback
 * failures before the terminal signal turn into errors for downstream, while failures after it go
 * to RxJavaPlugins.
 */
package completable;

import app.reactive.Completable;
import app.reactive.CompletableObserver;
import app.reactive.CompletableSource;

import functions.Action;
import functions.Consumer;

import disposables.Disposable;

import internal.EmptyDisposable;
import internal.DisposableHelper;

import plugins.RxJavaPlugins;

import exceptions.CompositeException;
import exceptions.Exceptions;

public final class DoOnLifecycleCompletable extends Completable {
    final CompletableSource source;
    final Consumer onSubscribe;
    final Consumer onError;
    final Action onComplete;
    final Action onAfterComplete;
    final Action onTerminate;
    final Action onDispose;

    public DoOnLifecycleCompletable(CompletableSource source,
                                    Consumer onSubscribe,
                                    Consumer onError,
                                    Action onComplete,
                                    Action onAfterComplete,
                                    Action onTerminate,
                                    Action onDispose) {
        this.source = source;
        this.onSubscribe = onSubscribe;
        this.onError = onError;
        this.onComplete = onComplete;
        this.onAfterComplete = onAfterComplete;
        this.onTerminate = onTerminate;
        this.onDispose = onDispose;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        source.subscribe(new DoOnLifecycleObserver(observer));
    }

    final class DoOnLifecycleObserver implements CompletableObserver, Disposable {
        final CompletableObserver downstream;
        Disposable upstream;

        DoOnLifecycleObserver(CompletableObserver observer) {
            this.downstream = observer;
        }

        @Override
        public void onComplete() {
            // A subscribe callback that threw has already sent downstream an error, so a later
            // completion must not reach it.
            if (upstream == DisposableHelper.DISPOSED) {
                return;
            }
            // onComplete and then onAfterComplete run before downstream is told. If either throws,
            // downstream receives that error instead, and onTerminate is skipped because the
            // method returns before runFinally.
            try {
                onComplete.run();
                onAfterComplete.run();
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                downstream.onError(e);
                return;
            }

            downstream.onComplete();

            // onTerminate runs only after downstream has been signalled.
            runFinally();
        }

        @Override
        public void onSubscribe(Disposable d) {
            // The subscribe callback runs before the disposable is stored or passed down.
            try {
                onSubscribe.accept(d);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                // On failure the upstream is disposed and marked DISPOSED, and the error is
                // reported to downstream through EmptyDisposable.error, so downstream never
                // receives this wrapper.
                d.dispose();
                upstream = DisposableHelper.DISPOSED;
                EmptyDisposable.error(e, downstream);
                return;
            }

            // Only when validate accepts d is it stored and this wrapper, not d, passed down, so
            // downstream dispose calls go through onDispose.
            if (DisposableHelper.validate(upstream, d)) {
                upstream = d;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onError(Throwable error) {
            // After a failed subscribe callback downstream already has an error, so this one goes
            // to the global handler instead.
            if (upstream == DisposableHelper.DISPOSED) {
                RxJavaPlugins.onError(error);
                return;
            }
            // If onError throws, onAfterComplete is skipped. Either failure is combined with the
            // original error, original first, and downstream still gets an error and onTerminate
            // still runs.
            try {
                onError.accept(error);
                onAfterComplete.run();
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                error = new CompositeException(error, e);
            }

            downstream.onError(error);

            runFinally();
        }

        @Override
        public boolean isDisposed() {
            // Delegates to upstream, which is stored before downstream ever receives this wrapper.
            return upstream.isDisposed();
        }

        @Override
        public void dispose() {
            // A throwing onDispose is reported globally and does not stop upstream from being
            // disposed.
            try {
                onDispose.run();
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                RxJavaPlugins.onError(e);
            }
            upstream.dispose();
        }

        /**
         * Runs onTerminate after downstream has already terminated, so any failure can only go to
         * RxJavaPlugins.
         */
        void runFinally() {
            try {
                onTerminate.run();
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                RxJavaPlugins.onError(e);
            }
        }
    }
}
