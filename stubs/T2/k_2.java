// Stands in for okhttp3.ConnectionPool; holds the real pool.
package T2;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;

public final class k_2 {
    final ConnectionPool pool;

    public k_2(int maxIdleConnections, long keepAliveDuration, TimeUnit unit) {
        this.pool = new ConnectionPool(maxIdleConnections, keepAliveDuration, unit);
    }
}
