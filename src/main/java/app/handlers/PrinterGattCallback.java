/*
 * Receives GATT events for the shared BluetoothPrinterManager and updates its fields. A connect
 * starts service discovery, a disconnect clears the write characteristic, discovery picks a
 * writable characteristic and reports ready, and each write acknowledgment wakes the thread
 * waiting in write(). Errors and state changes go to the manager's current listener, which may be
 * null.
 */
package app.handlers;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import java.util.List;

// Eventos de la impresora Bluetooth.
public final class PrinterGattCallback extends BluetoothGattCallback {
    public final BluetoothPrinterManager manager;

    public PrinterGattCallback(BluetoothPrinterManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        BluetoothPrinterManager s = this.manager;
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // Solo descubrir servicios; el MTU se negocia mas abajo.
            try { gatt.discoverServices(); } catch (SecurityException e) {
                PrinterListener cb = s.listener; if (cb != null) cb.onError("Falta permiso Bluetooth."); }
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // With the characteristic cleared, isReady turns false and write refuses to send until
            // a later discovery picks a characteristic again.
            s.characteristic = null;
            PrinterListener cb = s.listener;
            if (cb != null) cb.onDisconnected();
        }
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        // 23 is the default ATT MTU, and only larger values replace it. write uses mtu - 3 bytes
        // per chunk, so an MTU of 200 gives 197.
        if (mtu > 23) {
            this.manager.mtu = mtu;
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        List<BluetoothGattService> services = gatt.getServices();
        BluetoothPrinterManager s = this.manager;
        BluetoothGattCharacteristic bestCharacteristic = null;
        search:
        for (BluetoothGattService serv : services) {
            for (BluetoothGattCharacteristic ch : serv.getCharacteristics()) {
                int properties = ch.getProperties();
                // Property bit 8 is plain write and bit 4 is write without response; a
                // characteristic with either one qualifies.
                if ((((8 & properties) != 0) || ((properties & 4) != 0))) {
                    String servUuid = serv.getUuid().toString().toLowerCase();
                    // A writable characteristic in a service whose UUID contains one of these
                    // fragments is taken at once and ends both loops. Otherwise the first writable
                    // one found is kept as a fallback.
                    boolean conocida = servUuid.contains("18f0") || servUuid.contains("ff00")
                            || servUuid.contains("ffe0") || servUuid.contains("49535343")
                            || servUuid.contains("e7810a71");
                    if (conocida) { bestCharacteristic = ch; break search; }
                    if (bestCharacteristic == null) bestCharacteristic = ch;
                }
            }
        }
        s.characteristic = bestCharacteristic;
        if (bestCharacteristic == null) {
            PrinterListener cb = s.listener;
            if (cb != null) cb.onError("La impresora no expone una caracteristica de escritura.");
            return;
        }
        // The larger MTU is requested only after a characteristic has been chosen. onReady fires
        // without waiting for onMtuChanged, so the first writes may still go out in 20-byte
        // chunks.
        try { gatt.requestMtu(200); } catch (Exception ignored) {}
        PrinterListener cb = s.listener;
        if (cb != null) cb.onReady();
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        BluetoothPrinterManager s = this.manager;
        // writeDone is set under writeLock and notifyAll is called, so write() stops waiting for
        // the chunk it just sent.
        synchronized (s.writeLock) {
            s.writeDone = true;
            s.writeLock.notifyAll();
        }
    }
}
