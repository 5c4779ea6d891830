/*
 * Stands for the Play-services ConnectionResult: 0 is success, other codes name the failure (10 is
 * DEVELOPER_ERROR).
 */
package app.common;

public final class ApiStatus {
    public final int code;

    public ApiStatus(int code) {
        this.code = code;
    }
}
