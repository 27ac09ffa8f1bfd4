// Stands in for androidx.lifecycle.LiveDataReactiveStreams: a LiveData subscribed to a Reactive Streams Publisher while it is active.
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import java.util.concurrent.atomic.AtomicReference;

public final class LiveDataReactiveStreams {

    private LiveDataReactiveStreams() {
    }

    public static <T> LiveData<T> fromPublisher(Publisher<T> publisher) {
        return new PublisherLiveData<>(publisher);
    }

    private static final class PublisherLiveData<T> extends LiveData<T> {
        private final Publisher<T> publisher;
        private final AtomicReference<ValueSubscriber> subscriber = new AtomicReference<>();

        PublisherLiveData(Publisher<T> publisher) {
            this.publisher = publisher;
        }

        @Override
        protected void onActive() {
            ValueSubscriber next = new ValueSubscriber();
            subscriber.set(next);
            publisher.subscribe(next);
        }

        @Override
        protected void onInactive() {
            ValueSubscriber current = subscriber.getAndSet(null);
            if (current != null) {
                current.cancel();
            }
        }

        /** Posts every item; the subscription is cancelled when the LiveData goes inactive. */
        private final class ValueSubscriber implements Subscriber<T> {
            private final AtomicReference<Subscription> subscription = new AtomicReference<>();

            @Override
            public void onSubscribe(Subscription s) {
                if (subscription.compareAndSet(null, s)) {
                    s.request(Long.MAX_VALUE);
                } else {
                    s.cancel();
                }
            }

            @Override
            public void onNext(T item) {
                postValue(item);
            }

            @Override
            public void onError(Throwable error) {
                subscriber.compareAndSet(this, null);
                // Like AndroidX: a LiveData has no error channel, so an error fails on the main thread.
                new Handler(Looper.getMainLooper()).post(() -> {
                    throw new RuntimeException("Publisher behind a LiveData signalled an error", error);
                });
            }

            @Override
            public void onComplete() {
                subscriber.compareAndSet(this, null);
            }

            void cancel() {
                Subscription s = subscription.getAndSet(null);
                if (s != null) {
                    s.cancel();
                }
            }
        }
    }
}
