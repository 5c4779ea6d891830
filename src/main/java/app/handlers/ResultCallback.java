/*
 * Single-method callback that receives one string result.
 */
package app.handlers;

public interface ResultCallback {
    void onResult(String str);
}
