// Stands in for Volley.newRequestQueue; hands on to Volley's DiskBasedCache, BasicNetwork and HurlStack.
package W;

import android.content.Context;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

import V.o_2;

public final class k_2 {
    private k_2() {
    }

    // newRequestQueue
    public static o_2 a(Context context) {
        o_2 queue = new o_2(new DiskBasedCache(new File(context.getCacheDir(), "volley")), new BasicNetwork(new HurlStack()));
        queue.start();
        return queue;
    }
}
