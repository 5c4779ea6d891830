/*
 * Stands for the Firebase datatransport TransportContext: a backend name, optional extras and a
 * priority. a() gives a builder whose priority starts at DEFAULT.
 */
package o;

import D.b_2;

public final class k_2 {
    public final String backendName;
    public final byte[] extras;
    public final y.a_2 priority;

    public k_2(String backendName, byte[] extras, y.a_2 priority) {
        this.backendName = backendName;
        this.extras = extras;
        this.priority = priority;
    }

    public static b_2 a() {
        b_2 builder = new b_2();
        builder.d = y.a_2.DEFAULT;
        return builder;
    }
}
