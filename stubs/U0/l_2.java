// Stands in for io.reactivex.SingleSource; it is one.
package U0;

import io.reactivex.SingleSource;

public interface l_2<T> extends SingleSource<T> {
}
