/*
 * One instance is created per printer button, and onClick switches on its mode. Start defers to
 * PrinterActivity.startPrinting, and stop sends a stop action to PrintService. Scan clears the
 * previous results and runs a Bluetooth LE scan for ten seconds. Test print writes a built page
 * straight to the shared BluetoothPrinterManager. Queue check runs on a worker thread, and the
 * last mode opens the printing admin page in a WebView.
 */
package app.handlers;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.nordatra.print.PrintService;
import com.nordatra.print.PrinterActivity;
import com.nordatra.print.WebViewActivity;

import app.printer.PrinterUtils;

// PrinterControlClickListener — handles the printer-control buttons in PrinterActivity (start/stop printing, scan for printers, test print, check queue, open print settings).
public final class PrinterControlClickListener implements View.OnClickListener {
    public final int mode;
    public final PrinterActivity activity;
    public PrinterControlClickListener(PrinterActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
    @Override
    public final void onClick(View view) {
        PrinterActivity activity = this.activity;
        switch (mode) {
            case 0:
                PrinterActivity.startPrinting(activity);
                break;
            case 1:
                Intent stopIntent = new Intent(activity, PrintService.class);
                // Stopping goes through startService with a custom action, so PrintService
                // receives it as a start command carrying that action rather than being stopped by
                // stopService.
                stopIntent.setAction("com.nordatra.print.DETENER");
                activity.startService(stopIntent);
                activity.statusText.setText("Impresion detenida.");
                activity.refreshStatus();
                break;
            case 2:
                // Old rows and found addresses are cleared first, so a rescan starts from empty
                // lists.
                activity.deviceList.removeAllViews();
                activity.foundAddresses.clear();
                activity.statusText.setText("Buscando impresoras (10s)...");
                BluetoothPrinterManager manager = BluetoothPrinterManager.getInstance(activity);
                // A new PrinterStatusListener ties scan results and errors to this activity's UI
                // thread.
                PrinterStatusListener listener = new PrinterStatusListener(activity);
                BluetoothAdapter btAdapter = manager.adapter;
                // A scan needs an adapter that exists and is switched on; otherwise the same
                // ApiTask mode 11 used for a permission failure is posted instead.
                if (btAdapter != null && btAdapter.isEnabled()) {
                    try {
                        // The flag and callback are stored on the shared manager before startScan,
                        // so the callback stays reachable from the manager after this method
                        // returns.
                        manager.scanning = true;
                        manager.scanCallback = new DeviceScanCallback(listener);
                        btAdapter.getBluetoothLeScanner().startScan(manager.scanCallback);
                    } catch (SecurityException e) {
                        listener.activity.runOnUiThread(new ApiTask(11, listener));
                        return;
                    }
                    // 10000 ms matches the "10s" in the status text; after that delay the
                    // manager's handler runs MainThreadTask mode 17.
                    manager.handler.postDelayed(new MainThreadTask(manager, listener, 17), 10000L);
                } else {
                    activity.runOnUiThread(new ApiTask(11, listener));
                }
                break;
            case 3:
                try {
                    BluetoothPrinterManager printer = BluetoothPrinterManager.getInstance(activity);
                    byte[] testPage = PrinterUtils.buildTestPage();
                    // The page is written synchronously on the UI thread. Any exception from
                    // building or writing it is caught below with the "No se pudo imprimir: "
                    // prefix instead of ending the click.
                    printer.write(testPage);
                    activity.statusText.setText("Prueba enviada.");
                } catch (Exception e) {
                    TextView status = activity.statusText;
                    status.setText("No se pudo imprimir: " + e.getMessage());
                }
                break;
            case 4:
                activity.statusText.setText("Revisando la cola...");
                (new Thread(new PrinterQueueRunnable(activity, 0))).start();
                break;
            default:
                Intent webIntent = new Intent(activity, WebViewActivity.class);
                // The "ruta" extra carries the path of the printing admin page for
                // WebViewActivity.
                webIntent.putExtra("ruta", "/admin/impresion");
                activity.startActivity(webIntent);
        }
    }
}
