// Stands in for okhttp3.Protocol; each constant hands on to the real one.
package T2;

import okhttp3.Protocol;

public enum B_2 {
    HTTP_1_1(Protocol.HTTP_1_1);

    final Protocol protocol;

    B_2(Protocol protocol) {
        this.protocol = protocol;
    }
}
