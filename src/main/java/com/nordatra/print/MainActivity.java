/*
 * The launcher. Without the saved "logueado" flag it opens LoginActivity and closes. Otherwise it
 * shows today's summary (ResumenLoader 0, filled by UiTask 18, which shows logoutButton when the
 * session has expired; ActionClickListener 10 then signs out), refreshes the business config
 * (ResumenLoader 1), starts PrintService when a server and a printer are saved, sends the offline
 * order queue (BaseLogoActivity registers NetworkReadyCallback, which sends it again whenever the
 * network comes back).
 */
package com.nordatra.print;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.NotificationChannels;
import app.handlers.ActionClickListener;
import app.handlers.BaseLogoActivity;
import app.handlers.NetworkUtil;
import app.handlers.ResumenLoader;
import app.printer.PrinterUtils;

/**
 * Inicio: resumen de hoy.
 */
public class MainActivity extends BaseLogoActivity {
  public TextView salesStatusView;
  /**
   * Starts hidden; UiTask 18 shows it when the summary reports an expired session.
   */
  public Button logoutButton;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (!PrinterUtils.getPrefs(this).getBoolean("logueado", false)) {
      startActivity(new Intent(this, LoginActivity.class));
      finish();
      return;
    }
    PrinterUtils.applyStatusBarStyle(this);

    LinearLayout page = new LinearLayout(this);
    page.setOrientation(LinearLayout.VERTICAL);
    page.setBackgroundColor(-328966);
    int p = PrinterUtils.dp(this, 16);
    page.setPadding(p, p, p, p);

    TextView title = new TextView(this);
    title.setText("Hoy");
    title.setTextSize(20);
    title.setTypeface(null, Typeface.BOLD);
    title.setTextColor(PrinterUtils.darkColor);
    page.addView(title);

    salesStatusView = new TextView(this);
    salesStatusView.setText("Cargando...");
    salesStatusView.setTextSize(16);
    salesStatusView.setTextColor(-15656921);
    salesStatusView.setBackground(PrinterUtils.createRoundedBackground(this, -1, -1710101));
    salesStatusView.setPadding(PrinterUtils.dp(this, 14), PrinterUtils.dp(this, 12), PrinterUtils.dp(this, 14), PrinterUtils.dp(this, 12));
    salesStatusView.setLayoutParams(PrinterUtils.bottomMarginParams(this, 8));
    page.addView(salesStatusView);

    logoutButton = PrinterUtils.createButton(this, "Iniciar sesion de nuevo", true, true);
    logoutButton.setVisibility(View.GONE);
    logoutButton.setOnClickListener(new ActionClickListener(10, this));
    page.addView(logoutButton);

    setContentView(PrinterUtils.buildBottomNav(this, page, "inicio"));
    PrinterUtils.buildActionBarTitle(this, "Inicio", "", true);

    new Thread(new ResumenLoader(this, 0)).start();
    new Thread(new ResumenLoader(this, 1)).start();
    // Same rule as SetupClickListener: the print service needs a server and a printer.
    if (!PrinterUtils.getServerPref(this).trim().isEmpty() && !PrinterUtils.getPrinterAddress(this).isEmpty()) {
      NotificationChannels.startForegroundService(this, new Intent(this, PrintService.class).setAction("com.nordatra.print.INICIAR"));
    }
    // New-order pushes need this permission from API 33.
    if (Build.VERSION.SDK_INT >= 33) requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 3);
    NetworkUtil.syncIfLoggedIn(this, null);
  }

  // A new server version (ServerPollTask, MainThreadTask 16) reloads today's summary.
  @Override
  public final void onContentReady() {
    new Thread(new ResumenLoader(this, 0)).start();
  }
}
