/*
 * Callbacks for printer readiness, disconnection and error messages.
 */
package app.handlers;

// Avisos del manager Bluetooth de la impresora.
public interface PrinterListener {
    void onReady();
    void onDisconnected();
    void onError(String message);
}
