/*
 * Operación: index of the panel's back-office sections. onCreate runs ActivityTask3 job 24;
 * ResultRunnable2 24 adds one card per section to sectionsContainer, whose "Abrir" button
 * (ClickActionListener 3) opens OperacionListaActivity with the "clave" and "titulo" extras.
 */
package com.nordatra.print;

import app.handlers.ActivityTask3;
import app.handlers.BaseLogoActivity;
import app.printer.PrinterUtils;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Operación: secciones del panel.
 */
public class OperacionActivity extends BaseLogoActivity {
  /**
   * Created in onCreate before the job thread starts at the end of it, so the background job
   * always finds this container in place when it adds the section cards.
   */
  public LinearLayout sectionsContainer;
  /**
   * Shows "Cargando..." from onCreate until the loaded sections arrive.
   */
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
    sectionsContainer = new LinearLayout(this);
    sectionsContainer.setOrientation(LinearLayout.VERTICAL);
    scroll.addView(sectionsContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    // A height of 0 with weight 1 gives the scroll view all the height that the status line leaves
    // free.
    page.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

    // The content view is the wrapper returned by buildBottomNav, which holds page, not page on
    // its own.
    setContentView(PrinterUtils.buildBottomNav(this, page, "mas"));
    PrinterUtils.buildActionBarTitle(this, "Operación", "operacion", true);
    statusText.setText("Cargando...");
    // Runs off the UI thread, so both fields above must already be assigned when it starts.
    new Thread(new ActivityTask3(24, this)).start();
  }
}
