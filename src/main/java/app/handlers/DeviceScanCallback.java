/*
 * Keeps only BLE scan results that have a name and have not been seen before, and posts each new
 * one to the UI thread for the printer screen. The address set lives on PrinterActivity and is
 * shared by every result, so a device reappears only after that set is cleared.
 */
package app.handlers;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import com.nordatra.print.PrinterActivity;

import java.util.HashSet;

// Recibe los dispositivos que encuentra el escaneo BLE.
public final class DeviceScanCallback extends ScanCallback {
    public final PrinterStatusListener scanner;

    public DeviceScanCallback(PrinterStatusListener scanner) {
        this.scanner = scanner;
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        BluetoothDevice device = result.getDevice();
        String nom = null;
        try {
            // getName can throw SecurityException when the Bluetooth permission is missing. The
            // name then stays null and the device is skipped like an unnamed one.
            nom = device.getName();
        } catch (SecurityException ignored) {}
        if (nom == null || nom.length() <= 0) return;
        String direccion = device.getAddress();
        PrinterStatusListener s = this.scanner;
        PrinterActivity printerActivity = s.activity;
        HashSet<String> foundAddresses = printerActivity.foundAddresses;
        // A scan reports the same device many times; this check lets each address reach the UI
        // once.
        if (foundAddresses.contains(direccion)) return;
        foundAddresses.add(direccion);
        printerActivity.runOnUiThread(new ApiRequestTask(s, nom, direccion, 16));
    }
}
