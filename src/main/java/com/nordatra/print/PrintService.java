/*
 * Foreground service for automatic printing. The "com.nordatra.print.INICIAR" action (or a sticky
 * restart) shows the ongoing notification on the "impresion" channel and starts the ApiTask 10
 * loop once: while the saved printer is not ready it calls connectSavedPrinter, else it runs
 * printPendingJobs and keeps the result in statusMessage. "com.nordatra.print.DETENER" ends the
 * loop and stops the service.
 *
 * printPendingJobs is the print-job queue of the business server. The code names no path for it;
 * the plainest ones are used here:
 *   GET  /admin/api/impresion/pendientes.json  {"ok":true,"trabajos":[{"id":7,"kind":"ticket","pedido":{...}}]}
 *   POST /admin/api/impresion/{id}/estado      estado=impreso | estado=error&error=<mensaje>
 * Each job's "pedido" is printed with PrinterUtils.buildTicket and encodeTicket.
 */
package com.nordatra.print;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import org.json.JSONArray;
import org.json.JSONObject;

import app.callbacks.PrintCallbackAdapter;
import app.common.NotificationChannels;
import app.handlers.ApiResponse;
import app.handlers.ApiTask;
import app.handlers.BluetoothPrinterManager;
import app.printer.PrinterUtils;

public class PrintService extends Service {
  /**
   * True while the printing loop runs; PrinterActivity shows it and does not start a second one.
   */
  public static volatile boolean running;
  /**
   * The last printPendingJobs result of the loop.
   */
  public static volatile String statusMessage;
  /**
   * The loop of this instance runs while it is set.
   */
  public volatile boolean active;
  /**
   * Set while a connection to the saved printer is pending; PrintCallbackAdapter clears it.
   */
  public volatile boolean connectRequested;

  // Imprime los trabajos pendientes del servidor; synchronized, so the loop and "Revisar cola"
  // never print the same job twice.
  public static synchronized String printPendingJobs(Context context) {
    BluetoothPrinterManager printer = BluetoothPrinterManager.getInstance(context);
    if (!printer.isReady()) return "Impresora sin conectar.";
    try {
      ApiResponse response = PrinterUtils.httpGet(context, "/admin/api/impresion/pendientes.json");
      if (!response.ok) return "Inicia sesion para imprimir.";
      JSONArray jobs = new JSONObject(response.body == null ? "{}" : response.body).optJSONArray("trabajos");
      int total = jobs == null ? 0 : jobs.length();
      int printed = 0;
      for (int i = 0; i < total; i++) {
        JSONObject job = jobs.getJSONObject(i);
        String state = "estado=impreso";
        try {
          printer.write(PrinterUtils.encodeTicket(PrinterUtils.buildTicket(context, job.getJSONObject("pedido"))));
          printed++;
        } catch (Exception e) {
          state = "estado=error&error=" + PrinterUtils.urlEncode(String.valueOf(e.getMessage()));
        }
        PrinterUtils.httpPostForm(context, "/admin/api/impresion/" + job.optLong("id") + "/estado", state);
      }
      return total == 0 ? "Sin pendientes." : printed + " ticket(s) impreso(s)" + (printed < total ? ", " + (total - printed) + " con error." : ".");
    } catch (Exception e) {
      return "Sin conexion: " + e.getMessage();
    }
  }

  public void connectSavedPrinter() {
    // getPrinterAddress gives the saved address ("impresora").
    String address = PrinterUtils.getPrinterAddress(this);
    if (address.isEmpty() || connectRequested) return;
    connectRequested = true;
    BluetoothPrinterManager.getInstance(this).connect(address, new PrintCallbackAdapter(this));
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null && "com.nordatra.print.DETENER".equals(intent.getAction())) {
      active = running = false;
      stopForeground(STOP_FOREGROUND_REMOVE);
      stopSelf();
      return START_NOT_STICKY;
    }
    getSystemService(NotificationManager.class).createNotificationChannel(NotificationChannels.createPrintChannel());
    startForeground(1, NotificationChannels.newPrintNotificationBuilder(this)
        .setSmallIcon(android.R.drawable.stat_sys_data_bluetooth)
        .setContentTitle("Impresion automatica")
        .setContentText("Esperando pedidos...")
        .setOngoing(true).build());
    if (!active) {
      active = running = true;
      new Thread(new ApiTask(10, this)).start();
    }
    return START_STICKY;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    active = running = false;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
