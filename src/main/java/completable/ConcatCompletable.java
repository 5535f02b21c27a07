/*
 * Runs an array of completable sources strictly one after another and completes after the last one
 * finishes. A single chain object holds the downstream's disposable and observes every source, so
 * each completion re-enters drain to start the next source. An error from any source is forwarded
 * at once, and the remaining sources are never subscribed. An empty array completes immediately.
 */
package completable;

import app.reactive.Completable;
import app.reactive.CompletableObserver;
import app.reactive.CompletableSource;

import internal.SequentialDisposable;

import disposables.Disposable;

import java.util.concurrent.atomic.AtomicInteger;

public final class ConcatCompletable extends Completable {
    final CompletableSource[] sources;

    public ConcatCompletable(CompletableSource[] sources) {
        this.sources = sources;
    }

    @Override
    public void subscribeActual(CompletableObserver observer) {
        ConcatCompletableChain conn = new ConcatCompletableChain(observer, sources);
        // Downstream gets the disposable container before the first source is subscribed, so it
        // can dispose at any point in the chain.
        observer.onSubscribe(conn.disposables);
        conn.drain();
    }

    static final class ConcatCompletableChain extends AtomicInteger implements CompletableObserver {

        private static final long serialVersionUID = -7965400327305809232L;
        final SequentialDisposable disposables;
        final CompletableObserver downstream;
        final CompletableSource[] sources;
        /**
         * Position of the next source to subscribe; only the thread that owns the drain loop
         * touches it.
         */
        int index;

        ConcatCompletableChain(CompletableObserver downstream, CompletableSource[] sources) {
            this.downstream = downstream;
            this.sources = sources;
            this.disposables = new SequentialDisposable();
        }

        @Override
        public void onComplete() {
            drain();
        }

        @Override
        public void onSubscribe(Disposable d) {
            disposables.a(d);
        }

        // Subscribes to the sources one after another; the counter turns reentrant calls into loop passes.
        void drain() {
            if (disposables.isDisposed()) {
                return;
            }

            // Only the caller that moves the counter up from zero runs the loop. A reentrant call,
            // such as a source completing synchronously inside subscribe, only raises the counter,
            // so the loop makes one more pass. With two synchronous sources: the counter goes to 1
            // and source 0 is subscribed; its completion raises the counter to 2; the decrement to
            // 1 loops and source 1 is subscribed; the counter goes to 2 and back to 1; then index
            // 2 equals the length and downstream completes.
            if (getAndIncrement() != 0) {
                return;
            }

            CompletableSource[] calls = sources;

            do {
                if (disposables.isDisposed()) {
                    return;
                }

                int idx = index++;

                // Reaching the end of the array means every source has completed.
                if (idx == calls.length) {
                    downstream.onComplete();
                    return;
                }

                calls[idx].subscribe(this);

            } while (decrementAndGet() != 0);
        }
        @Override
        public void onError(Throwable error) {
            // No further sources start after an error, because drain is called only from
            // onComplete and subscribeActual.
            downstream.onError(error);
        }
    }
}
