/*
 * Handles the setup screen's buttons by mode. Mode 0 saves the server and token and may start
 * PrintService. Mode 1 starts linking by opening ScanActivity once camera permission is granted.
 * Any other mode shows the paste dialog.
 */
package app.handlers;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import app.common.NotificationChannels;
import app.printer.PrinterUtils;

import com.nordatra.print.PrintService;
import com.nordatra.print.ScanActivity;
import com.nordatra.print.SetupActivity;

public final class SetupClickListener implements View.OnClickListener {
    public final int mode;
    public final SetupActivity activity;

    public SetupClickListener(SetupActivity activity, int mode) {
       this.mode = mode;
       this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SetupActivity target = this.activity;
        switch (this.mode) {
            case 0:
                PrinterUtils.saveServer(target, target.serverField.getText().toString());
                PrinterUtils.saveToken(target, target.tokenField.getText().toString());
                Toast.makeText(target, "Guardado", Toast.LENGTH_SHORT).show();
                // The service starts only when both a trimmed server and a printer address are saved;
                // otherwise the values are just stored. From API 26 it starts through
                // NotificationChannels.startForegroundService, because those versions limit
                // starting services from the background.
                if (!PrinterUtils.getServerPref(target).trim().isEmpty() && !PrinterUtils.getPrinterAddress(target).isEmpty()) {
                    Intent intent = new Intent(target, PrintService.class);
                    intent.setAction("com.nordatra.print.INICIAR");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannels.startForegroundService(target, intent);
                    } else {
                        target.startService(intent);
                    }
                }
                return;
            case 1:
                // 0 is PERMISSION_GRANTED. Without it, permission is requested with code 2 and the
                // user has to tap again after granting, because this click does not carry on by
                // itself. The scan result returns under request code 3001.
                if (target.checkSelfPermission("android.permission.CAMERA") != 0) {
                    target.requestPermissions(new String[]{"android.permission.CAMERA"}, 2);
                    target.statusView.setText("Concede el permiso de camara y toca Vincular otra vez.");
                } else {
                    target.startActivityForResult(new Intent(target, ScanActivity.class), 3001);
                }
                return;
            default:
                target.showPasteDialog();
                return;
        }
    }
}
