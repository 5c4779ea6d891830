/*
 * Builds the screen of orders saved offline and not yet sent: a "Sincronizar ahora" button
 * (ActionClickListener 14), a summary line and one card per row of the local cola table, each with
 * "Reintentar" and "Eliminar" (PendingActionListener modes 0 and 1). renderPending reads the
 * queue from the local database on the UI thread; the sync and the buttons call it again when
 * they finish.
 */
package com.nordatra.print;

import app.printer.PrinterUtils;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import app.handlers.ActionClickListener;
import app.handlers.BaseLogoActivity;
import app.handlers.PendingActionListener;
import app.handlers.SyncRecord;

/**
 * Pendientes de enviar: pedidos guardados sin conexión.
 */
public class PendientesActivity extends BaseLogoActivity {
  public TextView summaryText;
  public LinearLayout listLayout;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    PrinterUtils.applyStatusBarStyle(this);

    LinearLayout page = new LinearLayout(this);
    page.setOrientation(LinearLayout.VERTICAL);
    page.setBackgroundColor(-328966);
    int p = PrinterUtils.dp(this, 16);
    page.setPadding(p, p, p, p);

    Button syncButton = PrinterUtils.createButton(this, "Sincronizar ahora", true, true);
    syncButton.setOnClickListener(new ActionClickListener(14, this));
    page.addView(syncButton);

    summaryText = new TextView(this);
    summaryText.setTextColor(-9735552);
    summaryText.setPadding(0, PrinterUtils.dp(this, 8), 0, PrinterUtils.dp(this, 4));
    page.addView(summaryText);

    ScrollView scroll = new ScrollView(this);
    listLayout = new LinearLayout(this);
    listLayout.setOrientation(LinearLayout.VERTICAL);
    scroll.addView(listLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    page.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

    setContentView(PrinterUtils.buildBottomNav(this, page, "mas"));
    PrinterUtils.buildActionBarTitle(this, "Pendientes de enviar", "pendientes", true);
    renderPending();
  }

  public final void renderPending() {
    ArrayList queue = PrinterUtils.loadQueue(this);
    listLayout.removeAllViews();
    summaryText.setText(queue.isEmpty() ? "No hay pedidos pendientes." : queue.size() + " pedido(s) sin enviar.");
    for (Object o : queue) {
      SyncRecord r = (SyncRecord) o;
      LinearLayout card = new LinearLayout(this);
      card.setOrientation(LinearLayout.VERTICAL);
      card.setBackground(PrinterUtils.createRoundedBackground(this, -1, -1710101));
      card.setPadding(PrinterUtils.dp(this, 14), PrinterUtils.dp(this, 10), PrinterUtils.dp(this, 14), PrinterUtils.dp(this, 10));
      card.setLayoutParams(PrinterUtils.bottomMarginParams(this, 8));
      TextView info = new TextView(this);
      // loadQueue puts the row's estado in note and its last error in email.
      info.setText("#" + r.orderId + "  ·  " + r.note + (r.email == null || r.email.isEmpty() ? "" : "  ·  " + r.email));
      info.setTextColor(-15656921);
      card.addView(info);
      LinearLayout buttons = new LinearLayout(this);
      buttons.setOrientation(LinearLayout.HORIZONTAL);
      Button retry = PrinterUtils.createButton(this, "Reintentar", false, true);
      retry.setOnClickListener(new PendingActionListener(this, r, 0));
      buttons.addView(retry);
      Button delete = PrinterUtils.createButton(this, "Eliminar", false, true);
      delete.setOnClickListener(new PendingActionListener(this, r, 1));
      buttons.addView(delete);
      card.addView(buttons);
      listLayout.addView(card);
    }
  }
}
