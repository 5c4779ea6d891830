/*
 * Builds the order board: a status line and a horizontal scroller holding one column per order
 * status. onCreate starts ActivityTask3 code 8, which reads the order list; UiTask code 11 fills
 * itemsContainer with six columns, one per entry of statusKeys, headed by the matching entry of
 * statusLabels and the count. Tapping a card opens the order's detail screen.
 */
package com.nordatra.print;

import app.printer.PrinterUtils;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.handlers.ActivityTask3;
import app.handlers.BaseLogoActivity;

/**
 * Tablero de pedidos por estado.
 */
public class KanbanActivity extends BaseLogoActivity {
  /**
   * The six column states, parallel to statusLabels.
   */
  public static String[] statusKeys = {"pendiente", "confirmado", "en_preparacion", "listo", "entregado", "cancelado"};
  public static String[] statusLabels = {"Pendientes", "Confirmados", "En preparación", "Listos", "Entregados", "Cancelados"};
  public LinearLayout itemsContainer;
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
    statusText.setPadding(0, 0, 0, PrinterUtils.dp(this, 8));
    statusText.setText("Cargando...");
    page.addView(statusText);

    HorizontalScrollView scroll = new HorizontalScrollView(this);
    itemsContainer = new LinearLayout(this);
    itemsContainer.setOrientation(LinearLayout.HORIZONTAL);
    scroll.addView(itemsContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    page.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

    setContentView(PrinterUtils.buildBottomNav(this, page, "pedidos"));
    PrinterUtils.buildActionBarTitle(this, "Tablero", "pedidos", true);
    new Thread(new ActivityTask3(8, this)).start();
  }
}
