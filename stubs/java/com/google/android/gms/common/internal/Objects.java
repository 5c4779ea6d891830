/*
 * Stands for the Play-services Objects, only its ToStringHelper: toStringHelper(instance) builds
 * "SimpleName{name=value, ...}" for an object, one add(name, value) per field.
 */
package com.google.android.gms.common.internal;

import java.util.ArrayList;

public final class Objects {
    public static ToStringHelper toStringHelper(Object instance) {
        return new ToStringHelper(instance);
    }

    public static final class ToStringHelper {
        private final Object instance;
        private final ArrayList<String> fields = new ArrayList<>();

        private ToStringHelper(Object instance) {
            this.instance = instance;
        }

        public ToStringHelper add(String name, Object value) {
            fields.add(name + "=" + value);
            return this;
        }

        @Override
        public String toString() {
            return instance.getClass().getSimpleName() + "{" + String.join(", ", fields) + "}";
        }
    }
}
