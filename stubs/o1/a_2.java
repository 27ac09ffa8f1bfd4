// Stands in for io.reactivex.subjects.BehaviorSubject; hands on to a wrapped BehaviorSubject.
package o1;

import io.reactivex.subjects.BehaviorSubject;

import U0.f_2;

public final class a_2<T> {
    private final BehaviorSubject<T> subject;

    private a_2(BehaviorSubject<T> subject) {
        this.subject = subject;
    }

    // create
    public static <T> a_2<T> F() {
        return new a_2<>(BehaviorSubject.<T>create());
    }

    // onNext
    public void g(T value) {
        subject.onNext(value);
    }

    // getValue
    public T G() {
        return subject.getValue();
    }

    // hide
    public f_2<T> n() {
        return new f_2<>(subject.hide());
    }
}
