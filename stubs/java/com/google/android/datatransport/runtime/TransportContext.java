/*
 * Stands for the Firebase datatransport TransportContext: a backend name, optional extras and a
 * priority. builder() gives a Builder whose priority starts at DEFAULT; build() needs a backend
 * name and a priority.
 */
package com.google.android.datatransport.runtime;

import com.google.android.datatransport.Priority;

public final class TransportContext {
    public static final class Builder {
        private String backendName;
        private byte[] extras;
        private Priority priority;

        public Builder setBackendName(String name) {
            if (name == null) throw new NullPointerException("Null backendName");
            backendName = name;
            return this;
        }

        public Builder setExtras(byte[] extras) {
            this.extras = extras;
            return this;
        }

        public Builder setPriority(Priority priority) {
            if (priority == null) throw new NullPointerException("Null priority");
            this.priority = priority;
            return this;
        }

        public TransportContext build() {
            String missing = (backendName == null ? " backendName" : "") + (priority == null ? " priority" : "");
            if (!missing.isEmpty()) throw new IllegalStateException("Missing required properties:" + missing);
            return new TransportContext(backendName, extras, priority);
        }
    }

    public final String backendName;
    public final byte[] extras;
    public final Priority priority;

    /**
     * Unlike the library, whose abstract TransportContext is made only through its builder's
     * checked build(), this stub has a public constructor that takes a null backend name or
     * priority unchecked.
     */
    public TransportContext(String backendName, byte[] extras, Priority priority) {
        this.backendName = backendName;
        this.extras = extras;
        this.priority = priority;
    }

    public static Builder builder() {
        return new Builder().setPriority(Priority.DEFAULT);
    }
}
