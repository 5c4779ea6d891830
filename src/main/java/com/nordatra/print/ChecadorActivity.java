/*
 * Checador: who is in today and the minutes worked. onCreate runs TaskRunnable job 21; ResultTask 12
 * fills listLayout with one row per person and a CheckOrPickerClickListener that registers the
 * entrada or salida, after which TaskRunnable 22 fetches the list again.
 */
package com.nordatra.print;

import app.callbacks.TaskRunnable;
import app.handlers.BaseLogoActivity;
import app.printer.PrinterUtils;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Checador: entradas y salidas del equipo.
 */
public class ChecadorActivity extends BaseLogoActivity {
  public LinearLayout listLayout;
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
    statusText.setTextColor(-9735552);
    statusText.setPadding(0, PrinterUtils.dp(this, 6), 0, PrinterUtils.dp(this, 6));
    page.addView(statusText);

    ScrollView scroll = new ScrollView(this);
    listLayout = new LinearLayout(this);
    listLayout.setOrientation(LinearLayout.VERTICAL);
    scroll.addView(listLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    page.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

    setContentView(PrinterUtils.buildBottomNav(this, page, "mas"));
    PrinterUtils.buildActionBarTitle(this, "Checador", "empleados", true);
    statusText.setText("Cargando...");
    new Thread(new TaskRunnable(21, this)).start();
  }
}
