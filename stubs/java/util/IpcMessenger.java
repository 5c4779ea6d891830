/*
 * Stands for the Play-services Objects.ToStringHelper (R8 gave it this name): builds
 * "SimpleName{name=value, ...}" for an object. add takes the value first, then its name.
 */
package util;

import java.util.ArrayList;

public final class IpcMessenger {
    private final Object instance;
    private final ArrayList<String> fields = new ArrayList<>();

    public IpcMessenger(Object instance) {
        this.instance = instance;
    }

    public IpcMessenger add(Object value, String name) {
        fields.add(name + "=" + value);
        return this;
    }

    @Override
    public String toString() {
        return instance.getClass().getSimpleName() + "{" + String.join(", ", fields) + "}";
    }
}
