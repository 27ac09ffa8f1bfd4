// Stands in for RxAndroid's AndroidSchedulers; hands on to Schedulers.from over the main Looper.
package T0;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class b_2 {
    private static final Scheduler MAIN = Schedulers.from(command -> new Handler(Looper.getMainLooper()).post(command));

    private b_2() {
    }

    // mainThread
    public static Scheduler c() {
        return MAIN;
    }
}
