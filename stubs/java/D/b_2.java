/*
 * Stands for the Firebase datatransport TransportContext.Builder: j sets the backend name, c holds
 * the extras and d the priority; a() builds the context and needs a backend name and a priority.
 */
package D;

import o.k_2;

public final class b_2 {
    private String backendName;
    public byte[] c;
    public y.a_2 d;

    public b_2 j(String name) {
        if (name == null) throw new NullPointerException("Null backendName");
        backendName = name;
        return this;
    }

    public k_2 a() {
        String missing = (backendName == null ? " backendName" : "") + (d == null ? " priority" : "");
        if (!missing.isEmpty()) throw new IllegalStateException("Missing required properties:" + missing);
        return new k_2(backendName, c, d);
    }
}
