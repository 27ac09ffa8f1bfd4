// Stands in for Volley's RequestQueue under its short name; it is one.
package V;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.RequestQueue;

public class o_2 extends RequestQueue {
    public o_2(Cache cache, Network network) {
        super(cache, network);
    }
}
