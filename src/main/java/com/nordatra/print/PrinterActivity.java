/*
 * Bluetooth LE printer screen. The buttons send modes 0-5 to PrinterControlClickListener: start and
 * stop automatic printing, scan (each named device becomes a button in deviceList, ApiRequestTask
 * 16, whose ClickActionListener saves and connects it), test page, print the queue now and the web
 * print settings. While resumed, PrinterQueueRunnable 1 calls refreshStatus every 5 s; it builds
 * the header line here and ActivityTask 10/9 adds the server's queue counts to statusText, so the
 * messages the handlers write stay until that reply replaces them.
 */
package com.nordatra.print;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.HashSet;

import app.common.NotificationChannels;
import app.handlers.ActivityTask;
import app.handlers.BaseLogoActivity;
import app.handlers.BluetoothPrinterManager;
import app.handlers.PrinterControlClickListener;
import app.handlers.PrinterQueueRunnable;
import app.printer.PrinterUtils;

/**
 * Impresora: buscar, conectar, probar e imprimir la cola.
 */
public class PrinterActivity extends BaseLogoActivity {
  public TextView statusText;
  public LinearLayout deviceList;
  /**
   * Addresses already listed by the running scan; a scan clears it.
   */
  public HashSet<String> foundAddresses = new HashSet<>();
  /**
   * Set while resumed; null stops the PrinterQueueRunnable refresh loop.
   */
  public Handler refreshHandler;

  public static void startPrinting(PrinterActivity activity) {
    if (PrinterUtils.getServerPref(activity).trim().isEmpty()) {
      activity.statusText.setText("Configura el servidor o inicia sesion.");
      return;
    }
    NotificationChannels.startForegroundService(activity, new Intent(activity, PrintService.class).setAction("com.nordatra.print.INICIAR"));
    activity.statusText.setText("Impresion automatica activada.");
    activity.refreshStatus();
  }

  /**
   * Sets nothing itself: ActivityTask 10 fetches the queue status and shows this header above it.
   */
  public final void refreshStatus() {
    String header = "Impresora: " + PrinterUtils.getPrefs(this).getString("impresoraNombre", "")
        + (BluetoothPrinterManager.getInstance(this).isReady() ? " (conectada)" : " (sin conectar)")
        + (PrintService.running ? "\nImpresion automatica activa" : "")
        + (PrintService.statusMessage != null ? "\n" + PrintService.statusMessage : "");
    new Thread(new ActivityTask(this, header, 10)).start();
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    PrinterUtils.applyStatusBarStyle(this);

    LinearLayout page = new LinearLayout(this);
    page.setOrientation(LinearLayout.VERTICAL);
    page.setBackgroundColor(-328966);
    int p = PrinterUtils.dp(this, 16);
    page.setPadding(p, p, p, p);

    statusText = new TextView(this);
    statusText.setText("Impresora: " + PrinterUtils.getPrefs(this).getString("impresoraNombre", ""));
    statusText.setTextColor(-15656921);
    statusText.setBackground(PrinterUtils.createRoundedBackground(this, -1, -1710101));
    statusText.setPadding(PrinterUtils.dp(this, 14), PrinterUtils.dp(this, 12), PrinterUtils.dp(this, 14), PrinterUtils.dp(this, 12));
    statusText.setLayoutParams(PrinterUtils.bottomMarginParams(this, 8));
    page.addView(statusText);

    String[] labels = {"Iniciar impresion automatica", "Detener", "Buscar impresoras", "Imprimir prueba", "Revisar cola", "Configuracion de impresion"};
    LinearLayout buttons = new LinearLayout(this);
    buttons.setOrientation(LinearLayout.VERTICAL);
    for (int i = 0; i < labels.length; i++) {
      Button button = PrinterUtils.createButton(this, labels[i], i == 0, true);
      button.setOnClickListener(new PrinterControlClickListener(this, i));
      buttons.addView(button);
    }
    page.addView(buttons);

    ScrollView scroll = new ScrollView(this);
    deviceList = new LinearLayout(this);
    deviceList.setOrientation(LinearLayout.VERTICAL);
    scroll.addView(deviceList, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    page.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

    setContentView(PrinterUtils.buildBottomNav(this, page, "mas"));
    PrinterUtils.buildActionBarTitle(this, "Impresora", "impresora", true);
    // No result handler: without the grant a scan ends with "Busqueda terminada." and no devices.
    requestPermissions(Build.VERSION.SDK_INT >= 31
        ? new String[]{"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"}
        : new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 1);
  }

  @Override
  public final void onResume() {
    super.onResume();
    refreshHandler = new Handler(Looper.getMainLooper());
    refreshHandler.post(new PrinterQueueRunnable(this, 1));
  }

  @Override
  public final void onPause() {
    super.onPause();
    // A run already posted would otherwise find the next resume's handler and loop twice.
    if (refreshHandler != null) refreshHandler.removeCallbacksAndMessages(null);
    refreshHandler = null;
  }
}
