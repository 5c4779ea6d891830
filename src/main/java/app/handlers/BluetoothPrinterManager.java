/*
 * Holds the app's single BLE link to a printer and sends bytes to it in chunks. connect opens a
 * GATT connection with PrinterGattCallback, which later fills in the characteristic and MTU and
 * tells the listener. write blocks with sleeps and waits between chunks, so it belongs on a
 * background thread. The callback and write share writeLock and writeDone to pace acknowledged
 * writes.
 */
package app.handlers;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

// Manager Bluetooth centralizado. Todos los activities usan la misma conexion.
public final class BluetoothPrinterManager {

    // ===== Singleton global (una sola conexion Bluetooth para toda la app) =====
    public static BluetoothPrinterManager instance;
    /**
     * Creates the instance on the first call; synchronized so that two threads cannot build two
     * managers. Later calls ignore the context they pass.
     */
    public static synchronized BluetoothPrinterManager getInstance(Context ctx) {
        if (instance == null) instance = new BluetoothPrinterManager(ctx);
        return instance;
    }

    // ===== Estado =====
    public final Context     context;
    public BluetoothAdapter  adapter;
    public BluetoothGatt     gatt;
    public BluetoothGattCharacteristic characteristic;
    public final Handler     handler           = new Handler(Looper.getMainLooper());
    public boolean           scanning          = false;
    public DeviceScanCallback scanCallback;
    public PrinterListener   listener;

    // MTU real negociado (23 = valor por defecto).
    public volatile int mtu = 23;

    // Sincronizacion real: set por onCharacteristicWrite, esperado en write().
    public final Object  writeLock = new Object();
    public volatile boolean writeDone = false;

    // ===== Constructor =====
    public BluetoothPrinterManager(Context ctx) {
        // Only the application context is kept, so this long-lived singleton never holds on to an
        // activity.
        context = ctx.getApplicationContext();
        BluetoothManager bm = (BluetoothManager)
                context.getSystemService(Context.BLUETOOTH_SERVICE);
        // When there is no BluetoothManager the adapter stays null, and every connect reports "Sin
        // Bluetooth.".
        if (bm != null) adapter = bm.getAdapter();
    }

    // ===== GATT callback (se crea UNA vez) =====
    public final PrinterGattCallback gattCallback = new PrinterGattCallback(this);

    // ===== Conexion =====
    public void connect(String address, PrinterListener l) {
        // The listener is replaced before any check, so even an immediate error, and every later
        // GATT event, goes to the newest caller.
        listener = l;   // siempre actualizar al llamar connect
        if (adapter == null) { 
            l.onError("Sin Bluetooth."); 
            return; 
        }
        try {
            BluetoothDevice dev = adapter.getRemoteDevice(address);
            // Any earlier GATT link is closed first so only one connection exists. The
            // characteristic stays null until discovery on the new link picks one.
            if (gatt != null) {
                try { gatt.close(); } catch (Exception ignored) {}
                gatt = null;
            }
            characteristic = null;
            // autoConnect false requests a direct connection, and TRANSPORT_LE forces BLE on
            // dual-mode devices.
            gatt = dev.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        } catch (Exception e) {
            l.onError("No se pudo conectar: " + e.getMessage());
        }
    }

    public void write(byte[] data) throws Exception {
        BluetoothGattCharacteristic ch = characteristic;
        if (ch == null || gatt == null) throw new Exception("Sin impresora conectada.");

        // Con NO_RESPONSE no hay ACK del stack: se espera un poco entre paquetes.
        int writeType;
        // Write without response is used only when the characteristic offers it and lacks plain
        // write. When both are offered, the acknowledged type is used.
        if ((ch.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0
                && (ch.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) == 0) {
            writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
        } else {
            writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;
        }

        // Each chunk is the MTU minus the 3-byte ATT header, but never under 20. The default 23
        // gives 20 and an MTU of 200 gives 197, so 450 bytes go out as 197, 197 and 56.
        int maxChunk = Math.max(20, mtu - 3);

        int offset = 0;
        while (offset < data.length) {
            int end = Math.min(offset + maxChunk, data.length);
            byte[] chunk = new byte[end - offset];
            System.arraycopy(data, offset, chunk, 0, chunk.length);

            boolean sent = false;
            for (int attempt = 0; attempt < 6 && !sent; attempt++) {
                // writeDone is reset before each attempt, so the wait below ends only on an
                // acknowledgment that arrives after this send.
                synchronized (writeLock) { writeDone = false; }
                try {
                    // From Android 13 the value is passed with the call, which returns a status
                    // code. Older versions set the type and value on the characteristic and get a
                    // boolean back.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        sent = gatt.writeCharacteristic(ch, chunk, writeType)
                                == BluetoothGatt.GATT_SUCCESS;
                    } else {
                        ch.setWriteType(writeType);
                        ch.setValue(chunk);
                        sent = gatt.writeCharacteristic(ch);
                    }
                } catch (Exception e) {
                    sent = false;
                }
                // Up to six attempts with 60 ms after each failure, so a busy stack gets about 300
                // ms before the send is abandoned with an exception.
                if (!sent) Thread.sleep(60);
            }

            if (!sent) throw new Exception("La impresora rechazo el envio.");

            if (writeType == BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT) {
                // WITH_RESPONSE: confirmar ACK de la BLE antes de continuar.
                synchronized (writeLock) {
                    // Waits up to 3 seconds for onCharacteristicWrite, waking every 200 ms to
                    // check the flag. If the deadline passes, the loop moves on to the next chunk.
                    long deadline = System.currentTimeMillis() + 3000;
                    while (!writeDone && System.currentTimeMillis() < deadline) {
                        writeLock.wait(200);
                    }
                }
            } else {
                // NO_RESPONSE: esperar a que la impresora procese el buffer BLE interno.
                Thread.sleep(40);
            }

            offset = end;
        }

        // Pequena pausa final para que termine el ultimo paquete.
        Thread.sleep(80);
    }

    /**
     * Ready means a GATT object exists and discovery has chosen a writable characteristic; a
     * disconnect clears the characteristic and so turns this false.
     */
    public boolean isReady() { BluetoothGatt g = gatt; return g != null && characteristic != null; }
}
