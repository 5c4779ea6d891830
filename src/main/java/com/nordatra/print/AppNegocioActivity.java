/*
 * Builds the business app screen: a card with the business name and its public ordering link, and
 * four buttons that AppMenuClickListener handles (share, open, menu QR, printer). TaskRunnable job
 * 13 fills the card and shareUrl.
 */
package com.nordatra.print;

import app.callbacks.TaskRunnable;

import app.printer.PrinterUtils;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.handlers.AppMenuClickListener;
import app.handlers.BaseLogoActivity;

/**
 * App del negocio: enlace público para pedir en línea.
 */
public class AppNegocioActivity extends BaseLogoActivity {
  // Empty until the link loads; the share and open buttons do nothing while it is empty.
  public String shareUrl = "";
  public TextView statusText;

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
    statusText.setTextColor(-15656921);
    statusText.setTextSize(15);
    statusText.setBackground(PrinterUtils.createRoundedBackground(this, -1, -1710101));
    statusText.setPadding(PrinterUtils.dp(this, 14), PrinterUtils.dp(this, 12), PrinterUtils.dp(this, 14), PrinterUtils.dp(this, 12));
    statusText.setLayoutParams(PrinterUtils.bottomMarginParams(this, 10));
    statusText.setText("Cargando...");
    page.addView(statusText);

    String[] labels = {"Compartir enlace", "Abrir mi página", "Menú QR", "Impresora"};
    for (int i = 0; i < labels.length; i++) {
      Button b = PrinterUtils.createButton(this, labels[i], i == 0, true);
      b.setOnClickListener(new AppMenuClickListener(this, i));
      page.addView(b);
    }

    setContentView(PrinterUtils.buildBottomNav(this, page, "mas"));
    PrinterUtils.buildActionBarTitle(this, "App del negocio", "app-negocio", true);
    new Thread(new TaskRunnable(13, this)).start();
  }
}
