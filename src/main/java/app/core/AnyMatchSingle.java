/*
 * Produces a single Boolean result: true as soon as any upstream item passes the predicate, false
 * if the source completes first. subscribeActual wraps each subscriber in an AnyMatchObserver,
 * which tests every onNext value and, on the first match, disposes upstream and succeeds. If the
 * predicate throws, upstream is disposed and the error goes downstream. asMaybe offers the same
 * test as an observable through AnyMatchObservable, passed through RxPlugins.onAssembly.
 */
package app.core;

import io.reactivex.internal.disposables.DisposableHelper;

public final class AnyMatchSingle extends RxSingle implements FusibleToObservable {
    public final RxObservableSource source;
    public final RxPredicate predicate;

    public static final class AnyMatchObserver implements RxObserver, RxDisposable {
        public final RxSingleObserver downstream;
        public final RxPredicate predicate;
        public RxDisposable upstream;
        /**
         * Set once a result or error has gone downstream; after that, items and completion are
         * ignored and errors go to RxPlugins.
         */
        public boolean done;

        public AnyMatchObserver(RxSingleObserver observer, RxPredicate predicate) {
            downstream = observer;
            this.predicate = predicate;
        }

        @Override
        public void onSubscribe(RxDisposable d) {
            // validate accepts only the first subscription, so downstream receives onSubscribe at
            // most once.
            if (DisposableHelper.validate(upstream, d)) {
                upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(Object value) {
            if (done) {
                return;
            }
            boolean b;
            try {
                b = predicate.test(value);
            } catch (Throwable ex) {
                // Fatal errors are rethrown here; any other error cancels the source before it is
                // reported, so no more items arrive.
                RxExceptions.throwIfFatal(ex);
                upstream.dispose();
                onError(ex);
                return;
            }

            if (b) {
                // done is set before disposing, so an item or completion still arriving is dropped
                // and only one result is sent.
                done = true;
                upstream.dispose();
                downstream.onSuccess(Boolean.TRUE);
            }
        }

        @Override
        public void dispose() {
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void onComplete() {
            // Completion without a match gives FALSE, which is also the result for an empty
            // source.
            if (!done) {
                done = true;
                downstream.onSuccess(Boolean.FALSE);
            }
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                // A result has already been sent, so a late error cannot reach downstream and goes
                // to the global RxPlugins handler.
                RxPlugins.onError(t);
            } else {
                done = true;
                downstream.onError(t);
            }
        }
    }

    public AnyMatchSingle(RxObservableSource source, RxPredicate predicate) {
        this.source = source;
        this.predicate = predicate;
    }

    @Override
    public RxObservable asMaybe() {
        return RxPlugins.onAssembly(new AnyMatchObservable(source, predicate));
    }

    @Override
    public void subscribeActual(RxSingleObserver observer) {
        source.subscribe(new AnyMatchObserver(observer, predicate));
    }
}
