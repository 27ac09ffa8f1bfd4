// Stands in for androidx LiveDataReactiveStreams under its short name: a = fromPublisher.
package androidx.lifecycle;

import org.reactivestreams.Publisher;

public final class m_2 {

    private m_2() {
    }

    public static <T> LiveData<T> a(Publisher<T> publisher) {
        return LiveDataReactiveStreams.fromPublisher(publisher);
    }
}
