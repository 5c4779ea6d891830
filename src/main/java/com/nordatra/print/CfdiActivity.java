/*
 * Builds the electronic invoicing screen: a status line and a scrolling list of sales. onCreate
 * starts TaskRunnable job 20, whose reply (ResultTask 8) draws one card per sale, with a "Timbrar"
 * button on the sales not yet stamped.
 */
package com.nordatra.print;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.callbacks.TaskRunnable;
import app.handlers.BaseLogoActivity;
import app.printer.PrinterUtils;

/**
 * Facturación: ventas por timbrar y timbradas.
 */
public class CfdiActivity extends BaseLogoActivity {
  public TextView statusText;
  public LinearLayout listLayout;
  /**
   * Holds the reply's "configurado" flag (whether a PAC is set up).
   */
  public boolean pacConfigured;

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
    statusText.setTextColor(-9735552);
    statusText.setPadding(0, PrinterUtils.dp(this, 6), 0, PrinterUtils.dp(this, 6));
    statusText.setText("Cargando...");
    page.addView(statusText);

    ScrollView scroll = new ScrollView(this);
    listLayout = new LinearLayout(this);
    listLayout.setOrientation(LinearLayout.VERTICAL);
    scroll.addView(listLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    page.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

    setContentView(PrinterUtils.buildBottomNav(this, page, "mas"));
    PrinterUtils.buildActionBarTitle(this, "Facturación (CFDI)", "cfdi", true);
    new Thread(new TaskRunnable(20, this)).start();
  }
}
